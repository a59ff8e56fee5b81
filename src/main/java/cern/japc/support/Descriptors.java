package cern.japc.support;

import cern.accsoft.commons.util.StringUtils;
import cern.japc.BitPattern;
import cern.japc.DeviceDescriptor;
import cern.japc.EnumItem;
import cern.japc.EnumType;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterDescriptor;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.Parameters;
import cern.japc.Selector;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterDescriptor;
import cern.japc.Type;
import cern.japc.ValueDescriptor;
import cern.japc.ValueType;
import cern.japc.factory.ParameterFactory;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper methods for getting <code>DeviceDescriptor</code>, <code>ParameterDescriptor</code>,
 * <code>ValueDescriptor</code> and <code>SimpleDescriptor</code> characteristics and properties.
 */
public class Descriptors {

	/**
	 * One logger shared by all static helpers. Only getUnit, the min/max getters and
	 * getValueDescriptor log.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(Descriptors.class);

	/**
	 * RDA format.
	 */
	public static final String RDA = "rda://rda/";

	/**
	 * Default String value
	 */
	public static final String DEFAULT_STRING = "";

	/**
	 * An optional description that can be produced for this value.
	 */
	public static final String CONTROL_WARNING_MESSAGE = "CONTROL_WARNING_MESSAGE";

	/**
	 * The value has a dummy value. It is probably not controlable.
	 */
	public static final String CONSTANT_VALUE = "CONSTANT_VALUE";

	/**
	 * Parameter validity flag
	 */
	public static final String IS_VALID = "IS_VALID";

	/**
	 * Bit Enum flag
	 */
	public static final String IS_BIT_ENUM = "IS_BIT_ENUM";

	/**
	 * Parameter controlable flag
	 * 
	 * @deprecated use {@link #IS_EXPERT} instead.
	 */
	@Deprecated
	public static final String IS_CONTROLABLE = "IS_CONTROLABLE";

	/**
	 * Parameter trimmable flag
	 */
	public static final String IS_TRIMMABLE = "IS_TRIMMABLE";

	/**
	 * Parameter expert flag
	 */
	public static final String IS_EXPERT = "IS_EXPERT";

	/**
	 * Parameter level
	 * 
	 * @see #PARAMETER_LEVEL_APPLICATION
	 * @see #PARAMETER_LEVEL_HARDWARE
	 * 
	 */
	public static final String PARAMETER_LEVEL = "PARAMETER_LEVEL";

	/**
	 * application level parameter
	 */
	public static final String PARAMETER_LEVEL_APPLICATION = "APPLICATION";

	/**
	 * hardware level parameter
	 */
	public static final String PARAMETER_LEVEL_HARDWARE = "HARDWARE";

	/**
	 * Indicates if monitoring data may be used as basis for controlling, or does only return status (old GM-S)
	 */
	public static final String IS_CONTINUOUS_VALUE_CONTROLABLE = "IS_CONTINUOUS_VALUE_CONTROLABLE";

	/**
	 * Property Displayable flag
	 */
	public static final String IS_DISPLAYABLE = "IS_DISPLAYABLE";

	/**
	 * Map or scalar property savableflag, meaning that this property will be part of the scalar property or of a <code>map</code> entry
	 * if an {@link ExpertService} tries to save all or part of a classical property
	 */
	public static final String IS_SAVABLE = "IS_SAVABLE";

	/**
	 * Map or scalar property restorableflag, meaning that this property can be restored on the device by block restoration
	 */
	public static final String IS_RESTORABLE = "IS_RESTORABLE";

	/**
	 * To get errors
	 */
	public static final String ERROR_STRING = "ERROR_STRING";

	/**
	 * Status property cause prefix
	 */
	public static final String STATUS_CAUSE = "STATUS_CAUSE: ";

	/**
	 * Status property flag
	 */
	public static final String IS_STATUS_PROPERTY = "IS_STATUS_PROPERTY";

	/**
	 * Associated property
	 */
	public static final String ASSOCIATED_PROPERTY = "ASSOCIATED_PROPERTY";

	/**
	 * Access mode. This value is an integer.
	 */
	public static final String ACCESS_MODE = "ACCESS_MODE";

	/**
	 * Access mode. This value is a String decoded from the ACCESS_MODE
	 */
	public static final String ACCESS_MODE_STRING = "ACCESS_MODE_STRING";

	/**
	 * Check mode ( GM-S tag Eq: CHECK_MODE).
	 */
	public static final String CHECK_MODE = "CHECK_MODE";

	/**
	 * Check Mode string ( GM-S tag Eq: CHECK_MODE).
	 */
	public static final String CHECK_MODE_STRING = "CHECK_MODE_STRING";

	/**
	 * Min parameter ( GM-S tag Eq: MIN_PARAMETER).
	 */
	public static final String MIN_PARAMETER = "MIN_PARAMETER";

	/**
	 * Max parameter ( GM-S tag Eq: MAX_PARAMETER).
	 */
	public static final String MAX_PARAMETER = "MAX_PARAMETER";

	/**
	 * Unit parameter ( GM-S tag Eq: PROP_UNIT).
	 */
	public static final String UNIT_PARAMETER = "PROP_UNIT";

	/**
	 * Tola parameter ( GM-S tag Eq: PROP_TOLA).
	 */
	public static final String TOLA_PARAMETER = "PROP_TOLA";

	/**
	 * Tolr parameter ( GM-S tag Eq: PROP_TOLR).
	 */
	public static final String TOLR_PARAMETER = "PROP_TOLR";

	/**
	 * Resol parameter ( GM-S tag Eq: PROP_RESOL).
	 */
	public static final String RESOL_PARAMETER = "PROP_RESOL";

	/**
	 * CheckMode = CHECK_NONE. (0)
	 */
	public static final short CHECK_MODE_NONE = 0;

	/**
	 * CheckMode = CHECK_EXACT. (1)
	 */
	public static final short CHECK_MODE_EXACT = 1;

	/**
	 * CheckMode = CHECK_SCALTOL. (2)
	 */
	public static final short CHECK_MODE_SCALTOL = 2;

	/**
	 * CheckMode = CHECK_ABSTOL. (3)
	 */
	public static final short CHECK_MODE_ABSTOL = 3;

	/**
	 * CheckMode = CHECK_ABSTOL360. (4)
	 */
	public static final short CHECK_MODE_ABSTOL360 = 4;

	/**
	 * CheckMode = CHECK_RELTOL. (5)
	 */
	public static final short CHECK_MODE_RELTOL = 5;

	/**
	 * CheckMode = CHECK_ABSRELTOL. (6)
	 */
	public static final short CHECK_MODE_ABSRELTOL = 6;

	/**
	 * CheckMode = CHECK_CM_COLOR. (7)
	 */
	public static final short CHECK_MODE_CM_COLOR = 7;

	/**
	 * CheckMode = CHECK_ASSOCIATED_STATUS. (8)
	 */
	public static final short CHECK_MODE_ASSOCIATED_STATUS = 8;

	/**
	 * AccessMode = ACCESS_NONE. 0x3
	 */
	public static final short ACCESS_MODE_NONE = 3;

	/**
	 * AccessMode = ACCESS_START_ONLY. 0x1
	 */
	public static final short ACCESS_MODE_INITIAL = 1;

	/**
	 * AccessMode = ACCESS_CYCLIC. 0x2
	 */
	public static final short ACCESS_MODE_CYCLIC = 2;

	// --- Meta property
	/**
	 * Meta property to recognize property for reset
	 */
	public static final String META_PROP_RESET = "RESET";

	/**
	 * Meta property to recognize property is auxilliary class related data
	 */
	public static final String META_PROP_AUX = "AUX";

	/**
	 * Meta property to recognize a scalar status property
	 */
	public static final String META_PROP_STATA = "STAT-A";

	/**
	 * Meta property to recognize a property that gives acquisition status
	 */
	public static final String META_PROP_STATC = "STAT-C";

	/**
	 * Meta property to recognize a property that gives acquisition status
	 */
	public static final String META_PROP_STATCA = "STAT-CA";

	/**
	 * Meta property to recognize a property that gives the history of acquisition status
	 */
	public static final String META_PROP_STATMA = "STAT-MA";

	/**
	 * Meta property to recognize a property that gives the history of acquisition status
	 */
	public static final String META_PROP_STATMC = "STAT-MC";

	/**
	 * Meta property to recognize a property that gives the history of acquisition status
	 */
	public static final String META_PROP_STATMCA = "STAT-MCA";

	/**
	 * Meta property to recognize a scalar value property
	 */
	public static final String META_PROP_VALA = "VAL-A";

	/**
	 * Meta property to recognize a value property that is acquisition related
	 */
	public static final String META_PROP_VALC = "VAL-C";

	/**
	 * Meta property to recognize a value property that is acquisition related
	 */
	public static final String META_PROP_VALCA = "VAL-CA";

	/**
	 * Meta property to recognize a value property that is acquisition related
	 */
	public static final String META_PROP_VALMA = "VAL-MA";

	/**
	 * Meta property to recognize a value property that is acquisition related
	 */
	public static final String META_PROP_VALMC = "VAL-MC";

	/**
	 * Meta property to recognize a value property that is acquisition related
	 */
	public static final String META_PROP_VALMCA = "VAL-MCA";

	/**
	 * Meta property undefined
	 */
	public static final String META_PROP_UNDEFINED = "";

	/**
	 * Meta property ( GM-S tag Eq: META_PROPERTY).
	 */
	public static final String META_PROPERTY = "META_PROPERTY";

	/**
	 * Get MBNO (GM_S)
	 * 
	 * @see #getGMMemberNumber(DeviceDescriptor)
	 */
	public static final String GM_MBNO = "GM_MBNO";

	/**
	 * Server name SERVER_NAME(FESA,GM)
	 * 
	 * @see #getServerName(DeviceDescriptor)
	 */
	public static final String SERVER_NAME = "SERVER_NAME";

	/**
	 * Class version CLASS_VERSION (FESA,GM)
	 * 
	 * @see #getClassVersion(DeviceDescriptor)
	 */
	public static final String CLASS_VERSION = "CLASS_VERSION";

	/**
	 * FunctionList support flag
	 */
	public static final String IS_FUNCTIONLIST_SUPPORTED = "IS_FUNCTIONLIST_SUPPORTED";

	/**
	 * Get ParameterLevel
	 * 
	 * @param simpleDescriptor
	 *            get ParameterLevel to a SimpleDescriptor
	 * 
	 * @return one of {@link #PARAMETER_LEVEL_HARDWARE}, {@link #PARAMETER_LEVEL_APPLICATION}
	 */
	public static String getParameterLevel(SimpleDescriptor simpleDescriptor) {
		// Any value other than the two known levels, and any missing value, yields HARDWARE. The
		// result is always one of the two constants.
		if ((simpleDescriptor != null)) {
			if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(PARAMETER_LEVEL))) {
				String parameterLevel = simpleDescriptor.getExtraCharacteristic(PARAMETER_LEVEL);
				// The match is exact. Lower-case "application" falls back to HARDWARE.
				if (parameterLevel.equals(PARAMETER_LEVEL_APPLICATION) || parameterLevel.equals(PARAMETER_LEVEL_HARDWARE)) {
					return parameterLevel;
				}
			}
		}
		return PARAMETER_LEVEL_HARDWARE;
	}

	/**
	 * Gets GMS member number (GM-S). The value is returned as a string to let you decide what kind of parsing is required (see example below)
	 * 
	 * Use example :
	 * 
	 * <pre>
	 * short mbno = Short.parseShort(getGMMemberNumber(&quot;SR10ARF01/Current&quot;));
	 * </pre>
	 * 
	 * 
	 * @param name
	 *            device name or parameter name
	 * 
	 * @return the member number as a string or an empty string if no value is defined
	 */
	public static String getGMMemberNumber(String name) {
		String localName = name;
		if (localName != null) {
			// A parameter name is reduced to its device name, because GM_MBNO is a device
			// characteristic.
			if (Parameters.isParameterName(localName)) {
				localName = Parameters.extractDeviceName(localName);
			}
			// A new factory instance is requested on every call. Nothing is cached here.
			return getGMMemberNumber(ParameterFactory.newInstance().getDeviceDescriptor(localName));
		}
		return DEFAULT_STRING;
	}

	/**
	 * Gets GMS member number (GM-S - {@link #GM_MBNO}). The value is returned as a string to let you decide what kind of parsing is required (see example below)
	 * 
	 * Use example :
	 * 
	 * <pre>
	 * short mbno = Short.parseShort(getGMMemberNumber(&quot;SR10ARF01/Current&quot;));
	 * </pre>
	 * 
	 * 
	 * @param deviceDescriptor
	 *            a device's descriptor
	 * 
	 * @return the member number as a string or an empty string if no value is defined
	 */
	public static String getGMMemberNumber(DeviceDescriptor deviceDescriptor) {
		if ((deviceDescriptor != null)) {
			// Empty and missing characteristics both give DEFAULT_STRING.
			if (StringUtils.hasLength(deviceDescriptor.getExtraCharacteristic(GM_MBNO))) {
				return deviceDescriptor.getExtraCharacteristic(GM_MBNO);
			}
		}
		return DEFAULT_STRING;
	}

	/**
	 * Requests the server name (FESA, GM)
	 * 
	 * @param name
	 *            device name or parameter name
	 * @return The server name or an empty string if no value is defined
	 */
	public static String getServerName(String name) {
		String localName = name;
		if (localName != null) {
			// Server name is held per device, so a parameter name is first reduced to its device
			// part.
			if (Parameters.isParameterName(localName)) {
				localName = Parameters.extractDeviceName(localName);
			}
			return getServerName(ParameterFactory.newInstance().getDeviceDescriptor(localName));
		}
		return DEFAULT_STRING;
	}

	/**
	 * Requests the server name (FESA, GM)
	 * 
	 * @param deviceDescriptor
	 *            a device's descriptor
	 * @return The server name or an empty string if no value is defined
	 */
	public static String getServerName(DeviceDescriptor deviceDescriptor) {
		if (deviceDescriptor != null) {
			if (StringUtils.hasLength(deviceDescriptor.getExtraCharacteristic(SERVER_NAME))) {
				return deviceDescriptor.getExtraCharacteristic(SERVER_NAME);
			}
		}
		return DEFAULT_STRING;
	}

	/**
	 * Requests the Class version (FESA, GM)
	 * 
	 * @param deviceDescriptor
	 *            device's descriptor
	 * @return The Class version or an empty string if no value is defined
	 */
	public static String getClassVersion(DeviceDescriptor deviceDescriptor) {
		if (deviceDescriptor != null) {
			// Empty and missing versions both give DEFAULT_STRING.
			if (StringUtils.hasLength(deviceDescriptor.getExtraCharacteristic(CLASS_VERSION))) {
				return deviceDescriptor.getExtraCharacteristic(CLASS_VERSION);
			}
		}
		return DEFAULT_STRING;
	}

	/**
	 * Requests the hostname
	 * 
	 * @param parameterName
	 *            device name or parameter name
	 * @return The host name or an empty string if no value is defined
	 */
	public static String getHostName(String parameterName) {
		String localName = parameterName;
		if (localName != null) {
			// Host name is held per device, so a parameter name is first reduced to its device
			// part.
			if (Parameters.isParameterName(localName)) {
				localName = Parameters.extractDeviceName(localName);
			}
			return getHostName(ParameterFactory.newInstance().getDeviceDescriptor(localName));
		}
		return DEFAULT_STRING;
	}

	/**
	 * Requests the hostname
	 * 
	 * @param deviceDescriptor
	 *            device's descriptor
	 * @return The host name or an empty string if no value is defined
	 */
	public static String getHostName(DeviceDescriptor deviceDescriptor) {
		// A null host name is mapped to the empty string. An empty host name is returned as it is.
		if (deviceDescriptor != null && deviceDescriptor.getHostName() != null) {
			return deviceDescriptor.getHostName();
		}
		return DEFAULT_STRING;
	}

	/**
	 * Requests a parameter's errors
	 * 
	 * @param parameterDescriptor
	 *            Parameter descriptor
	 * 
	 * @return the error string or an empty string if no value is defined
	 */
	public static String getErrors(ParameterDescriptor parameterDescriptor) {
		if (parameterDescriptor != null) {
			if (StringUtils.hasLength(parameterDescriptor.getExtraCharacteristic(ERROR_STRING))) {
				return parameterDescriptor.getExtraCharacteristic(ERROR_STRING);
			}
		}
		return DEFAULT_STRING;
	}

	/**
	 * Requests a device's errors
	 * 
	 * @param deviceDescriptor
	 *            Ddevice descriptor
	 * 
	 * @return the error string or an empty string if no value is defined
	 */
	public static String getErrors(DeviceDescriptor deviceDescriptor) {
		if (deviceDescriptor != null) {
			// Empty and missing errors both give DEFAULT_STRING.
			if (StringUtils.hasLength(deviceDescriptor.getExtraCharacteristic(ERROR_STRING))) {
				return deviceDescriptor.getExtraCharacteristic(ERROR_STRING);
			}
		}
		return DEFAULT_STRING;
	}

	/**
	 * Requests a device's or parameter's errors
	 * 
	 * @param parameterName
	 *            device or parameter's name
	 * 
	 * @return the error string or an empty string if no value is defined
	 */
	public static String getErrors(String parameterName) {
		// Any exception during lookup yields the empty string, so a failed lookup cannot be told
		// apart from "no errors".
		try {
			// Parameter names read ERROR_STRING from the parameter descriptor, and device names
			// read it from the device descriptor.
			if (Parameters.isParameterName(parameterName)) {
				ParameterDescriptor parameterDescriptor = ParameterFactory.newInstance().getParameterDescriptor(parameterName);
				return getErrors(parameterDescriptor);
			} else {
				DeviceDescriptor deviceDescriptor = ParameterFactory.newInstance().getDeviceDescriptor(parameterName);
				return getErrors(deviceDescriptor);
			}
		} catch (Exception ex) {
			// return trivial information
			return DEFAULT_STRING;
		}

	}

	/**
	 * Get Displayable flag
	 * 
	 * @param parameterName
	 *            parameter's name
	 * 
	 * @return the displayable flag, true by default
	 */
	public static boolean isDisplayable(String parameterName) {
		// A missing flag, an unknown parameter or a lookup failure all count as displayable. Only
		// an explicit value other than "true" hides it.
		boolean returnedValue = true;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				SimpleDescriptor simpleDescriptor = null;
				if (valueDescriptor != null) {
					// SIMPLE descriptors are used directly. For MAP the field named in the
					// parameter name is looked up; any other type leaves the descriptor null and
					// the default stands.
					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) {
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
				}
				if (simpleDescriptor != null) {
					if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(IS_DISPLAYABLE))) {
						// Exact, case-sensitive comparison: "TRUE" gives false.
						returnedValue = simpleDescriptor.getExtraCharacteristic(IS_DISPLAYABLE).equals("true");
					}
				}
			} catch (ParameterException e) {
				// do nothing, return true
			}
		}
		return returnedValue;
	}

	/**
	 * Retrieves a parameter's status property. This might be used to check the status of a parameter, including the associated status
	 * property for a parameter property (when present)
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return the status property name
	 */
	public static String getAssociatedParameterName(String parameterName) {
		String returnedValue = DEFAULT_STRING;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				SimpleDescriptor simpleDescriptor = null;
				if (valueDescriptor != null) {
					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) {
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
				}
				if (simpleDescriptor != null) {
					if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(ASSOCIATED_PROPERTY))) {
						String propName = simpleDescriptor.getExtraCharacteristic(ASSOCIATED_PROPERTY);
						// The trim guards against a value of only spaces, which hasLength lets
						// through.
						if (propName != null && !propName.trim().equals(DEFAULT_STRING)) {
							// The associated property is resolved on the same device. For example,
							// a device D with ASSOCIATED_PROPERTY "Status" gives the name built
							// from D and "Status".
							returnedValue = Parameters.buildParameterName(Parameters.extractDeviceName(parameterName), propName);
						}
					}
				}
			} catch (ParameterException e) {
				// do nothing, return ""
			}
		}
		return returnedValue;
	}

	/**
	 * get Controlable flag
	 * 
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return the controlable flag. If no flag is speciified, then default is true.
	 * @deprecated use {@link #isExpert(String)} instead
	 */
	@Deprecated
	public static boolean isControlable(String parameterName) {
		// Default true: a parameter with no IS_CONTROLABLE flag is controlable.
		boolean returnedValue = true;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				SimpleDescriptor simpleDescriptor = null;
				if (valueDescriptor != null) {
					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) {
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
				}
				if (simpleDescriptor != null) {
					if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(IS_CONTROLABLE))) {
						returnedValue = simpleDescriptor.getExtraCharacteristic(IS_CONTROLABLE).equals("true");
					}
				}
			} catch (ParameterException e) {
				// do nothing, return true
			}
		}
		return returnedValue;
	}

	/**
	 * get Trimmable flag
	 * 
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return the trimmable flag, true by default
	 */
	public static boolean isTrimmable(String parameterName) {
		// Default true: a parameter with no IS_TRIMMABLE flag is trimmable, including when the
		// lookup fails.
		boolean returnedValue = true;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				SimpleDescriptor simpleDescriptor = null;
				if (valueDescriptor != null) {
					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) {
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
				}
				if (simpleDescriptor != null) {
					// Exact, case-sensitive comparison: any value other than "true" disables
					// trimming.
					if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(IS_TRIMMABLE))) {
						returnedValue = simpleDescriptor.getExtraCharacteristic(IS_TRIMMABLE).equals("true");
					}
				}
			} catch (ParameterException e) {
				// do nothing, return true
			}
		}
		return returnedValue;
	}

	/**
	 * get Expert flag
	 * 
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return true if and only if it is defined that parameter requires some external authorization.
	 */
	public static boolean isExpert(String parameterName) {
		// Default false, the opposite of the other flags: a parameter is expert only when the flag
		// is exactly "true".
		boolean returnedValue = false;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				SimpleDescriptor simpleDescriptor = null;
				if (valueDescriptor != null) {
					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) {
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
				}
				if (simpleDescriptor != null) {
					if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(IS_EXPERT))) {
						// Any value other than exactly "true" leaves the parameter non-expert.
						returnedValue = simpleDescriptor.getExtraCharacteristic(IS_EXPERT).equals("true");
					}
				}
			} catch (ParameterException e) {
				// do nothing
			}
		}
		return returnedValue;
	}

	/**
	 * Helper method returning <code>true</code> if FunctionList usage is supported for the parameter identified by the given name.
	 * 
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return <code>true</code> if FunctionList can be used
	 */
	public static boolean isFunctionListSupported(String parameterName) {
		// Stays false for a null name, a missing descriptor or a lookup failure.
		boolean returnedValue = false;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				if (valueDescriptor != null) {
					SimpleDescriptor simpleDescriptor = null;
					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) {
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
					// Called even when a MAP has no field for the name; the SimpleDescriptor
					// overload turns null into false.
					returnedValue = isFunctionListSupported(simpleDescriptor);
				}
			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return returnedValue;
	}

	/**
	 * Helper method returning <code>true</code> if FunctionList usage is supported for the parameter described by the given
	 * <code>SimpleDescriptor</code>.
	 * 
	 * @param simpleDescriptor
	 *            Simple descriptor
	 * 
	 * @return <code>true</code> if FunctionList can be used
	 */
	public static boolean isFunctionListSupported(SimpleDescriptor simpleDescriptor) {
		boolean returnedValue = false;
		if (simpleDescriptor != null) {
			// Discrete function and discrete function list types report true whatever
			// IS_FUNCTIONLIST_SUPPORTED says. The flag is only consulted for other value types.
			if (!(simpleDescriptor.getValueType() == ValueType.DISCRETE_FUNCTION_LIST)
					&& !(simpleDescriptor.getValueType() == ValueType.DISCRETE_FUNCTION)) {
				if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(IS_FUNCTIONLIST_SUPPORTED))) {
					returnedValue = simpleDescriptor.getExtraCharacteristic(IS_FUNCTIONLIST_SUPPORTED).equals("true");
				}
			} else {
				// discrete function types always support function lists
				returnedValue = true;
			}
		}
		return returnedValue;
	}

	/**
	 * Helper method that indicates if monitoring data may be used as basis for controlling, or does only return status (old GM-S)
	 * 
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return the continuous value controlable flag, true by default
	 */
	public static boolean isContinuousValueControlable(String parameterName) {
		// Default true, also when the descriptor cannot be obtained.
		boolean returnedValue = true;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				SimpleDescriptor simpleDescriptor = null;
				if (valueDescriptor != null) {
					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) {
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
				}
				if (simpleDescriptor != null) {
					if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(IS_CONTINUOUS_VALUE_CONTROLABLE))) {
						// Any value other than exactly "true" turns the flag off.
						returnedValue = simpleDescriptor.getExtraCharacteristic(IS_CONTINUOUS_VALUE_CONTROLABLE).equals("true");
					}
				}
			} catch (ParameterException e) {
				// do nothing, return true
			}
		}
		return returnedValue;
	}

	/**
	 * An optional descriptor stipulates a warning message to be delivered during control
	 * 
	 * @param descriptor
	 *            A simple descriptor
	 * @return The control warning message
	 */
	public static String getControlWarningMessage(SimpleDescriptor descriptor) {
		if (descriptor != null) {
			if (StringUtils.hasLength(descriptor.getExtraCharacteristic(CONTROL_WARNING_MESSAGE))) {
				return descriptor.getExtraCharacteristic(CONTROL_WARNING_MESSAGE);
			}
		}
		return DEFAULT_STRING;
	}

	/**
	 * An optional descriptor stipulates a warning message to be delivered during control of the parameter
	 * 
	 * @param parameterName
	 *            Parameter name
	 * @return The control warning message
	 */
	public static String getControlWarningMessage(String parameterName) {
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				SimpleDescriptor simpleDescriptor = null;
				if (valueDescriptor != null) {
					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) {
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
				}
				// getControlWarningMessage(SimpleDescriptor) handles the null left by a
				// non-SIMPLE, non-MAP type or a missing map field.
				return getControlWarningMessage(simpleDescriptor);
			} catch (ParameterException e) {
				// do nothing, return ""
			}
		}
		return DEFAULT_STRING;
	}

	/**
	 * The value has a dummy value. It is probably not controlable.
	 * 
	 * @param valueDescriptor
	 *            a simple descriptor
	 * @return The constant value for the simple descriptor
	 */
	public static String getConstantValue(SimpleDescriptor valueDescriptor) {
		if (valueDescriptor != null) {
			if (StringUtils.hasLength(valueDescriptor.getExtraCharacteristic(CONSTANT_VALUE))) {
				return valueDescriptor.getExtraCharacteristic(CONSTANT_VALUE);
			}
		}
		return DEFAULT_STRING;
	}

	/**
	 * The parameter as a dummy value. It is probably not controlable
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return constant value parameter
	 */
	public static String getConstantValue(String parameterName) {
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				SimpleDescriptor simpleDescriptor = null;

				if (valueDescriptor != null) {
					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) {
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
				}

				// Empty and missing CONSTANT_VALUE both give the empty string, so callers cannot
				// tell them apart.
				if (simpleDescriptor == null || !StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(CONSTANT_VALUE))) {
					return DEFAULT_STRING;
				}

				return simpleDescriptor.getExtraCharacteristic(CONSTANT_VALUE);

			} catch (ParameterException e) {
				return DEFAULT_STRING;
			}
		}
		return DEFAULT_STRING;
	}

	/**
	 * a boolean value of "true" is expected
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return validity of parameter
	 */
	public static boolean isValid(String parameterName) {
		// Every exception, not only ParameterException, is turned into false, so a lookup failure
		// reads as "invalid".
		try {
			// Names in parameter form are checked against the parameter descriptor. Any other name
			// is treated as a device name.
			if (Parameters.isParameterName(parameterName)) {
				ParameterDescriptor parameterDescriptor = ParameterFactory.newInstance().getParameterDescriptor(parameterName);
				return isValid(parameterDescriptor);
			} else {
				DeviceDescriptor deviceDescriptor = ParameterFactory.newInstance().getDeviceDescriptor(parameterName);
				return isValid(deviceDescriptor);
			}
		} catch (Exception ex) {
			// return trivial information
			return false;
		}
	}

	/**
	 * a boolean value of "true" is expected
	 * 
	 * @param parameterDescriptor
	 *            the parameter descriptor
	 * 
	 * @return validity of parameter
	 */
	public static boolean isValid(ParameterDescriptor parameterDescriptor) {
		if (parameterDescriptor != null) {
			if (StringUtils.hasLength(parameterDescriptor.getExtraCharacteristic(IS_VALID))) {
				// The comparison is exact and case-sensitive. "TRUE" or " true" count as invalid.
				return parameterDescriptor.getExtraCharacteristic(IS_VALID).equals("true");
			} else { // no one provides information that an invalid parameter is invalid.
				// A missing flag counts as valid. Only an explicit value other than "true" marks
				// the descriptor invalid.
				return true;
			}
		}
		// invalid descriptor is invalid
		return false;
	}

	/**
	 * a boolean value of "true" is expected
	 * 
	 * @param deviceDescriptor
	 *            the device descriptor
	 * 
	 * @return validity of the device
	 */
	public static boolean isValid(DeviceDescriptor deviceDescriptor) {
		if (deviceDescriptor != null) {
			if (StringUtils.hasLength(deviceDescriptor.getExtraCharacteristic(IS_VALID))) {
				// Same rule as the parameter overload: absent means valid, and any text other than
				// "true" means invalid.
				return deviceDescriptor.getExtraCharacteristic(IS_VALID).equals("true");
			} else { // no one provides information that an invalid parameter is invalid.
				return true;
			}
		}
		// invalid descriptor is invalid
		return false;
	}

	/**
	 * a boolean value of "true" is expected
	 * 
	 * @param parameterDescriptor
	 *            the parameter descriptor
	 * 
	 * @return status property
	 */
	public static boolean isStatusProperty(ParameterDescriptor parameterDescriptor) {
		if (parameterDescriptor != null) {
			if (StringUtils.hasLength(parameterDescriptor.getExtraCharacteristic(IS_STATUS_PROPERTY))) {
				return parameterDescriptor.getExtraCharacteristic(IS_STATUS_PROPERTY).equals("true");
			}
		}
		return false;
	}

	/**
	 * a boolean value of "true" is expected
	 * 
	 * @param simpleDescriptor
	 *            the simple descriptor
	 * 
	 * @return status property
	 */
	public static boolean isStatusProperty(SimpleDescriptor simpleDescriptor) {
		if (simpleDescriptor != null) {
			// This test is only for null. An empty characteristic reaches equals and gives false,
			// the same result as the ParameterDescriptor overload.
			if (simpleDescriptor.getExtraCharacteristic(IS_STATUS_PROPERTY) != null) {
				return simpleDescriptor.getExtraCharacteristic(IS_STATUS_PROPERTY).equals("true");
			}
		}
		return false;
	}

	/**
	 * Checks whether a parameter is flagged as a status property, using the simple descriptor of the map field for map
	 * properties
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return <code>true</code> if the parameter is a status property, <code>false</code> by default
	 */
	public static boolean isStatusProperty(String parameterName) {
		boolean returnedValue = false;
		if (parameterName != null) {
			try {
				ParameterDescriptor parameterDescriptor = ParameterFactory.newInstance().getParameterDescriptor(parameterName);
				if (parameterDescriptor != null) {
					SimpleParameterDescriptor simpleDescriptor = null;

					if (parameterDescriptor.getType().equals(Type.SIMPLE)) {
						// This method reads the ParameterDescriptor, not the ValueDescriptor, so
						// the cast is to the parameter-side simple type.
						simpleDescriptor = (SimpleParameterDescriptor) parameterDescriptor;
					} else if (parameterDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapParameterDescriptor) parameterDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
					// isStatusProperty(SimpleDescriptor) is chosen by overload resolution because
					// the variable is a SimpleParameterDescriptor. That overload returns false for
					// null, which covers a MAP with no matching field.
					returnedValue = isStatusProperty(simpleDescriptor);
				}
			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return returnedValue;
	}

	/**
	 * Gives whether or not the data representation of a value with this descriptor contains enum bits describing the current value.
	 * 
	 * @param parameterName
	 *            the name of a valid parameter to check.
	 * @return <code>true</code> if the value is coded as an enum set. If the given value does not define a parameter <code> false</code> is
	 *         returned
	 */
	public static boolean isBitEnum(String parameterName) {
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				// A missing descriptor is answered before its type is read, which would otherwise
				// throw.
				if (valueDescriptor == null) {
					return false;
				}
				SimpleDescriptor simpleDescriptor = null;
				// get the simple descriptor related to the map property
				if (valueDescriptor.getType().equals(Type.SIMPLE)) {
					simpleDescriptor = (SimpleDescriptor) valueDescriptor;
				} else if (valueDescriptor.getType().equals(Type.MAP)) {
					simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
				}
				// A null simple descriptor, from an unmatched map field or another type, gives
				// false in the overload.
				return isBitEnum(simpleDescriptor);
			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return false;
	}

	/**
	 * get Bit Enum flag
	 * 
	 * @param simpleDescriptor
	 *            the simple descriptor
	 * 
	 * @return true if it is an enum bit
	 */
	public static boolean isBitEnum(SimpleDescriptor simpleDescriptor) {
		boolean returnedValue = false;
		if (simpleDescriptor != null) {
			// ENUM_SET is checked first, so an IS_BIT_ENUM of "false" cannot turn it off for that
			// value type.
			if (simpleDescriptor.getValueType() == ValueType.ENUM_SET) { // this is easy
				returnedValue = true;
			} else if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(IS_BIT_ENUM))) {
				returnedValue = simpleDescriptor.getExtraCharacteristic(IS_BIT_ENUM).equals("true");
			}
		}
		return returnedValue;
	}

	/**
	 * Get the access mode
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return the access mode
	 */
	public static int getAccessMode(String parameterName) {
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				// Only a SIMPLE descriptor is read. A MAP parameter gets the cyclic default even
				// if its field defines an ACCESS_MODE.
				if (valueDescriptor == null || !valueDescriptor.getType().equals(Type.SIMPLE)) {
					// The same default the SimpleDescriptor overload returns.
					return ACCESS_MODE_CYCLIC; // A valid default : should not happen
				}
				return getAccessMode((SimpleDescriptor) valueDescriptor);
			} catch (ParameterException e) {
				// do nothing
			}
		}
		return ACCESS_MODE_CYCLIC;
	}

	/**
	 * Get access mode
	 * 
	 * @param simpleDescriptor
	 *            the simple descriptor
	 * 
	 * @return expected acquisition mode
	 */
	public static int getAccessMode(SimpleDescriptor simpleDescriptor) {
		if (simpleDescriptor != null) {
			if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(ACCESS_MODE))) {
				// Integer.parseInt throws NumberFormatException on a non-numeric characteristic,
				// and this method does not catch it. The String overload catches only
				// ParameterException, so the exception reaches its caller too.
				int accessMode = Integer.parseInt(simpleDescriptor.getExtraCharacteristic(ACCESS_MODE));
				// Only 1, 2 and 3 are returned as given. Any other number, such as 0 or 7, falls
				// through to the cyclic default below.
				switch (accessMode) {
				case ACCESS_MODE_INITIAL:
				case ACCESS_MODE_CYCLIC:
				case ACCESS_MODE_NONE:
					return accessMode;
				}
			}
		}
		// 2 is a valid default
		return ACCESS_MODE_CYCLIC;
	}

	/**
	 * get the parameter's check mode
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return the check mode
	 */
	public static int getCheckMode(String parameterName) {
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				// Only a SIMPLE descriptor is read. A MAP parameter gets the default 1 even if its
				// field defines a CHECK_MODE.
				if (valueDescriptor == null || !valueDescriptor.getType().equals(Type.SIMPLE)) {
					return CHECK_MODE_EXACT; // A valid default : should not happen
				}
				return getCheckMode((SimpleDescriptor) valueDescriptor);
			} catch (Exception e) {
				// do nothing
			}
		}
		return CHECK_MODE_EXACT;
	}

	/**
	 * get Checked mode
	 * 
	 * @param simpleDescriptor
	 *            the simple descriptor
	 * 
	 * @return the check mode
	 */
	public static int getCheckMode(SimpleDescriptor simpleDescriptor) {
		if (simpleDescriptor != null) {
			if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(CHECK_MODE))) {
				// A non-numeric CHECK_MODE makes parseInt throw here. The String overload catches
				// Exception, so through that path a malformed value becomes 1.
				int checkMode = Integer.parseInt(simpleDescriptor.getExtraCharacteristic(CHECK_MODE));
				// Every constant from 0 to 8 is accepted. Any other number, such as 9 or -1, falls
				// through to the default of 1.
				switch (checkMode) {
				case CHECK_MODE_NONE:
				case CHECK_MODE_EXACT:
				case CHECK_MODE_SCALTOL:
				case CHECK_MODE_ABSTOL:
				case CHECK_MODE_ABSTOL360:
				case CHECK_MODE_ABSRELTOL:
				case CHECK_MODE_CM_COLOR:
				case CHECK_MODE_RELTOL:
				case CHECK_MODE_ASSOCIATED_STATUS:
					return checkMode;
				}
			}
		}
		// CHECK_MODE_EXACT is returned when the descriptor is null, the characteristic is missing,
		// or the number is out of range.
		return CHECK_MODE_EXACT;
	}

	/**
	 * get check mode
	 * 
	 * @param checkMode
	 *            check mode
	 * 
	 * @return the check mode describe SW constant check mode as a string
	 */
	public static String getCheckModeAsString(int checkMode) {
		// Any value outside 0..8 maps to "UNDEFINED".
		String checkModeString = "UNDEFINED";
		// Each case needs its break, otherwise a value would fall through and be overwritten by
		// the next case's text.
		switch (checkMode) {
		case CHECK_MODE_NONE:
			checkModeString = "CHECK_NONE";
			break;
		case CHECK_MODE_EXACT:
			checkModeString = "CHECK_EXACT";
			break;
		case CHECK_MODE_SCALTOL:
			checkModeString = "CHECK_SCALTOL";
			break;
		case CHECK_MODE_ABSTOL:
			checkModeString = "CHECK_ABSTOL";
			break;
		case CHECK_MODE_ABSTOL360:
			checkModeString = "CHECK_ABSTOL360";
			break;
		case CHECK_MODE_RELTOL:
			checkModeString = "CHECK_RELTOL";
			break;
		case CHECK_MODE_ABSRELTOL:
			checkModeString = "CHECK_ABSRELTOL";
			break;
		// The text for 7 does not follow the constant's name. Callers that compare strings must
		// expect "CHECK_STRICT_ON_MEANING", not "CHECK_CM_COLOR".
		case CHECK_MODE_CM_COLOR:
			checkModeString = "CHECK_STRICT_ON_MEANING";
			break;
		case CHECK_MODE_ASSOCIATED_STATUS:
			checkModeString = "CHECK_ASSOCIATED_STATUS";
			break;
		}
		return checkModeString;
	}

	/**
	 * Get Meta property
	 * 
	 * @param parameterName
	 *            Parameter name
	 * 
	 * @return the meta property
	 */
	public static String getMetaProperty(String parameterName) {
		// The empty string equals META_PROP_UNDEFINED, so an unknown parameter reads as having no
		// meta property.
		String returnedValue = "";
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				if (valueDescriptor != null) {
					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
					returnedValue = getMetaProperty(simpleDescriptor);
				}
			} catch (ParameterException e) {
				// do nothing, return ""
			}
		}
		return returnedValue;
	}

	/**
	 * get meta property
	 * 
	 * @param valueDescriptor
	 *            Value descriptor
	 * 
	 * @return meta property
	 */
	public static String getMetaProperty(SimpleDescriptor valueDescriptor) {
		if (valueDescriptor != null) {
			if (StringUtils.hasLength(valueDescriptor.getExtraCharacteristic(META_PROPERTY))) {
				return valueDescriptor.getExtraCharacteristic(META_PROPERTY);
			}
		}
		return DEFAULT_STRING;
	}

	/**
	 * is value meta property
	 * 
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return <code>true</code> if the parameter specified is an VALUE meta property
	 */
	public static boolean isValueMetaProperty(String parameterName) {
		// A prefix test, so "VAL-A", "VAL-C", "VAL-MCA" and the rest all match. A parameter
		// without a meta property never matches because the result is "".
		return getMetaProperty(parameterName).startsWith("VAL");
	}

	/**
	 * is status meta property
	 * 
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return <code>true</code> if the parameter specified is a STATUS meta property
	 */
	public static boolean isStatusMetaProperty(String parameterName) {
		// A prefix test, so every STAT-* variant matches.
		return getMetaProperty(parameterName).startsWith("STAT");
	}

	/**
	 * is auxilliary meta property
	 * 
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return <code>true</code> if the parameter specified is a AUX meta property <br>
	 *         - AUX parameters are not ment to be used by end developpers. they represent meta parameters that deals with states
	 *         and acquisition things such as set points
	 */
	public static boolean isAuxilliaryMetaProperty(String parameterName) {
		// A prefix test, so anything beginning with "AUX" matches, not only META_PROP_AUX.
		return getMetaProperty(parameterName).startsWith("AUX");
	}

	/**
	 * is reset meta property
	 * 
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return <code>true</code> if the parameter specified is a RESET meta property <br>
	 *         - holds reset (clear) properties
	 */
	public static boolean isResetMetaProperty(String parameterName) {
		// A prefix test, so anything beginning with "RESET" matches.
		return getMetaProperty(parameterName).startsWith("RESET");
	}

	/**
	 * Checks if a device is cycle dependant
	 * 
	 * @param name
	 *            device or parameter name
	 * 
	 * @return flag telling if the device is cycle dependant
	 */
	public static boolean isCycleDependent(String name) {
		boolean returnedValue = false;
		if (name != null) {
			try {
				if (Parameters.isParameterName(name)) {
					ParameterDescriptor parameterDescriptor = ParameterFactory.newInstance().getParameterDescriptor(name);
					// A parameter whose IS_VALID says otherwise reports not cycle dependent,
					// whatever its descriptor holds. Devices skip this validity check.
					if (parameterDescriptor != null && isValid(parameterDescriptor)) {
						return parameterDescriptor.isCycleDependent();
					}
				} else {
					DeviceDescriptor deviceDescriptor = ParameterFactory.newInstance().getDeviceDescriptor(name);
					if (deviceDescriptor == null) {
						return returnedValue;
					}

					return deviceDescriptor.isCycleDependent();
				}
			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return returnedValue;
	}

	/**
	 * Checks if the parameter identified by the given parameterName is transactional, ie if it will be implemented as a transaction
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return flag cotnaining true if the parameter is transactional
	 */
	public static boolean isTransactional(String parameterName) {
		boolean returnedValue = false;
		if (parameterName != null) {
			try {
				ParameterDescriptor parameterDescriptor = ParameterFactory.newInstance().getParameterDescriptor(parameterName);
				// An invalid descriptor makes the method answer false before isTransactional is
				// asked.
				if (parameterDescriptor == null || !isValid(parameterDescriptor)) {
					return returnedValue;
				}
				return parameterDescriptor.isTransactional();
			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return returnedValue;
	}

	/**
	 * Checks if the parameter identified by the given parameterName is monitorable
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return isMonitorable flag
	 */
	public static boolean isMonitorable(String parameterName) {
		boolean returnedValue = false;

		if (parameterName != null) {
			try {
				ParameterDescriptor parameterDescriptor = ParameterFactory.newInstance().getParameterDescriptor(parameterName);
				// Invalid parameters are reported as not monitorable without consulting the
				// descriptor.
				if (parameterDescriptor == null || !isValid(parameterDescriptor)) {
					return returnedValue;
				}

				return parameterDescriptor.isMonitorable();
			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return returnedValue;
	}

	/**
	 * Checks if the parameter identified by the given parameterName is writable
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return writable parameter
	 */
	public static boolean isWritable(String parameterName) {
		boolean returnedValue = false;
		if (parameterName != null) {
			try {
				ParameterDescriptor parameterDescriptor = ParameterFactory.newInstance().getParameterDescriptor(parameterName);
				// Invalid parameters are reported as not writable without consulting the
				// descriptor.
				if (parameterDescriptor == null || !isValid(parameterDescriptor)) {
					return returnedValue;
				}
				return parameterDescriptor.isWritable();
			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return returnedValue;
	}

	/**
	 * Checks if the parameter identified by the given parameterName is readable
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return <code>true</code> for a readable parameter
	 */
	public static boolean isReadable(String parameterName) {
		boolean returnedValue = false;
		if (parameterName != null) {
			try {
				ParameterDescriptor parameterDescriptor = ParameterFactory.newInstance().getParameterDescriptor(parameterName);
				// Invalid parameters are reported as not readable without consulting the
				// descriptor.
				if (parameterDescriptor == null || !isValid(parameterDescriptor)) {
					return returnedValue;
				}
				return parameterDescriptor.isReadable();
			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return returnedValue;
	}

	/**
	 * get parameter type
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return the type of the value defined for the parameter
	 */
	public static Type getType(String parameterName) {
		// SIMPLE is returned for unknown names, lookup failures and a null type, so a SIMPLE
		// result does not prove the parameter exists.
		Type returnedValue = Type.SIMPLE;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {
					if (valueDescriptor.getType() == null) {
						return returnedValue;
					} else {
						return valueDescriptor.getType();
					}
				}
			} catch (ParameterException e) {
				// do nothing, return Type.SIMPLE
			}
		}
		return returnedValue;
	}

	/**
	 * Get tola parameter name
	 * 
	 * @param simpleDescriptor
	 *            the simple descriptor
	 * 
	 * @return acquisition tolerance parameter name associated to this property (used for example for LSA)
	 */
	public static String getTolaParameterName(SimpleDescriptor simpleDescriptor) {
		if (simpleDescriptor != null) {
			if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(TOLA_PARAMETER))) {
				return simpleDescriptor.getExtraCharacteristic(TOLA_PARAMETER);
			}
		}
		// Returns null, not the empty string, when there is nothing to report. Callers must check
		// for null.
		return null;
	}

	/**
	 * Get tola parameter name
	 * 
	 * @param parameterName
	 *            Parameter name
	 * 
	 * @return acquisition tolerance parameter name associated (used for example for LSA)
	 */
	public static String getTolaParameterName(String parameterName) {
		// Null is the result for every failure path, unlike the "" defaults used by most getters
		// in this class.
		String returnedValue = null;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				if (valueDescriptor != null) {
					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
					returnedValue = getTolaParameterName(simpleDescriptor);
				}
			} catch (ParameterException e) {
				// do nothing, return null
			}
		}
		return returnedValue;
	}

	/**
	 * get tolr parameter name
	 * 
	 * @param simpleDescriptor
	 *            the simple descriptor
	 * 
	 * @return acquisition relative tolerance parameter name associated to this property (used for example for LSA)
	 */
	public static String getTolrParameterName(SimpleDescriptor simpleDescriptor) {
		if (simpleDescriptor != null) {
			if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(TOLR_PARAMETER))) {
				return simpleDescriptor.getExtraCharacteristic(TOLR_PARAMETER);
			}
		}
		// Null, not "", when the characteristic is missing or empty.
		return null;
	}

	/**
	 * get tolr parameter name
	 * 
	 * @param parameterName
	 *            Parameter name
	 * 
	 * @return acquisition relative tolerance parameter name associated to this property (used for example for LSA)
	 */
	public static String getTolrParameterName(String parameterName) {
		String returnedValue = null;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				if (valueDescriptor != null) {
					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
					returnedValue = getTolrParameterName(simpleDescriptor);
				}
			} catch (ParameterException e) {
				// do nothing, return null
			}
		}
		return returnedValue;
	}

	/**
	 * get resolution parameter name
	 * 
	 * @param simpleDescriptor
	 *            the simple descriptor
	 * 
	 * @return the name of the parameter giving the resolution of the acquired value
	 * 
	 */
	public static String getResolutionParameterName(SimpleDescriptor simpleDescriptor) {
		if (simpleDescriptor != null) {
			if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(RESOL_PARAMETER))) {
				return simpleDescriptor.getExtraCharacteristic(RESOL_PARAMETER);
			}
		}
		// Null, not "", when the characteristic is missing or empty.
		return null;
	}

	/**
	 * get resolution parameter name
	 * 
	 * @param parameterName
	 *            Parameter name
	 * 
	 * @return the name of the parameter giving the resolution of the acquired value
	 */
	public static String getResolutionParameterName(String parameterName) {
		String returnedValue = null;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				if (valueDescriptor != null) {
					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
					returnedValue = getResolutionParameterName(simpleDescriptor);
				}
			} catch (ParameterException e) {
				// do nothing, return null
			}
		}
		return returnedValue;
	}

	/**
	 * get parameter title
	 * 
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return parameter's title
	 */
	public static String getTitle(String parameterName) {
		String returnedValue = "";
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {

					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return returnedValue;
					} else {
						if (simpleDescriptor.getTitle() == null) {
							return returnedValue;
						} else {
							// Only a null title is replaced by "". An empty title is returned as
							// it is.
							return simpleDescriptor.getTitle();
						}
					}
				}
			} catch (ParameterException e) {
				// do nothing, return ""
			}
		}
		return returnedValue;
	}

	/**
	 * get unit parameter name
	 * 
	 * @param simpleDescriptor
	 *            the simple descriptor
	 * 
	 * @return parameter's name defining units associated to simple descriptor
	 * 
	 */
	public static String getUnitParameterName(SimpleDescriptor simpleDescriptor) {
		if (simpleDescriptor != null) {
			if (StringUtils.hasLength(simpleDescriptor.getExtraCharacteristic(UNIT_PARAMETER))) {
				return simpleDescriptor.getExtraCharacteristic(UNIT_PARAMETER);
			}
		}
		// Unlike the tolerance and resolution getters, this returns "" rather than null.
		return "";
	}

	/**
	 * get unit parameter name
	 * 
	 * @param parameterName
	 *            Parameter name
	 * 
	 * @return parameter's name defining units
	 * 
	 */
	public static String getUnitParameterName(String parameterName) {
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				if (valueDescriptor == null) {
					return "";
				} else {

					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return "";
					} else {
						return getUnitParameterName(simpleDescriptor);
					}
				}
			} catch (ParameterException e) {
				// do nothing, return ""
			}
		}
		return "";
	}

	/**
	 * Tests if a String evaluates to the default String
	 * 
	 * @param evaluatedString
	 *            the evaluated String
	 * @return <code>true</code> if the String evaluates to the default String ("")
	 */
	public static boolean isDefaultString(String evaluatedString) {
		if (evaluatedString != null) {
			// The trim makes whitespace-only strings count as default: "   " gives true. Null is
			// also treated as default.
			return DEFAULT_STRING.equals(evaluatedString) || DEFAULT_STRING.equals(evaluatedString.trim());
		} else {
			return true;
		}
	}

	/**
	 * Get the unit associated to the value defined by the parameter
	 * 
	 * @param parameterName
	 *            parameter's name
	 * 
	 * @return the unit of the parameter or default "" (for instance, there is no unit)
	 */
	public static String getUnit(String parameterName) {
		// hasLength rejects null and "" without a lookup. A name of only spaces still goes to the
		// factory.
		if (!StringUtils.hasLength(parameterName)) {
			return DEFAULT_STRING;
		}
		ValueDescriptor descriptor = getValueDescriptor(parameterName);
		if (descriptor == null) {
			return DEFAULT_STRING;
		} else {
			// Unit is read only from SIMPLE descriptors. MAP parameters log an error and return ""
			// even when a field has a unit.
			if (descriptor.getType().equals(Type.SIMPLE)) {
				if (((SimpleDescriptor) descriptor).getUnit() != null) {
					return ((SimpleDescriptor) descriptor).getUnit();
				}
				return DEFAULT_STRING;
			} else {
				// Logged at error level because a non-simple value is reported here as a misuse,
				// not as a missing value.
				LOGGER.error("Simple descriptor is expected for " + parameterName);
				return DEFAULT_STRING;
			}
		}
	}

	/**
	 * 
	 * @param parameterName
	 *            the parameter name
	 * @return the implementation defined for this parameter. This is the server implementation type
	 */
	public static String getImplementationAsString(String parameterName) {
		// The code comes from the device descriptor, so a parameter name and its device name give
		// the same text.
		switch (getImplementation(parameterName)) {
		case DeviceDescriptor.IMPL_FESA:
			return "FESA";
		case DeviceDescriptor.IMPL_GM:
			return "GM";
		case DeviceDescriptor.IMPL_SLEQP:
			return "SLEQUIP";
		case DeviceDescriptor.IMPL_BISCOTO:
			return "BISCOTO";
		default:
			return "UNKNOWN";
		}
	}

	/**
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @see DeviceDescriptor#getImplementation()
	 * 
	 * @return the implementation defined for this parameter. This is the server implementation type
	 */
	public static int getImplementation(String parameterName) {
		String localName = parameterName;
		// undefined implementation
		int returnedValue = DeviceDescriptor.IMPL_UNKNOWN;
		if (localName != null) {
			if (Parameters.isParameterName(localName)) {
				localName = Parameters.extractDeviceName(localName);
			}
			// Unlike most lookups here, this call is not wrapped in a try block, so anything the
			// factory throws reaches the caller.
			DeviceDescriptor deviceDescriptor = ParameterFactory.newInstance().getDeviceDescriptor(localName);
			if (deviceDescriptor != null) {
				return deviceDescriptor.getImplementation();
			}
		}
		return returnedValue;
	}

	/**
	 * Get description associated to the parameterName
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @see ParameterDescriptor#getDescription()
	 * 
	 * @return the description of the parameterName If the parameter defines a simple type, the method returns the simple description,
	 *         for all other types the description of the parameter is returned.
	 * 
	 * 
	 */
	public static String getDescription(String parameterName) {

		String returnedValue = "";
		if (parameterName != null) {
			// Parameter names take their description from the value (or map field) descriptor.
			// Device names take theirs from the device descriptor.
			if (Parameters.isParameterName(parameterName)) {
				try {
					ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
					if (valueDescriptor == null) {
						return returnedValue;
					} else {
						SimpleDescriptor simpleDescriptor = null;

						if (valueDescriptor.getType().equals(Type.SIMPLE)) {
							simpleDescriptor = (SimpleDescriptor) valueDescriptor;
						} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
							simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
						}

						if (simpleDescriptor == null) {
							return returnedValue;
						} else {
							if (simpleDescriptor.getDescription() == null) {
								return returnedValue;
							} else {
								return simpleDescriptor.getDescription();
							}
						}
					}
				} catch (ParameterException e) {
					// Only parameter-name lookups are guarded. The device branch below is outside
					// this try block.
					return returnedValue;
				}
			} else {
				DeviceDescriptor deviceDescriptor = ParameterFactory.newInstance().getDeviceDescriptor(parameterName);
				// A device with no control property is reported with an empty description even if
				// the descriptor has one.
				if (deviceDescriptor == null || deviceDescriptor.getControlProperty() == null) {
					return returnedValue;
				} else {
					return deviceDescriptor.getDescription();
				}
			}
		}
		return returnedValue;
	}

	/**
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return parametre defining minimum value for this parameter
	 */

	public static String getMinParameterName(String parameterName) {
		String returnedValue = null;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				if (valueDescriptor != null) {
					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor != null) {
						// The raw characteristic is returned: null when absent, and an empty value
						// is not converted.
						returnedValue = simpleDescriptor.getExtraCharacteristic(MIN_PARAMETER);
					}
				}
			} catch (Exception e) {
				// Do nothing
			}
		}
		return returnedValue;
	}

	/**
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return parameter defining maximum value for this parameter
	 */

	public static String getMaxParameterName(String parameterName) {
		String returnedValue = null;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				if (valueDescriptor != null) {
					SimpleDescriptor simpleDescriptor = null;
					// get the simple descriptor related to the map property
					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { 
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor != null) {
						// Like getMinParameterName, returns the raw characteristic, so absent
						// means null.
						returnedValue = simpleDescriptor.getExtraCharacteristic(MAX_PARAMETER);
					}
				}
			} catch (Exception e) {
				// Do nothing
			}
		}
		return returnedValue;
	}

	/**
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return Theoritical minimum value for this property. If no minimum value can be specified for this parameter then default value is
	 *         <code>Double.Nan</code>
	 */
	public static double getMinValue(String parameterName) {
		// NaN is the "undefined" marker for every failure path here. Compare with Double.isNaN,
		// because NaN == NaN is false.
		if (!StringUtils.hasLength(parameterName)) {
			return Double.NaN;
		}
		ValueDescriptor descriptor = getValueDescriptor(parameterName);

		if (descriptor == null) {
			return Double.NaN;
		} else {
			// Only SIMPLE descriptors carry a min value. MAP parameters log an error and give NaN.
			if (descriptor.getType().equals(Type.SIMPLE)) {
				return ((SimpleDescriptor) descriptor).getMinValue();
			} else {
				LOGGER.error("Simple descriptor is expected for " + parameterName);
				return Double.NaN;
			}
		}
	}

	/**
	 * Shared lookup that logs the failure and turns it into null, so callers only need a null
	 * check.
	 */
	private static ValueDescriptor getValueDescriptor(String parameterName) {
		ValueDescriptor descriptor;
		try {
			descriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
		} catch (ParameterException exception) {
			// Logged at warn level with the cause, unlike the other methods, which drop
			// ParameterException silently.
			LOGGER.warn("Failed to fetch value descriptor for parameter " + parameterName, exception);
			return null;
		}
		return descriptor;
	}

	/**
	 * @param parameterName
	 *            the parameter name
	 * @return Theoritical minimum value for this parameter
	 * @param selector
	 *            selector
	 * @see Parameter#getMinValue(Selector)
	 */
	@Deprecated
	public static double getMinValue(String parameterName, Selector selector) {
		// The selector-aware value is delegated and does not use the descriptor logic in this
		// class.
		return Parameters.getMinValue(parameterName, selector);
	}

	/**
	 * @param parameterName
	 *            the parameter name
	 * @return Value of the theoritical minimum value for this parameter or Nan if not defined
	 * @param selector
	 *            parameter selector
	 * @param useFormatIfUndefined
	 *            ignored
	 * 
	 * @see Parameter#getMinValue(Selector)
	 */
	@Deprecated
	public static double getMinValue(String parameterName, Selector selector, boolean useFormatIfUndefined) {
		// useFormatIfUndefined is not passed on and has no effect.
		return Parameters.getMinValue(parameterName, selector);
	}

	/**
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return Theoritical maximum value for this parameter or Nan if not defined
	 */
	public static double getMaxValue(String parameterName) {
		if (!StringUtils.hasLength(parameterName)) {
			return Double.NaN;
		}
		ValueDescriptor descriptor = getValueDescriptor(parameterName);
		if (descriptor == null) {
			return Double.NaN;
		} else {
			// Only SIMPLE descriptors carry a max value. MAP parameters log an error and give NaN.
			if (descriptor.getType().equals(Type.SIMPLE)) {
				return ((SimpleDescriptor) descriptor).getMaxValue();
			} else {
				LOGGER.error("Simple descriptor is expected for " + parameterName);
				return Double.NaN;
			}
		}
	}

	/**
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return Theoritical maximum value for this parameter
	 * @param selector
	 *            parameter's selector (CycleName)
	 * 
	 * @see Parameter#getMaxValue(Selector)
	 */
	@Deprecated
	public static double getMaxValue(String parameterName, Selector selector) {
		return Parameters.getMaxValue(parameterName, selector);
	}

	/**
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return theoritical maximum value for this parameter or Nan if not defined
	 * @param selector
	 *            parameter's selector (CycleName)
	 * @param useFormatIfUndefined
	 *            ignored
	 * 
	 * @see Parameter#getMaxValue(Selector)
	 */
	@Deprecated
	public static double getMaxValue(String parameterName, Selector selector, boolean useFormatIfUndefined) {
		// useFormatIfUndefined is not passed on and has no effect.
		return Parameters.getMaxValue(parameterName, selector);
	}

	/**
	 * Is saveable flag
	 * 
	 * @param parameterName
	 *            parameter's name
	 * 
	 * @return <code>true</code> if this parameter can be handled with an expert service as disk backuped content
	 */
	public static boolean isSaveable(String parameterName) {
		boolean returnedValue = false;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {

					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return returnedValue;
					}
					// The descriptor's own isSaveable is used, not the IS_SAVABLE extra
					// characteristic.
					return simpleDescriptor.isSaveable();
				}
			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return returnedValue;
	}

	/**
	 * IS restorable flag
	 * 
	 * @param parameterName
	 *            parameter's name
	 */
	public static boolean isRestorable(String parameterName) {
		if (parameterName != null) {
			try {
				ParameterDescriptor parameterDescriptor = ParameterFactory.newInstance().getParameterDescriptor(parameterName);
				if (parameterDescriptor != null) {
					// Read from the parameter descriptor, not from a map field, so for a MAP
					// parameter the flag applies to the whole property.
					if (StringUtils.hasLength(parameterDescriptor.getExtraCharacteristic(IS_RESTORABLE))) {
						return parameterDescriptor.getExtraCharacteristic(IS_RESTORABLE).equals("true");
					}
				}
			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return false;
	}

	/**
	 * Is constant flag. Must not be confused with <i>constant</i> parameters which have a constant value for a given
	 * selector whereas <i>constant</i> parameter might have different constant values for different cycleNames.
	 * 
	 * @param parameterName
	 *            parameter's name
	 * 
	 * @return <code>true</code> if this parameter has no physical contents. It is not settable and returned parameter contents are not
	 *         fixed
	 */
	public static boolean isConstant(String parameterName) {
		boolean returnedValue = false;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {

					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return returnedValue;
					}
					// The descriptor's own isConstant is used, not the CONSTANT_VALUE
					// characteristic.
					return simpleDescriptor.isConstant();
				}
			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return returnedValue;
	}

	/**
	 * Is constant flag. Must not be confused with <i>constant</i> parameter which have a constant value for a given selector whereas
	 * <i>constant</i> parameter might have different constant values for different cycle names.
	 * 
	 * @param descriptor
	 *            value descriptor
	 * 
	 * @return <code>true</code> if this value has no physical contents. It is not settable and returned parameter's contents are not fixed
	 */
	public static final boolean isConstant(ValueDescriptor descriptor) {
		if (descriptor == null) {
			return false;
		} else {
			// A null descriptor counts as not constant.
			return descriptor.isConstant();
		}

	}

	/**
	 * Is filterable flag
	 * 
	 * @param parameterName
	 *            parameter's name
	 * 
	 * 
	 * @return this parameter code be filtered for notification
	 */
	public static boolean isFilterable(String parameterName) {
		boolean returnedValue = false;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {

					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return returnedValue;
					}
					// A missing field or an unknown type gives false.
					return simpleDescriptor.isFilterable();
				}

			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return returnedValue;
	}

	/**
	 * Get length
	 * 
	 * @param parameterName
	 *            parameter's name
	 * 
	 * @return the length (number of character) for this value, 1 if it is a scalar, 1 by default
	 */
	public static int getLength(String parameterName) {
		// 1 is the scalar length and doubles as the default for unknown parameters and lookup
		// failures.
		int returnedValue = 1;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {

					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return returnedValue;
					}
					return simpleDescriptor.getLength();
				}

			} catch (ParameterException e) {
				// do nothing, return 1
			}
		}
		return returnedValue;
	}

	/**
	 * Get format pattern
	 * 
	 * @param parameterName
	 *            parameter's name
	 * 
	 * @return the default format pattern used to format this parameter (valid for numerical types) or "######0.00" per default
	 */
	public static String getFormatPattern(String parameterName) {
		// This default is a java.text.DecimalFormat-style pattern: a value of 3.14159 formats as
		// "3.14" and 12 as "12.00".
		String returnedValue = "######0.00";
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {

					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return returnedValue;
					} else {
						// Only a null pattern falls back to the default. An empty pattern is
						// returned as it is.
						if (simpleDescriptor.getFormatPattern() == null) {
							return returnedValue;
						} else {
							return simpleDescriptor.getFormatPattern();
						}
					}
				}

			} catch (ParameterException e) {
				// do nothing, return the default pattern
			}
		}
		return returnedValue;
	}

	/**
	 * Get value type
	 * 
	 * @param parameterName
	 *            parameter's name
	 * 
	 * @return the type of the value for this property. Default is <code>ValueType.UNDEFINED</code> if no type information is specified
	 * 
	 */
	public static ValueType getValueType(String parameterName) {
		ValueType returnedValue = ValueType.UNDEFINED;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {

					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return returnedValue;
					} else {
						// A null value type is mapped to UNDEFINED so callers can compare without
						// a null check.
						if (simpleDescriptor.getValueType() == null) {
							return returnedValue;
						} else {
							return simpleDescriptor.getValueType();
						}
					}
				}
			} catch (ParameterException e) {
				// do nothing, return ValueType.UNDEFINED
			}
		}
		return returnedValue;
	}

	/**
	 * Is the parameter discrete
	 * 
	 * @param parameterName
	 *            parameter's name
	 * @return this parameter has a discrete set of possible values, so interpolation will only be valid for a small number of its legal
	 *         values
	 */
	public static boolean isDiscrete(String parameterName) {
		boolean returnedValue = false;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {

					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return returnedValue;
					}
					// A missing field or an unknown type gives false.
					return simpleDescriptor.isDiscrete();
				}
			} catch (ParameterException e) {
				// do nothing, return false
			}
		}
		return returnedValue;
	}

	/**
	 * Get bit pattern
	 * 
	 * @param parameterName
	 *            parameter name
	 * 
	 * @return the BitPattern of the field if the value is long bit fields, <code>null</code> otherwise.
	 */
	public static BitPattern getBitPattern(String parameterName) {
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return null;
				} else {

					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return null;
					}
					// Null is returned for values without a bit pattern, as for failures.
					return simpleDescriptor.getBitPattern();
				}
			} catch (ParameterException e) {
				// do nothing, return null
			}
		}
		return null;
	}

	/**
	 * Get field count
	 * 
	 * @param parameterName
	 *            parameter permanmentr name
	 * @return the number of field if the value is long bit fields, 0 otherwise
	 * 
	 */
	public static int getFieldCount(String parameterName) {
		int returnedValue = 0;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {

					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return returnedValue;
					} else {
						// Enums
						if ((simpleDescriptor.getValueType()).equals(ValueType.ENUM)) {
							// An enum is treated as a single field. Every non-ENUM type goes to
							// the bit-pattern branch, and types without a pattern give 0.
							return 1;
						} else { // BITSET
							BitPattern pattern = simpleDescriptor.getBitPattern();
							if (pattern == null) {
								return returnedValue;
							} else {
								// For bit patterns the count is the number of fields in the
								// pattern, e.g. a pattern of three fields gives 3.
								return pattern.size();
							}
						}
					}
				}
			} catch (ParameterException e) {
				// do nothing, return 0
			}
		}
		return returnedValue;
	}

	/**
	 * get field items
	 * 
	 * @param parameterName
	 *            parameter name
	 * @param index
	 *            of paramerter. <code>0</code> or <code>1</code> for enumerations
	 * @return the items defined for a field if the value is composed of enums or bit fields,<br>
	 *         null if an invalid field index is requested<br>
	 *         An empty array if no item is associated to a bit field<br>
	 */
	public static String[] getFieldItems(String parameterName, int index) {
		// The empty array is the default for every failure. Null can only come from
		// pattern.getFieldItems for a bad index.
		String[] returnedValue = new String[0];
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {
					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return returnedValue;
					} else {
						// Enums
						if ((simpleDescriptor.getValueType()).equals(ValueType.ENUM)) {
							EnumType enm = simpleDescriptor.getEnumType();
							if (enm != null) {
								Set<EnumItem> items = enm.values();
								if (items != null) {
									List<String> fieldItems = new LinkedList<String>();
									for (EnumItem item : items) {
										// Items that cannot be set are left out, so the list can
										// be shorter than the enum's full value set.
										if (simpleDescriptor.isSettable(item)) {
											fieldItems.add(item.getString());
										}
									}

									// The array keeps the iteration order of the enum's value set.
									return fieldItems.toArray(new String[fieldItems.size()]);
								} else {
									return returnedValue;
								}
							} else {
								return returnedValue;
							}
						} else { // BITSET

							BitPattern pattern = simpleDescriptor.getBitPattern();
							if (pattern == null) {
								return returnedValue;
							} else {
								// Index checks are left to the bit pattern.
								return pattern.getFieldItems(index);
							}
						}
					}
				}
			} catch (ParameterException e) {
				// do nothing, return an empty array
			}
		}
		return returnedValue;
	}

	/**
	 * get field items
	 * 
	 * @param parameterName
	 *            name
	 * @param fieldName
	 *            field name
	 * @return the list of eninumerated values for a field, if the value is composed of enums or bit fields<br>
	 *         null if an invalid field index is requested<br>
	 *         An empty array if no item is associated to a bit field.
	 * 
	 */
	public static String[] getFieldItems(String parameterName, String fieldName) {
		String[] returnedValue = new String[0];
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {
					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) {
						// get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return returnedValue;
					} else {
						// Enums
						if ((simpleDescriptor.getValueType()).equals(ValueType.ENUM)) {
							final EnumType enm = simpleDescriptor.getEnumType();
							if (enm != null) {
								// Unlike the index overload, every enum value string is returned,
								// settable or not, and fieldName is not used.
								Collection<String> s = enm.valueStrings();
								return s.toArray(new String[s.size()]);
							} else {
								return returnedValue;
							}
						} else { // BITSET
							BitPattern pattern = simpleDescriptor.getBitPattern();
							if (pattern == null) {
								return returnedValue;
							} else {
								// Field-name matching is left to the bit pattern.
								return pattern.getFieldItems(fieldName);
							}
						}
					}
				}
			} catch (ParameterException e) {
				// do nothing, return an empty array
			}
		}
		return returnedValue;
	}

	/**
	 * get field names
	 * 
	 * @param parameterName
	 *            parameter name
	 * @return the names of the fields if the value is composed of enums or bit fields an empty array otherwise
	 */
	public static String[] getFieldNames(String parameterName) {
		String[] returnedValue = new String[0];
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				if (valueDescriptor == null) {
					return returnedValue;
				} else {

					SimpleDescriptor simpleDescriptor = null;

					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) { // get the simple descriptor related to the map property
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}

					if (simpleDescriptor == null) {
						return returnedValue;
					} else {
						BitPattern pattern = simpleDescriptor.getBitPattern();
						// A bit pattern takes precedence over the value type. Only descriptors
						// without one fall back to the enum check.
						if (pattern != null) {
							return pattern.getFieldNames();
						} else {
							// check enum
							if (simpleDescriptor.getValueType().equals(ValueType.ENUM) || simpleDescriptor.getValueType().equals(ValueType.ENUM_SET)) {
								return new String[] { simpleDescriptor.getTitle() };
							}
							// else -> return empty array
							return returnedValue;
						}
					}
				}
			} catch (ParameterException e) {
				// do nothing, return an empty array
			}
		}
		return returnedValue;
	}

	/**
	 * get field names
	 * 
	 * @param parameterName
	 *            parameter name
	 * @return the names of map properties an empty array otherwise
	 */
	public static String[] getMapPropertyFieldNames(String parameterName) {
		String[] returnedValue = new String[0];
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);

				// Only MAP descriptors have field names. Anything else gives an empty array.
				if (valueDescriptor == null || !valueDescriptor.getType().equals(Type.MAP)) {
					return returnedValue;
				} else {
					// The names come straight from the map descriptor, in whatever order it gives
					// them.
					return ((MapDescriptor) valueDescriptor).getNames();
				}
			} catch (ParameterException e) {
				// do nothing, return an empty array
			}
		}
		return returnedValue;
	}

	/**
	 * Gets controlProperty per device for persistent parameter names
	 * 
	 * @param name
	 *            device or parameter name
	 * @return associated controlProperty
	 */
	public static String getControlProperty(String name) {
		String controlProperty = "";
		if (name != null) {
			String deviceName = name;
			// Control property is a device attribute, so a parameter name is first reduced to its
			// device.
			if (Parameters.isParameterName(name)) {
				deviceName = Parameters.extractDeviceName(name);
			}
			DeviceDescriptor deviceDescriptor = ParameterFactory.newInstance().getDeviceDescriptor(deviceName);
			if (!(deviceDescriptor == null || deviceDescriptor.getControlProperty() == null)) {
				controlProperty = deviceDescriptor.getControlProperty();
			}
		}
		return controlProperty;
	}

	/**
	 * get reset property
	 * 
	 * @param name
	 *            device name
	 * @return associated RESET property
	 */
	public static String getResetProperty(String name) {
		String resetProperty = "";
		if (name != null) {
			String deviceName = name;
			if (Parameters.isParameterName(name)) {
				deviceName = Parameters.extractDeviceName(name);
			}
			DeviceDescriptor deviceDescriptor = ParameterFactory.newInstance().getDeviceDescriptor(deviceName);
			// Reset property is read only when the device also has a control property. Otherwise
			// "" is returned.
			if (!(deviceDescriptor == null || deviceDescriptor.getControlProperty() == null)) {
				// The reset property itself is not null-checked and may be returned as null.
				resetProperty = deviceDescriptor.getResetProperty();
			}
		}
		return resetProperty;
	}

	/**
	 * get familly name
	 * 
	 * @param name
	 *            device name
	 * @return familly name
	 */
	public static String getFamillyName(String name) {
		if (name != null) {
			String deviceName = name;
			if (Parameters.isParameterName(name)) {
				deviceName = Parameters.extractDeviceName(name);
			}
			DeviceDescriptor deviceDescriptor = ParameterFactory.newInstance().getDeviceDescriptor(deviceName);
			// The family name is read only when the device has a control property. Otherwise "" is
			// returned.
			if (!(deviceDescriptor == null || deviceDescriptor.getControlProperty() == null)) {
				return deviceDescriptor.getFamilyName();
			}
		}
		return DEFAULT_STRING;
	}

	/**
	 * Returns the timing command name in TGM or an empty string if not acyclic device or invalid name.
	 * 
	 * @param name
	 *            device name
	 * 
	 * @return the timing command name in TGM or an empty string if not acyclic device or invalid name.
	 */
	public static String getTgmName(String name) {
		String tgmName = "";
		if (name != null) {
			String deviceName = name;
			if (Parameters.isParameterName(name)) {
				deviceName = Parameters.extractDeviceName(name);
			}
			DeviceDescriptor deviceDescriptor = ParameterFactory.newInstance().getDeviceDescriptor(deviceName);
			// Only a null TGM name falls back to "". An empty value is returned as it is.
			if (!(deviceDescriptor == null || deviceDescriptor.getTgmName() == null)) {
				tgmName = deviceDescriptor.getTgmName();
			}
		}
		return tgmName;
	}

	/**
	 * Returns the accelerator name or an empty string if not acyclic device or invalid name.
	 * 
	 * @param name
	 *            device name
	 * 
	 * @return the accelerator name or an empty string if not acyclic device or invalid name.
	 */
	public static String getAccelerator(String name) {
		String acelerator = "";
		if (name != null) {
			String deviceName = name;
			if (Parameters.isParameterName(name)) {
				deviceName = Parameters.extractDeviceName(name);
			}
			DeviceDescriptor deviceDescriptor = ParameterFactory.newInstance().getDeviceDescriptor(deviceName);
			// The accelerator is taken from the device's logical location.
			if (!(deviceDescriptor == null || deviceDescriptor.getLogicalLocation() == null)) {
				acelerator = deviceDescriptor.getLogicalLocation();
			}
		}
		return acelerator;
	}

	/**
	 * Retrieves a parameter's status property. This might be used to check the status of a parameter, including the associated status
	 * property for a parameter property (when present)
	 * 
	 * @param parameterName
	 *            the parameter name
	 * 
	 * @return the status property name
	 */
	public static String getStatusProperty(String parameterName) {
		String statusProperty = DEFAULT_STRING;
		if (parameterName != null) {
			String deviceName = parameterName;
			if (Parameters.isParameterName(parameterName)) {
				deviceName = Parameters.extractDeviceName(parameterName);
			}

			DeviceDescriptor deviceDescriptor = ParameterFactory.newInstance().getDeviceDescriptor(deviceName);

			// This is the device-level status property, the same for every property of that
			// device.
			if (!(deviceDescriptor == null || deviceDescriptor.getStatusProperty() == null)) {
				statusProperty = deviceDescriptor.getStatusProperty();
			}
		}
		return statusProperty;
	}

	/**
	 * gets the characteristic of a parameter <code>deviceName/propertyName</code> corresponding to
	 * <code>characteristicName</code>, extracted from the corresponding <code>SimpleDescriptor</code> as a string value to be parsed as a
	 * boolean. If the <code>parameterName</code> is not valid, or if no <code>SimpleDescriptor</code> describes the taget parameter,
	 * <code>false</code> is returned.
	 * 
	 * @param parameterName
	 *            the parameter name
	 * @param characteristicName
	 *            value characteristic
	 * 
	 * @return false in any case when there is a problem retrieving the descriptor, <code>true</code> if the value equals "true"
	 */
	public static boolean getValueDescriptorCharacteristicAsBoolean(String parameterName, String characteristicName) {
		boolean returnedValue = false;
		String characteristicValue = getValueDescriptorCharacteristicAsString(parameterName, characteristicName);
		if (characteristicValue != null) {
			// Exact match against "true". Null, "" or "TRUE" give false.
			returnedValue = characteristicValue.equals(Boolean.TRUE.toString());
		}
		return returnedValue;
	}

	/**
	 * gets the characteristic of a parameter <code>deviceName/propertyName</code> corresponding to
	 * <code>characteristicName</code>, extracted from the corresponding <code>SimpleDescriptor</code>
	 * 
	 * @param parameterName
	 *            the parameter name
	 * @param characteristicName
	 *            value characteristic
	 * 
	 * @return <code>null</code> in any case when there is a problem retrieving the descriptor or if the <code>characteristicName</code> is not
	 *         defined, the corresponding String value otherwise
	 * 
	 * @see ParameterDescriptor
	 * @see ValueDescriptor
	 */
	public static String getValueDescriptorCharacteristicAsString(String parameterName, String characteristicName) {
		String returnedValue = null;
		if (parameterName != null) {
			try {
				ValueDescriptor valueDescriptor = ParameterFactory.newInstance().getValueDescriptor(parameterName);
				SimpleDescriptor simpleDescriptor = null;
				if (valueDescriptor != null) {
					if (valueDescriptor.getType().equals(Type.SIMPLE)) {
						simpleDescriptor = (SimpleDescriptor) valueDescriptor;
					} else if (valueDescriptor.getType().equals(Type.MAP)) {
						simpleDescriptor = ((MapDescriptor) valueDescriptor).get(Parameters.extractPropertyField(parameterName));
					}
				}
				if (simpleDescriptor != null) {
					// The raw value is returned, so an empty characteristic comes back as "", not
					// null.
					returnedValue = simpleDescriptor.getExtraCharacteristic(characteristicName);
				}
			} catch (ParameterException e) {
				// do nothing, return null
			}
		}
		return returnedValue;
	}

	/**
	 * Gets the characteristic of a parameter <code>deviceName/propertyName</code> corresponding to
	 * <code>characteristicName</code>, extracted from the corresponding <code>ParameterDescriptor</code> as a string value to be parsed as a
	 * boolean. If the <code>parameterName</code> is not valid, or if no <code>ParameterDescriptor</code> describes the target parameter,
	 * <code>false</code> is returned.
	 * 
	 * @param parameterName
	 *            the parameter name
	 * @param characteristicName
	 *            parameter characteristic
	 * 
	 * @return false in any case when there is a problem retrieving the descriptor, <code>true</code> if the value equals "true"
	 * 
	 * @see ParameterDescriptor
	 */
	public static boolean getParameterDescriptorCharacteristicAsBoolean(String parameterName, String characteristicName) {
		boolean returnedValue = false;
		String characteristicValue = getParameterDescriptorCharacteristicAsString(parameterName, characteristicName);
		if (characteristicValue != null) {
			// Exact match against "true". Any other value, or a missing one, gives false.
			returnedValue = characteristicValue.equals(Boolean.TRUE.toString());
		}
		return returnedValue;
	}

	/**
	 * Gets the characteristic of a parameter <code>deviceName/propertyName</code> corresponding to
	 * <code>characteristicName</code>, extracted from the corresponding <code>ParameterDescriptor</code>
	 * 
	 * 
	 * @param parameterName
	 *            the parameter name
	 * @param characteristicName
	 *            parameter characteristic
	 * 
	 * @return <code>null</code> in any case when there is a problem retrieving the descriptor or if the <code>characteristicName</code> is not
	 *         defined, the corresponding String value otherwise
	 * 
	 * @see ParameterDescriptor
	 */
	public static String getParameterDescriptorCharacteristicAsString(String parameterName, String characteristicName) {
		String returnedValue = null;
		if (parameterName != null) {
			try {
				ParameterDescriptor parameterDescriptor = ParameterFactory.newInstance().getParameterDescriptor(parameterName);
				if (parameterDescriptor != null) {
					// Read from the whole parameter descriptor. Map fields are not looked at here,
					// unlike the ValueDescriptor variant.
					returnedValue = parameterDescriptor.getExtraCharacteristic(characteristicName);
				}
			} catch (ParameterException e) {
				// do nothing, return null
			}
		}
		return returnedValue;
	}
}
