/*
 * Predicate over devices built with fluent setters or static factories. A criterion left null is
 * ignored. Every criterion that is set must match, and within one criterion a single matching
 * value is enough. A filter with no criterion set accepts every device. Setters return the same
 * instance, so calls can be chained after a factory.
 */
package cern.lsa.domain.devices;

import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.util.Filters;
import cern.accsoft.commons.util.Nameds;

import java.util.Collection;
import java.util.Collections;

/**
 * Utility class for generating/filtering devices matching specific criteria. When filtering devices, the logical operator
 * AND is applied between parameters. Within a single parameter, the logical operator OR is applied.
 */
public class DeviceFilter implements Filters.Filter<Device> {

    /**
     * Null means no zone restriction, while an empty collection rejects every device because
     * contains never succeeds.
     */
    private Collection<AcceleratorZone> acceleratorZones;
    private Collection<String> deviceTypeNames;
    private Collection<String> deviceGroupNames;
    private Collection<DeviceTypeVersion> deviceTypeVersions;

    public static DeviceFilter deviceTypeName(final String deviceTypeName) {
        return new DeviceFilter().setDeviceTypeName(deviceTypeName);
    }

    public static DeviceFilter deviceTypeNames(final Collection<String> deviceTypeNames) {
        return new DeviceFilter().setDeviceTypeNames(deviceTypeNames);
    }

    public static DeviceFilter deviceGroupName(final String deviceGroupName) {
        return new DeviceFilter().setDeviceGroupName(deviceGroupName);
    }

    public static DeviceFilter acceleratorZone(final AcceleratorZone acceleratorZone) {
        // Wraps the zone in an immutable singleton; a null zone gives a set that matches only
        // devices whose zone is null.
        return acceleratorZoneIn(Collections.singleton(acceleratorZone));
    }

    public static DeviceFilter acceleratorZoneIn(final Collection<AcceleratorZone> acceleratorZones) {
        return new DeviceFilter().setAcceleratorZones(acceleratorZones);
    }

    public DeviceFilter setAcceleratorZone(final AcceleratorZone acceleratorZone) {
        return setAcceleratorZones(Collections.singleton(acceleratorZone));
    }

    public DeviceFilter setAcceleratorZones(final Collection<AcceleratorZone> acceleratorZones) {
        this.acceleratorZones = acceleratorZones;
        return this;
    }

    public DeviceFilter setDeviceGroupName(final String deviceGroupName) {
        return setDeviceGroupNames(Collections.singleton(deviceGroupName));
    }

    public DeviceFilter setDeviceGroupNames(final Collection<String> deviceGroupNames) {
        this.deviceGroupNames = deviceGroupNames;
        return this;
    }

    /**
     * Shares its field with setDeviceTypeName(s), so whichever of these setters is called last
     * decides the type restriction.
     */
    public DeviceFilter setDeviceType(final DeviceType deviceType) {
        return setDeviceTypes(Collections.singleton(deviceType));
    }

    public DeviceFilter setDeviceTypes(Collection<DeviceType> deviceTypes) {
        // Only the type names are kept, so the check later compares names and not DeviceType
        // objects.
        this.deviceTypeNames = Nameds.getNames(deviceTypes);
        return this;
    }

    public DeviceFilter setDeviceTypeName(final String deviceTypeName) {
        return setDeviceTypeNames(Collections.singleton(deviceTypeName));
    }

    public DeviceFilter setDeviceTypeNames(final Collection<String> deviceTypeNames) {
        this.deviceTypeNames = deviceTypeNames;
        return this;
    }

    public DeviceFilter setDeviceTypeVersions(final Collection<DeviceTypeVersion> deviceTypeVersions) {
        this.deviceTypeVersions = deviceTypeVersions;
        return this;
    }

    @Override
    public boolean accepts(final Device device) {
        // Checks run in the order zone, groups, type name, type version, and the first failing
        // check returns false.
        if (acceleratorZones != null) {
            if (!acceleratorZones.contains(device.getAcceleratorZone())) {
                return false;
            }
        }
        if (deviceGroupNames != null) {
            boolean found = false;
            // Example: a device in groups {A,B} checked against {B,C} stops at B and passes;
            // checked against {C} nothing matches and it is rejected. A device with no groups is
            // always rejected once groups are filtered.
            for (String deviceGroup : device.getDeviceGroups()) {
                if (deviceGroupNames.contains(deviceGroup)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        if (deviceTypeNames != null) {
            // Compares by type name, so distinct type objects that share a name both match.
            if (!deviceTypeNames.contains(device.getDeviceTypeVersion().getDeviceType().getName())) {
                return false;
            }
        }
        if (deviceTypeVersions != null) {
            // Exact version membership: listing one version of a type does not admit devices on
            // another version of that type.
            if (!deviceTypeVersions.contains(device.getDeviceTypeVersion())) {
                return false;
            }
        }

        return true;
    }

}
