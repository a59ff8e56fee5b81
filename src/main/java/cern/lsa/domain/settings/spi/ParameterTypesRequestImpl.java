package cern.lsa.domain.settings.spi;

import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.settings.ParameterTypesRequest;

import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@link ParameterTypesRequest}. Valid keys for the used {@link PropertiesHolder} implementation are
 * defined as constants of this class.
 */
public class ParameterTypesRequestImpl extends AbstractPropertiesHolder implements ParameterTypesRequest {

	/**
	 * The getters cast stored values, so each key must hold the documented type or reading it
	 * fails with ClassCastException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Key for the {@link PropertiesHolder} implementation. Can give the names of requested {@link ParameterType}s.
	 * Expects a {@link Set} of {@link String} as value.
	 */
	public static final String PARAMETER_TYPE_NAMES = "ParameterTypesRequestImpl.parameterTypeNames";

	/**
	 * Key for the {@link PropertiesHolder} implementation. Can give the names of the {@link DeviceType}s for which the
	 * requested {@link ParameterType}s should be returned. Expects a {@link Set} of {@link String} as value.
	 */
	public static final String DEVICE_TYPE_NAMES = "ParameterTypesRequestImpl.deviceTypeNames";

	/**
	 * Key for the {@link PropertiesHolder} implementation. Could mean all {@link ParameterType}s or no
	 * {@link ParameterType}. Expects a {@link Boolean} as value.
	 */
	public static final String ALL_PARAMETER_TYPES_REQUESTED = "ParameterTypesRequestImpl.allParameterTypesRequested";

	/**
	 * Creates a new {@link ParameterTypesRequest} using the provided property attributes.
	 * 
	 * @param attributes
	 *            the property attributes
	 */
	public ParameterTypesRequestImpl(Map<String, Object> attributes) {
		super(attributes);
	}

	@Override
	public Set<String> getParameterTypeNames() {
		return getPropertyAsSet(PARAMETER_TYPE_NAMES, String.class);
	}

	@Override
	public Set<String> getDeviceTypeNames() {
		return getPropertyAsSet(DEVICE_TYPE_NAMES, String.class);
	}

	@Override
	public boolean isAllParameterTypesRequested() {
		// A missing key is read as false, so leaving the key out is the same as explicitly not
		// requesting all types.
		Boolean allParameterTypesRequested = (Boolean) getProperty(ALL_PARAMETER_TYPES_REQUESTED);
		return allParameterTypesRequested == null ? false : allParameterTypesRequested;
	}

}
