/*
 * Groups the parameters that belong to one property of one device and derives shared facts from
 * them. The constructor sorts the given parameters by their natural order and takes the first as
 * reference for criticality, device type name, device name and property name. It then asserts that
 * every parameter agrees on criticality, device type name and device name. Equality and hashing
 * rely only on device name and property name, and parameter and field-name views are rebuilt on
 * demand, optionally leaving out the signature parameter.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.devices.DeviceType;
import cern.lsa.domain.settings.DevicePropertyParameters;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.Parameters;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class DevicePropertyParametersImpl implements DevicePropertyParameters, Serializable {
	private static final long serialVersionUID = 1L;

	private final boolean isCritical;
	private final String deviceClassName;
	private final String deviceName;
	private final String propertyName;
	private final String devicePropertyName;
	private final SortedSet<Parameter> allParameters;

	public DevicePropertyParametersImpl(Set<Parameter> relatedParameters) {
		// A null or empty set fails here, before the first element is read.
		Assert.notEmpty(relatedParameters, "Parameters set is null/empty");

		// Copies into a TreeSet, so Parameter must be mutually comparable, later changes to the
		// caller's set do not reach this object, and elements that compare as equal collapse into
		// one.
		this.allParameters = new TreeSet<>(relatedParameters);

		Parameter firstParameter = allParameters.iterator().next();
		isCritical = firstParameter.isCritical();
		deviceClassName = firstParameter.getDevice().getDeviceType().getName();
		deviceName = firstParameter.getDevice().getName();
		propertyName = Parameters.getPropertyName(firstParameter);
		// Built from the device and property names with null as the third part.
		devicePropertyName = Parameters.constructParameterName(deviceName, propertyName, null);

		for (Parameter parameter : allParameters) {

			Assert.isTrue(isCritical == parameter.isCritical());

			Device device = parameter.getDevice();
			DeviceType deviceType = device.getDeviceType();

			Assert.isTrue(deviceClassName.equals(deviceType.getName()));
			Assert.isTrue(deviceName.equals(device.getName()));

		}

	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DevicePropertyParameters [ deviceClassName=").append(deviceClassName);
		builder.append(", deviceName=").append(deviceName);
		builder.append(", propertyName=").append(propertyName);
		builder.append(", isCritical=").append(isCritical);
		Parameter signature = getSignature();
		builder.append(", signatureParameter=").append(signature == null ? "null" : signature.getName());
		builder.append(", allParameters=").append(Nameds.getNames(getParameters()));
		builder.append(", allButSignature=").append(Nameds.getNames(getParameters(false))).append(" ]");
		return builder.toString();
	}

	@Override
    public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same two fields that equals compares, so two instances for the same device
		// property are interchangeable in hash collections even when their parameter sets differ.
		result = prime * result + ((deviceName == null) ? 0 : deviceName.hashCode());
		result = prime * result + ((propertyName == null) ? 0 : propertyName.hashCode());
		return result;
	}

	@Override
    public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		DevicePropertyParametersImpl other = (DevicePropertyParametersImpl) obj;
		if (deviceName == null) {
			if (other.deviceName != null) {
				return false;
			}
		} else if (!deviceName.equals(other.deviceName)) {
			return false;
		}
		if (propertyName == null) {
			if (other.propertyName != null) {
				return false;
			}
		} else if (!propertyName.equals(other.propertyName)) {
			return false;
		}
		return true;
	}

	@Override
	public String getDeviceClassName() {
		return deviceClassName;
	}

	@Override
	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public String getPropertyName() {
		return propertyName;
	}

	@Override
	public String getDevicePropertyName() {
		return devicePropertyName;
	}

	@Override
	public Parameter getSignature() {
		// Returns the first parameter in sorted order for which Parameters.isSignatureParameter
		// holds, or null when there is none; toString and getParameters(false) both handle the
		// null.
		for (Parameter parameter : allParameters) {
			if (Parameters.isSignatureParameter(parameter)) {
				return parameter;
			}
		}
		return null;
	}

	@Override
	public SortedSet<Parameter> getParameters() {
		return getParameters(true);
	}

	@Override
	public SortedSet<Parameter> getParameters(boolean includeSignature) {
		if (includeSignature) {
			return Collections.unmodifiableSortedSet(allParameters);
		} else {
			Parameter signatureParameter = getSignature();
			// Works on a fresh copy so allParameters keeps the signature. Both branches return
			// read-only views, the first one backed directly by allParameters.
			SortedSet<Parameter> resultSet = new TreeSet<>(allParameters);

			if (signatureParameter != null) {
				resultSet.remove(signatureParameter);
			}

			return Collections.unmodifiableSortedSet(resultSet);
		}
	}

	@Override
	public SortedSet<String> getFieldNames() {
		return getFieldNames(true);
	}

	@Override
	public SortedSet<String> getFieldNames(boolean includeSignature) {
		SortedSet<String> fieldNames = new TreeSet<>();
		for (Parameter parameter : getParameters(includeSignature)) {
			// Field names go into a sorted set, so two parameters sharing a field name yield one
			// entry.
			fieldNames.add(parameter.getType().getFieldName());
		}

		return Collections.unmodifiableSortedSet(fieldNames);
	}

	@Override
	public boolean isCritical() {
		return isCritical;
	}

}
