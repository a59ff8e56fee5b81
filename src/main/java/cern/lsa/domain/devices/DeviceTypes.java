/*
 * Static conversions between device types and their versions. These flatten types into all their
 * versions, collect the distinct types behind some versions, pick a type's first sorted version,
 * and index each type to its full version set. Each method checks its input with Assert before it
 * iterates.
 */
package cern.lsa.domain.devices;

import cern.accsoft.commons.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class DeviceTypes {

    public static Set<DeviceTypeVersion> toDeviceTypeVersions(final Collection<DeviceType> deviceTypes) {
        Assert.notNull(deviceTypes, "deviceTypes");
        Set<DeviceTypeVersion> result = new HashSet<DeviceTypeVersion>();

        for (DeviceType deviceType : deviceTypes) {
            // The HashSet holds each version once, even when the same version is reached through
            // more than one type.
            result.addAll(deviceType.getVersions());
        }

        return result;
    }

    public static Set<DeviceType> toDeviceTypes(final Collection<DeviceTypeVersion> deviceTypeVersions) {
        Assert.notNull(deviceTypeVersions, "deviceTypeVersions");
        Set<DeviceType> result = new HashSet<DeviceType>();

        for (DeviceTypeVersion deviceTypeVersion : deviceTypeVersions) {
            result.add(deviceTypeVersion.getDeviceType());
        }

        return result;
    }

    /**
     * Returns the latest version on the provided {@link DeviceType}, taken as the first element of its sorted versions.
     *
     * @param deviceType the device type.
     * @return the latest version of the device type.
     */
    public static DeviceTypeVersion getLatestVersion(final DeviceType deviceType) {
        Assert.notNull(deviceType, "deviceType");
        Assert.notNull(deviceType.getVersions(), "deviceType.getVersions()");
        // Returns the first element under the set's own ordering; an empty set makes first() throw
        // NoSuchElementException.
        return deviceType.getVersions().first();
    }

    public static Map<DeviceType, SortedSet<DeviceTypeVersion>> toDeviceTypeVersionByDeviceTypeMap(final Collection<DeviceTypeVersion> deviceTypeVersions) {
        Assert.notNull(deviceTypeVersions, "deviceTypeVersions");
        Map<DeviceType, SortedSet<DeviceTypeVersion>> result = new HashMap<DeviceType, SortedSet<DeviceTypeVersion>>();

        for (DeviceTypeVersion dtVersion : deviceTypeVersions) {
            DeviceType deviceType = dtVersion.getDeviceType();
            // The value is the type's complete version set, not only the versions passed in. A
            // type met several times is simply put again with the same set.
            result.put(deviceType, deviceType.getVersions());
        }

        return result;
    }

}
