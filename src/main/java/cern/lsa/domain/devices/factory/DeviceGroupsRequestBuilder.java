/*
 * Collects device-group query criteria in a string-keyed attribute map and turns them into a
 * DeviceGroupsRequestImpl. Each static by... method makes a fresh builder, sets one criterion and
 * builds at once. The instance setters can instead be chained to put several criteria into one
 * request before a single build call. Setters only write map entries, so calling one twice keeps
 * the last value, and build requires that at least one entry exists.
 */
package cern.lsa.domain.devices.factory;

import cern.accsoft.commons.domain.Accelerator;
import cern.lsa.domain.devices.DeviceGroupType;
import cern.lsa.domain.devices.DeviceGroupsRequest;
import cern.lsa.domain.devices.spi.DeviceGroupsRequestImpl;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * This class is a not thread safe builder implementation for {@link DeviceGroupsRequest}.
 */
public class DeviceGroupsRequestBuilder {

    /**
     * Keys are literal strings, and the map is handed to DeviceGroupsRequestImpl as is, so the
     * spelling of a key decides where its value ends up. Values must be Serializable, which is why
     * non-String arguments are cast or copied into a HashSet.
     */
    protected final Map<String, Serializable> attributes = new HashMap<>();

    /**
     * Create new DeviceGroupsRequest for the given accelerator.
     */
    public static DeviceGroupsRequest byAccelerator(Accelerator accelerator) {
        return new DeviceGroupsRequestBuilder().setAccelerator(accelerator).build();
    }

    /**
     * Creates a new DeviceGroupsRequest that filters by name pattern.
     */
    public static DeviceGroupsRequest byDeviceGroupNamePattern(String deviceGroupNamePattern) {
        return new DeviceGroupsRequestBuilder().setDeviceGroupNamePattern(deviceGroupNamePattern).build();
    }

    public static DeviceGroupsRequest byDeviceGroupNames(Collection<String> deviceGroupNames) {
        return new DeviceGroupsRequestBuilder().setDeviceGroupNames(deviceGroupNames).build();
    }

    public static DeviceGroupsRequest byDeviceGroupType(DeviceGroupType deviceGroupType) {
        return new DeviceGroupsRequestBuilder().setDeviceGroupType(deviceGroupType).build();
    }

    public static DeviceGroupsRequest byDeviceGroupTypes(Collection<DeviceGroupType> deviceGroupTypes) {
        return new DeviceGroupsRequestBuilder().setDeviceGroupTypes(deviceGroupTypes).build();
    }

    /**
     * @deprecated use static method to create DeviceGroupsRequest instead
     */
    @Deprecated
    public static DeviceGroupsRequestBuilder newInstance() {
        return new DeviceGroupsRequestBuilder();
    }

    public DeviceGroupsRequestBuilder setAccelerator(Accelerator accelerator) {
        // The cast throws ClassCastException if the Accelerator implementation is not
        // Serializable; a null accelerator passes the cast and is stored as a null value.
        this.attributes.put("DeviceGroupsRequestImpl.accelerator", (Serializable) accelerator);
        return this;
    }

    public DeviceGroupsRequestBuilder setDeviceGroupNamePattern(String deviceGroupNamePattern) {
        this.attributes.put("DeviceGroupsRequestImpl.deviceGroupNamePattern", deviceGroupNamePattern);
        return this;
    }

    public DeviceGroupsRequestBuilder setDeviceGroupNames(Collection<String> deviceGroupNames) {
        // Copying into a HashSet drops duplicate names and detaches the stored set from the
        // caller's collection; a null collection makes the HashSet constructor throw
        // NullPointerException.
        this.attributes.put("DeviceGroupsRequestImpl.deviceGroupNames", new HashSet<>(deviceGroupNames));
        return this;
    }

    public DeviceGroupsRequestBuilder setDeviceGroupName(String deviceGroupName) {
        // Wraps the name and copies it, so setDeviceGroupName("A") stores a HashSet {"A"} and
        // replaces any names set earlier.
        return setDeviceGroupNames(Collections.singleton(deviceGroupName));
    }

    public DeviceGroupsRequestBuilder setDeviceGroupType(DeviceGroupType deviceGroupType) {
        return setDeviceGroupTypes(Collections.singleton(deviceGroupType));
    }

    public DeviceGroupsRequestBuilder setDeviceGroupTypes(Collection<DeviceGroupType> deviceGroupTypes) {
        this.attributes.put("DeviceGroupsRequestImpl.deviceGroupTypes", new HashSet<>(deviceGroupTypes));
        return this;
    }

    /**
     * Build a device groups request with the set parameters.
     */
    public DeviceGroupsRequest build() {
        // Only the presence of keys is checked: a setter called with null still adds an entry, so
        // that call alone passes.
        if (this.attributes.isEmpty()) {
            throw new IllegalArgumentException(
                    "At least one criteria must be specified when creating DeviceGroupsRequest");
        }
        // Building from a copy lets the builder be changed or reused after build without altering
        // requests already returned.
        return new DeviceGroupsRequestImpl(new HashMap<>(this.attributes));
    }

}
