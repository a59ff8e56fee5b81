package cern.lsa.domain.devices.factory;

import cern.accsoft.commons.domain.Accelerator;
import cern.lsa.domain.devices.DeviceTypeImplementation;
import cern.lsa.domain.devices.DeviceTypeVersionNumber;
import cern.lsa.domain.devices.DeviceTypesRequest;
import cern.lsa.domain.devices.spi.DeviceTypesRequestImpl;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * This class is a not thread safe builder implementation for {@link DeviceTypesRequest}.
 */
public class DeviceTypesRequestBuilder {

    /**
     * static usage - don't forget to filter as most likely you are interested on particular family or accelerator
     */
    public static final DeviceTypesRequest ALL_DEVICE_TYPES = new DeviceTypesRequestBuilder().setAllTypesRequested()
            .build();

    /**
     * Criteria keyed by strings that DeviceTypesRequestImpl must use too. Setting a criterion
     * again replaces its earlier value.
     */
    protected final Map<String, Serializable> attributes = new HashMap<>();

    /**
     * @return DeviceTypesRequest by {@link Accelerator}
     */
    public static DeviceTypesRequest byAccelerator(Accelerator accelerator) {
        return new DeviceTypesRequestBuilder().setAccelerator(accelerator).build();
    }

    /**
     * @return DeviceTypesRequest for a given device type names {@link Collection}
     */
    public static DeviceTypesRequest byDeviceTypeNames(Collection<String> deviceTypeNames) {
        return new DeviceTypesRequestBuilder().setDeviceTypeNames(deviceTypeNames).build();
    }

    /**
     * @return DeviceTypesRequest by name pattern (can include wildcards: '?' and '*')
     */
    public static DeviceTypesRequest byDeviceTypeNamePattern(String namePattern) {
        return new DeviceTypesRequestBuilder().setDeviceTypeNamePattern(namePattern).build();
    }

    /**
     * @return DeviceTypesRequest for a {@link DeviceTypeImplementation}
     */
    public static DeviceTypesRequest byDeviceTypeNameImplementation(
            Collection<DeviceTypeImplementation> deviceTypeImplementations) {
        // Any collection of implementations is accepted here, including an empty one; a null
        // collection throws NullPointerException in the setter.
        return new DeviceTypesRequestBuilder().setDeviceTypeImplementation(deviceTypeImplementations).build();
    }

    /**
     * @deprecated use static method to create DeviceTypesRequest instead
     */
    @Deprecated
    public static DeviceTypesRequestBuilder newInstance() {
        return new DeviceTypesRequestBuilder();
    }

    public DeviceTypesRequestBuilder setAccelerator(Accelerator accelerator) {
        // The cast throws ClassCastException if the Accelerator implementation is not
        // Serializable.
        this.attributes.put("DeviceTypesRequestImpl.accelerator", (Serializable) accelerator);
        return this;
    }

    /**
     * @return this builder, set to request all device types.
     */
    private DeviceTypesRequestBuilder setAllTypesRequested() {
        // Because build rejects an empty map, this flag is the only way to get a request with no
        // other criterion. It is private, so ALL_DEVICE_TYPES is its only user.
        attributes.put("DeviceTypesRequestImpl.allTypesRequested", Boolean.TRUE);
        return this;
    }

    public DeviceTypesRequestBuilder setDeviceTypeNames(Collection<String> deviceTypeNames) {
        // Copied into a new HashSet, so the caller's collection can change afterwards. A null
        // collection throws NullPointerException.
        this.attributes.put("DeviceTypesRequestImpl.deviceTypeNames", new HashSet<>(deviceTypeNames));
        return this;
    }

    public DeviceTypesRequestBuilder setDeviceTypeNamePattern(String namePattern) {
        this.attributes.put("DeviceTypesRequestImpl.deviceTypeNamePattern", namePattern);
        return this;
    }

    public DeviceTypesRequestBuilder setDeviceTypeVersionNumber(DeviceTypeVersionNumber deviceTypeVersionNumber) {
        // The version number must also be Serializable, or the cast throws ClassCastException.
        this.attributes.put("DeviceTypesRequestImpl.deviceTypeVersionNumber", (Serializable) deviceTypeVersionNumber);
        return this;
    }

    public DeviceTypesRequestBuilder setDeviceTypeImplementation(Collection<DeviceTypeImplementation> implementations) {
        this.attributes.put("DeviceTypesRequestImpl.deviceTypeImplementation", new HashSet<>(implementations));
        return this;
    }

    /**
     * Build a device types request with the set criteria.
     */
    public DeviceTypesRequest build() {
        // A key stored with a null value, such as a null pattern, still counts as a criterion.
        if (this.attributes.isEmpty()) {
            throw new IllegalArgumentException("At least one criteria must be specified when creating DeviceTypesRequest");
        }
        // The map is copied, so reusing the builder does not change requests already built.
        return new DeviceTypesRequestImpl(new HashMap<>(this.attributes));
    }
}
