/*
 * Holds an immutable parsed parameter address. Every public constructor either parses a string or
 * builds one from its parts and hands it to the parsing constructor, so all of them go through the
 * same checks. The private constructor skips parsing and serves only cloneWithoutField. Addresses
 * prefixed with "//", or full addresses on the sps2001 service, are marked as DIM. equals and
 * hashCode use only protocol, service, device, property and field.
 */
package cern.japc.spi;

public class ParameterUrlImpl implements ParameterUrl {
	private static final long serialVersionUID = 513591140772869859L;

	private final String protocolName;

	private final String serviceName;

	private final String deviceName;

	private final String propertyName;

	private final String fieldName;

	private final String parameterName;

	private final boolean full;

	private final boolean dimParameter;

	private final static String DIM_PREFIX = "//";

	private final static String SPS2001_SERVICE_NAME = "sps2001";

	public ParameterUrlImpl(String protocolName, String serviceName, String deviceName, String propertyName,
			String fieldName) {
		this(deviceName == null ? null : ((protocolName == null ? "" : (protocolName + PROTOCOL_SEPARATOR
				+ (serviceName == null ? "" : serviceName) + SERVICE_SEPARATOR))
				+ deviceName
				+ (propertyName == null ? "" : (DEVICE_PROPERTY_NAME_SEPARATOR + propertyName
						+ (fieldName == null ? "" : (PROPERTY_NAME_FIELD_SEPARATOR + fieldName))))));
	}

	public ParameterUrlImpl(String protocolName, String deviceName, String propertyName, String fieldName) {
		this(deviceName == null ? null : ((protocolName == null ? "" : protocolName + PROTOCOL_SEPARATOR
				+ (SERVICE_SEPARATOR))
				+ deviceName
				+ (propertyName == null ? "" : (DEVICE_PROPERTY_NAME_SEPARATOR + propertyName
						+ (fieldName == null ? "" : (PROPERTY_NAME_FIELD_SEPARATOR + fieldName))))));
	}

	public ParameterUrlImpl(String deviceName, String propertyName, String fieldName) {
		this(deviceName == null ? null : (deviceName
				+ (propertyName == null ? "" : (DEVICE_PROPERTY_NAME_SEPARATOR + propertyName
						+ (fieldName == null ? "" : (PROPERTY_NAME_FIELD_SEPARATOR + fieldName))))));
	}

	public ParameterUrlImpl(String deviceName, String propertyName) {
		// A null property yields just the device name, with no '/', and the parser rejects it. The
		// same holds for the three-argument form.
		this(deviceName == null ? null : (deviceName
				+ (propertyName == null ? "" : (DEVICE_PROPERTY_NAME_SEPARATOR + propertyName))));
	}

	public ParameterUrlImpl(String fullParameterName) {
		super();
		if (fullParameterName == null) {
			throw new IllegalArgumentException("Wrong parameter name format (null not acceptable): '"
					+ fullParameterName + "'");
		}
		// No text or more than one "://" is rejected in the default branch. One occurrence gives a
		// full address, and none gives a short one.
		String[] parts = fullParameterName.split(PROTOCOL_SEPARATOR);
		String tmp;
		switch (parts.length) {
			case 1: {
				full = false;
				protocolName = null;
				serviceName = null;
				// A short address beginning "//" is DIM. For example "//dev/prop" is marked DIM
				// and then parsed as "dev/prop".
				if (parts[0].startsWith(DIM_PREFIX)) {
					tmp = parts[0].substring(DIM_PREFIX.length());
					dimParameter = true;
				} else {
					tmp = parts[0];
					dimParameter = false;
				}
				break;
			}
			case 2: {
				full = true;
				protocolName = parts[0];
				int n = parts[1].indexOf(SERVICE_SEPARATOR);
				if (n == -1) {
					throw new IllegalArgumentException("Wrong parameter name format (failed to extract service): '"
							+ fullParameterName + "'");
				}
				if (n == 0) {
					serviceName = protocolName;
					tmp = parts[1].substring(SERVICE_SEPARATOR.length());
				} else {
					serviceName = parts[1].substring(0, n);
					tmp = parts[1].substring(serviceName.length() + SERVICE_SEPARATOR.length());
				}
				if (serviceName.equals(SPS2001_SERVICE_NAME)) {
					dimParameter = true;
				} else {
					dimParameter = false;
				}
				break;
			}
			default:
				throw new IllegalArgumentException("Wrong parameter name format (failed to extract protocol): '"
						+ fullParameterName + "'");

		}
		// parameterName is everything after the service, with the DIM prefix put back for DIM
		// addresses.
		if (dimParameter) {
			parameterName = DIM_PREFIX + tmp;
		} else {
			parameterName = tmp;
		}
		// now let's parse parameter name
		if (tmp.startsWith(SERVICE_SEPARATOR)) {
			throw new IllegalArgumentException("Wrong parameter name format: (failed to extract device)'"
					+ fullParameterName + "'");
		}
		// The last '/' separates device from property, so a device may hold slashes: "a/b/prop"
		// gives device "a/b" and property "prop". No slash at all, a leading slash or a trailing
		// slash is rejected.
		int n = tmp.lastIndexOf('/');
		if (n <= 0 || n == tmp.length() - 1) {
			throw new IllegalArgumentException("Wrong parameter name format: (failed to extract device)'"
					+ fullParameterName + "'");
		}
		deviceName = tmp.substring(0, n);
		tmp = tmp.substring(n + 1);
		// The last '#' splits off the field. An empty property ("dev/#f") or an empty field
		// ("dev/prop#") is rejected.
		n = tmp.lastIndexOf('#');
		if (n == -1) {
			propertyName = tmp;
			fieldName = null;
		} else if (n == 0) {
			throw new IllegalArgumentException("Wrong parameter name format: (failed to extract property)'"
					+ fullParameterName + "'");
		} else {
			propertyName = tmp.substring(0, n);
			if (n == tmp.length() - 1) {
				throw new IllegalArgumentException("Wrong parameter name format: (failed to extract field)'"
						+ fullParameterName + "'");
			}
			fieldName = tmp.substring(n + 1);
		}
	}
	
	
	/**
	 * Assigns the values unchecked, so callers must pass parts that already passed parsing.
	 */
	private ParameterUrlImpl(String protocolName, String serviceName, String deviceName, String propertyName,
			String fieldName, String parameterName, boolean full, boolean dimParameter) {	
		this.protocolName = protocolName;
		this.serviceName = serviceName;
		this.deviceName = deviceName;
		this.propertyName = propertyName;
		this.fieldName = fieldName;
		this.parameterName = parameterName;
		this.full = full;
		this.dimParameter = dimParameter;
	}

	/*
	 * ===========================================================================
	 * === Public methods ===
	 * ===========================================================================
	 */

	@Override
	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}

	@Override
	public String getPropertyName() {
		return propertyName;
	}

	@Override
	public String getProtocolName() {
		return protocolName;
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}

	@Override
	public boolean isFull() {
		return full;
	}
	
	@Override
	public String getParameterName() {
		return parameterName;
	}
	
	@Override
	public boolean isDimParameter() {
		return dimParameter;
	}
	
	@Override
	public boolean hasFieldName() {
		return fieldName != null;
	}
	
	@Deprecated
	@Override
	public String getDevicePlusProperty() {
		return getDeviceAndProperty();
	}
	
	@Override
	public String getDeviceAndProperty() {
		// Protocol, service and field are left out. A DIM address gets its "//" back, for example
		// "//dev/prop".
		if (dimParameter) {
			return DIM_PREFIX + deviceName + DEVICE_PROPERTY_NAME_SEPARATOR + propertyName;
		} else {
			return deviceName + DEVICE_PROPERTY_NAME_SEPARATOR + propertyName;
		}
	}
	
	@Override
    public ParameterUrl cloneWithoutField() {
    	// All fields are final, so an address without a field can be returned as it is.
    	if (fieldName == null) {
    		return this;
    	}
		// The clone's parameterName becomes device/property, keeping the DIM prefix if there is
		// one, with the "#field" dropped.
		return new ParameterUrlImpl(protocolName, serviceName, deviceName, propertyName, null,getDevicePlusProperty(), full, dimParameter);
    }

	@Override
	public String toString() {
		String prefix;
		if (full) {
			prefix = protocolName + PROTOCOL_SEPARATOR + serviceName + SERVICE_SEPARATOR;
		} else {
			// parameterName already carries the DIM prefix.
			prefix = "";
		}
		// A full DIM address (service sps2001) is written without the DIM prefix of parameterName.
		return (prefix) + (full && dimParameter ? parameterName.substring(DIM_PREFIX.length()) : parameterName);
	}

	@Override
	public int hashCode() {
		// Null protocol, service or field map to fixed constants. Device and property are always
		// set by the parsing constructor, so they are hashed directly.
		int hc = (protocolName == null ? 13 : protocolName.hashCode());
		hc = hc * 31 + (serviceName == null ? 53 : serviceName.hashCode());
		hc = hc * 31 + deviceName.hashCode();
		hc = hc * 31 + propertyName.hashCode();
		hc = hc * 31 + (fieldName == null ? 71 : fieldName.hashCode());
		return hc;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// Accepts any ParameterUrl and compares through its getters. Because the DIM flag, the
		// full flag and parameterName are not compared, "//dev/prop" and "dev/prop" are equal.
		if (o instanceof ParameterUrl) {
			ParameterUrl p = (ParameterUrl) o;
			if (protocolName != null) {
				if (!protocolName.equals(p.getProtocolName())) {
					return false;
				}
			} else {
				if (p.getProtocolName() != null) {
					return false;
				}
			}
			if (serviceName != null) {
				if (!serviceName.equals(p.getServiceName())) {
					return false;
				}
			} else {
				if (p.getServiceName() != null) {
					return false;
				}
			}
			if (!deviceName.equals(p.getDeviceName())) {
				return false;
			}
			if (!propertyName.equals(p.getPropertyName())) {
				return false;
			}
			if (fieldName != null) {
				if (!fieldName.equals(p.getFieldName())) {
					return false;
				}
			} else {
				if (p.getFieldName() != null) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
