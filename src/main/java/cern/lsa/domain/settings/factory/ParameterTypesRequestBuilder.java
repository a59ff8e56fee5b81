/*
 * Collects the criteria for a ParameterTypesRequest in a string-keyed map and passes a copy to
 * ParameterTypesRequestImpl. The static factories each set one criterion and build at once.
 * ALL_PARAMETER_TYPES is built once when the class loads, through a private flag setter that
 * callers cannot reach. build only requires the map to be non-empty; it does not check which
 * criteria are combined.
 */
package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.settings.ParameterTypesRequest;
import cern.lsa.domain.settings.spi.ParameterTypesRequestImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ParameterTypesRequestBuilder {
	/**
	 * The all-types flag can be set only by the private setter, so this shared constant is the one
	 * way callers get an all-types request from this builder.
	 */
	public static final ParameterTypesRequest ALL_PARAMETER_TYPES = new ParameterTypesRequestBuilder()
			.setAllParameterTypesRequested().build();
	protected final Map<String, Object> attributes = new HashMap<>();

	public static ParameterTypesRequest byDeviceTypeNames(Collection<String> deviceTypeNames) {
		return new ParameterTypesRequestBuilder()
				.setDeviceTypeNames(deviceTypeNames)
				.build();
	}

	public static ParameterTypesRequest byDeviceTypeName(String deviceTypeName) {
		return new ParameterTypesRequestBuilder()
				.setDeviceTypeName(deviceTypeName)
				.build();
	}

	public static ParameterTypesRequest byParameterTypeNames(Collection<String> parameterTypeNames) {
		return new ParameterTypesRequestBuilder()
				.setParameterTypeNames(parameterTypeNames)
				.build();
	}

	public static ParameterTypesRequest byParameterTypeNames(String... parameterTypeNames) {
		return new ParameterTypesRequestBuilder()
				.setParameterTypeNames(Arrays.asList(parameterTypeNames))
				.build();
	}

	public static ParameterTypesRequest byParameterTypeName(String parameterTypeName) {
		return new ParameterTypesRequestBuilder()
				.setParameterTypeName(parameterTypeName)
				.build();
	}

	@Deprecated
	public static ParameterTypesRequestBuilder newInstance() {
		return new ParameterTypesRequestBuilder();
	}

	public ParameterTypesRequestBuilder setDeviceTypeNames(Collection<String> deviceTypeNames) {
		// Copying into a HashSet removes duplicate names and detaches the entry from the caller's
		// collection.
		attributes.put("ParameterTypesRequestImpl.deviceTypeNames", new HashSet<>(deviceTypeNames));
		return this;
	}

	public ParameterTypesRequestBuilder setDeviceTypeName(String deviceTypeName) {
		// Shares its key with setDeviceTypeNames, so whichever of the two is called last decides
		// the device type names.
		attributes.put("ParameterTypesRequestImpl.deviceTypeNames", new HashSet<>(Arrays.asList(deviceTypeName)));
		return this;
	}

	public ParameterTypesRequestBuilder setParameterTypeNames(Collection<String> typeNames) {
		attributes.put("ParameterTypesRequestImpl.parameterTypeNames", new HashSet<>(typeNames));
		return this;
	}

	public ParameterTypesRequestBuilder setParameterTypeName(String typeName) {
		// Delegates through a one-element list, so it replaces any type names set earlier instead
		// of adding to them.
		return setParameterTypeNames(Arrays.asList(typeName));
	}

	private ParameterTypesRequestBuilder setAllParameterTypesRequested() {
		attributes.put("ParameterTypesRequestImpl.allParameterTypesRequested", Boolean.TRUE);
		return this;
	}

	public ParameterTypesRequest build() {
		// Any single criterion is enough to pass. The map is copied, so later setter calls do not
		// change a request already built.
		Assert.isTrue(!this.attributes.isEmpty(), "At least one criteria must be specified when creating ParameterTypesRequest");
		return new ParameterTypesRequestImpl(new HashMap<>(this.attributes));
	}
}
