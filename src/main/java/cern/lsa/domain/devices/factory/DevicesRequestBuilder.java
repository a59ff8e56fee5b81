/*
 * Gathers device query criteria for a DevicesRequest into a string-keyed map of Serializable
 * values and hands a copy of that map to DevicesRequestImpl. Each static by... factory sets one
 * criterion on a new builder and builds immediately. Chained instance setters let several criteria
 * go into one request. Single-value setters wrap their argument in a one-element collection and
 * delegate to the matching collection setter, so both forms write the same key. Each setter
 * replaces any earlier value under its key, and build refuses a builder on which no setter was
 * called.
 */
package cern.lsa.domain.devices.factory;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.commons.Entities;
import cern.lsa.domain.devices.DeviceGroup;
import cern.lsa.domain.devices.DeviceMetaTypeEnum;
import cern.lsa.domain.devices.DeviceTypeVersion;
import cern.lsa.domain.devices.DevicesRequest;
import cern.lsa.domain.devices.spi.DevicesRequestImpl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * This class is a not thread safe builder implementation for {@link DevicesRequest}.
 */
public class DevicesRequestBuilder {

    /**
     * Keys are literal strings and the map reaches DevicesRequestImpl unchanged, so key spelling
     * decides where each value lands. Collections are copied into HashSet before storing, which
     * makes them Serializable and independent of the caller's collection.
     */
    protected final Map<String, Serializable> attributes = new HashMap<>();

    /**
     * Create new DevicesRequest with given device name.
     */
    public static DevicesRequest byDeviceName(String deviceName) {
        // Like every by... factory here, this uses a fresh builder per call, so the returned
        // requests share no builder state.
        return new DevicesRequestBuilder().setDeviceName(deviceName).build();
    }

    /**
     * Create new DevicesRequest with given device names.
     */
    public static DevicesRequest byDeviceNames(Collection<String> deviceNames) {
        return new DevicesRequestBuilder().setDeviceNames(deviceNames).build();
    }

    /**
     * Create new DevicesRequest with given device name pattern.
     */
    public static DevicesRequest byDeviceNamePattern(String deviceNamePattern) {
        return new DevicesRequestBuilder().setDeviceNamePattern(deviceNamePattern).build();
    }

    /**
     * Create new DevicesRequest for the given accelerator.
     */
    public static DevicesRequest byAccelerator(Accelerator accelerator) {
        return new DevicesRequestBuilder().setAccelerator(accelerator).build();
    }

    /**
     * Create new DevicesRequest for the given accelerator zone.
     */
    public static DevicesRequest byAcceleratorZone(AcceleratorZone acceleratorZone) {
        return new DevicesRequestBuilder().setAcceleratorZone(acceleratorZone).build();
    }

    /**
     * Create new DevicesRequest for the given accelerator zones.
     */
    public static DevicesRequest byAcceleratorZones(Collection<? extends AcceleratorZone> acceleratorZones) {
        // The wildcard bound accepts a collection of any AcceleratorZone subtype; the setter
        // copies it into a HashSet.
        return new DevicesRequestBuilder().setAcceleratorZones(acceleratorZones).build();
    }

    public static DevicesRequest byDeviceTypeName(String deviceTypeName) {
        return new DevicesRequestBuilder().setDeviceTypeName(deviceTypeName).build();
    }

    public static DevicesRequest byDeviceTypeVersion(DeviceTypeVersion deviceTypeVersion) {
        return new DevicesRequestBuilder().setDeviceTypeVersion(deviceTypeVersion).build();
    }

    public static DevicesRequest byDeviceTypeVersions(Collection<DeviceTypeVersion> deviceTypeVersions) {
        return new DevicesRequestBuilder().setDeviceTypeVersions(deviceTypeVersions).build();
    }

    public static DevicesRequest byDeviceTypeNames(Collection<String> deviceTypeNames) {
        return new DevicesRequestBuilder().setDeviceTypeNames(deviceTypeNames).build();
    }


    /**
     * Create a new DevicesRequest that filters by a group name.
     */
    public static DevicesRequest byDeviceGroupName(String deviceGroupName) {
        return new DevicesRequestBuilder().setDeviceGroupName(deviceGroupName).build();
    }

    /**
     * Create a new DevicesRequest that filters by group names.
     */
    public static DevicesRequest byDeviceGroupNames(Collection<String> deviceGroupNames) {
        return new DevicesRequestBuilder().setDeviceGroupNames(deviceGroupNames).build();
    }

    /**
     * Create a new DevicesRequest that filters by a device group.
     */
    public static DevicesRequest byDeviceGroup(DeviceGroup deviceGroup) {
        // Stores the group's id rather than its name, so this factory fills the deviceGroupIds
        // entry, while byDeviceGroupName fills deviceGroupNames.
        return new DevicesRequestBuilder().setDeviceGroup(deviceGroup).build();
    }

    /**
     * Create a new DevicesRequest that filters by device groups.
     */
    public static DevicesRequest byDeviceGroups(Collection<DeviceGroup> deviceGroups) {
        return new DevicesRequestBuilder().setDeviceGroups(deviceGroups).build();
    }

    /**
     * Creates a new DevicesRequest that filters by particle transfer.
     */
    public static DevicesRequest byParticleTransfer(ParticleTransfer particleTransfer) {
        return new DevicesRequestBuilder().setParticleTransfer(particleTransfer).build();
    }

    /**
     * Creates a new DevicesRequest that filters by particle transfers.
     */
    public static DevicesRequest byParticleTransfers(Collection<? extends ParticleTransfer> particleTransfers) {
        return new DevicesRequestBuilder().setParticleTransfers(particleTransfers).build();
    }

    /**
     * Create a new DevicesRequest that filters by an element name.
     */
    public static DevicesRequest byElementName(String elementName) {
        return new DevicesRequestBuilder().setElementName(elementName).build();
    }

    /**
     * Create a new DevicesRequest that filters by device aliases.
     */
    public static DevicesRequest byDeviceAliases(Collection<String> aliases) {
        return new DevicesRequestBuilder().setDeviceAliases(aliases).build();
    }

    public static DevicesRequest byFecNames(Collection<String> fecNames) {
        return new DevicesRequestBuilder().setFecNames(fecNames).build();
    }

    public static DevicesRequest byFecName(String fecName) {
        return new DevicesRequestBuilder().setFecName(fecName).build();
    }

    /**
     * @deprecated use static method to create DevicesRequest instead
     */
    @Deprecated
    public static DevicesRequestBuilder newInstance() {
        return new DevicesRequestBuilder();
    }

    public DevicesRequestBuilder setAccelerator(Accelerator accelerator) {
        // Throws ClassCastException when the Accelerator implementation is not Serializable; null
        // is stored as a null value.
        this.attributes.put("DevicesRequestImpl.accelerator", (Serializable) accelerator);
        return this;
    }

    public DevicesRequestBuilder setAcceleratorZone(AcceleratorZone acceleratorZone) {
        // For example, setAcceleratorZone(z) stores HashSet {z} under the accZones key and
        // replaces any zones set before.
        return setAcceleratorZones(Collections.singleton(acceleratorZone));
    }

    public DevicesRequestBuilder setAcceleratorZones(Collection<? extends AcceleratorZone> acceleratorZones) {
        this.attributes.put("DevicesRequestImpl.accZones", new HashSet<>(acceleratorZones));
        return this;
    }

    public DevicesRequestBuilder setParticleTransfer(ParticleTransfer particleTransfer) {
        return setParticleTransfers(Collections.singleton(particleTransfer));
    }

    public DevicesRequestBuilder setParticleTransfers(Collection<? extends ParticleTransfer> particleTransfers) {
        // This is the only setter in the class that checks its collection argument, and the check
        // runs before anything is written, so if it throws, the map is left unchanged.
        Assert.notEmpty(particleTransfers, "At least one particle transfer must be specified");
        attributes.put("DevicesRequestImpl.particleTransfers", new HashSet<>(particleTransfers));
        return this;
    }

    public DevicesRequestBuilder setDeviceTypeName(String deviceTypeName) {
        return setDeviceTypeNames(Collections.singleton(deviceTypeName));
    }

    public DevicesRequestBuilder setDeviceTypeNames(Collection<String> deviceTypeNames) {
        // A null collection makes the HashSet constructor throw NullPointerException; duplicate
        // names collapse into one entry.
        this.attributes.put("DevicesRequestImpl.deviceTypeNames", new HashSet<>(deviceTypeNames));
        return this;
    }

    public DevicesRequestBuilder setDeviceTypeNamePattern(String typeNamePattern) {
        this.attributes.put("DevicesRequestImpl.deviceTypeNamePattern", typeNamePattern);
        return this;
    }

    public DevicesRequestBuilder setDeviceName(String deviceName) {
        // Calling setDeviceName("X") and then setDeviceNames(List.of("Y","Z")) leaves only
        // {"Y","Z"}, since both write the deviceNames key.
        return setDeviceNames(Collections.singleton(deviceName));
    }

    public DevicesRequestBuilder setDeviceNames(Collection<String> deviceNames) {
        this.attributes.put("DevicesRequestImpl.deviceNames", new HashSet<>(deviceNames));
        return this;
    }

    public DevicesRequestBuilder setDeviceNamePattern(String pattern) {
        this.attributes.put("DevicesRequestImpl.deviceNamePattern", pattern);
        return this;
    }

    public DevicesRequestBuilder setMetaType(DeviceMetaTypeEnum metaType) {
        this.attributes.put("DevicesRequestImpl.metaType", metaType);
        return this;
    }

    public DevicesRequestBuilder setMultiplexed(Boolean multiplexed) {
        // The boxed parameter allows null; the key then exists with a null value, which still
        // satisfies the non-empty check in build.
        this.attributes.put("DevicesRequestImpl.multiplexed", multiplexed);
        return this;
    }

    public DevicesRequestBuilder setDeviceGroupName(String deviceGroupName) {
        return setDeviceGroupNames(Collections.singleton(deviceGroupName));
    }

    public DevicesRequestBuilder setDeviceGroupNames(Collection<String> deviceGroupNames) {
        this.attributes.put("DevicesRequestImpl.deviceGroupNames", new HashSet<>(deviceGroupNames));
        return this;
    }

    public DevicesRequestBuilder setDeviceTypeVersion(DeviceTypeVersion deviceTypeVersion) {
        return setDeviceTypeVersions(Collections.singleton(deviceTypeVersion));
    }

    public DevicesRequestBuilder setDeviceTypeVersions(Collection<DeviceTypeVersion> deviceTypeVersions) {
        this.attributes.put("DeviceRequestImpl.deviceTypeVersions", new HashSet<>(deviceTypeVersions));
        return this;
    }

    public DevicesRequestBuilder setDeviceGroup(DeviceGroup deviceGroup) {
        return setDeviceGroups(Collections.singleton(deviceGroup));
    }

    public DevicesRequestBuilder setDeviceGroups(Collection<DeviceGroup> deviceGroups) {
        // Entities.getIdsSet turns the groups into their ids; the cast fails at runtime with
        // ClassCastException if the returned set is not Serializable.
        this.attributes.put("DevicesRequestImpl.deviceGroupIds", (Serializable) Entities.getIdsSet(deviceGroups));
        return this;
    }

    public DevicesRequestBuilder setElementName(String elementName) {
        this.attributes.put("DevicesRequestImpl.elementName", elementName);
        return this;
    }

    public DevicesRequestBuilder setDeviceAliases(Collection<String> aliases) {
        this.attributes.put("DevicesRequestImpl.deviceAlias", new HashSet<>(aliases));
        return this;
    }

    public DevicesRequestBuilder setFecNames(Collection<String> fecNames) {
        this.attributes.put("DevicesRequestImpl.fecNames", new HashSet<>(fecNames));
        return this;
    }
    
    public DevicesRequestBuilder setFecName(String fecName) {
        // Arrays.asList gives a one-element list that setFecNames copies into a HashSet, the same
        // outcome as the singleton wrapping in the other single-value setters.
        return this.setFecNames(Arrays.asList(fecName));
    }

    public DevicesRequestBuilder setExistInLsaOnly(boolean existInLsaOnly) {
        // The primitive argument is autoboxed to Boolean, so unlike setMultiplexed this setter can
        // never store null.
        this.attributes.put("DeviceRequestImpl.existInLsaOnly", existInLsaOnly);
        return this;
    }

    /**
     * Build a devices request with the set criteria.
     */
    public DevicesRequest build() {
        // Only the presence of keys is checked, not their values; setElementName(null) on its own
        // is enough to pass.
        if (this.attributes.isEmpty()) {
            throw new IllegalArgumentException("At least one criteria must be specified when creating DevicesRequest");
        }
        // Building from a copy of the map means later setter calls on this builder do not change
        // requests already built, so one builder can produce several requests.
        return new DevicesRequestImpl(new HashMap<>(this.attributes));
    }

}
