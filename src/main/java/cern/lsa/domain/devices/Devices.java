/*
 * Static helpers over devices and device groups. Mapper constants each pull one property from a
 * device and feed Mappers.map or flatMap to build sets of types, versions, type names, front-end
 * names and group names. The filtering helpers either reuse DeviceFilter or loop over the devices
 * directly. findGroupsContainingDeviceByType uses a private finder. The finder keeps only the
 * groups of the device's accelerator, indexes them by name and by child-to-parent links, then
 * walks upward from the device's direct groups and collects the groups of the requested type.
 */
package cern.lsa.domain.devices;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.Filters;
import cern.accsoft.commons.util.Mappers;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.commons.util.collections.MultiValueMap;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Devices {

    /**
     * Reaches the type through the device's type version rather than through getDeviceType.
     */
    public static final Mappers.Mapper<Device, DeviceType> DEVICE_TYPES = new Mappers.Mapper<Device, DeviceType>() {
        @Override
        public DeviceType map(final Device device) {
            return device.getDeviceTypeVersion().getDeviceType();
        }
    };

    public static final Mappers.Mapper<Device, String> DEVICE_TYPE_NAMES = new Mappers.Mapper<Device, String>() {
        @Override
        public String map(final Device device) {
            return device.getDeviceTypeVersion().getDeviceType().getName();
        }
    };

    public static final Mappers.Mapper<Device, DeviceTypeVersion> DEVICE_TYPE_VERSIONS = new Mappers.Mapper<Device, DeviceTypeVersion>() {
        @Override
        public DeviceTypeVersion map(final Device source) {
            return source.getDeviceTypeVersion();
        }
    };

    public static final Mappers.Mapper<Device, String> FRONT_END_NAMES = new Mappers.Mapper<Device, String>() {
        @Override
        public String map(final Device device) {
            return device.getFecName();
        }
    };

    /**
     * Yields one collection per device; getDeviceGroupNames passes it to flatMap so that every
     * device's group names merge into one set.
     */
    public static final Mappers.Mapper<Device, Collection<String>> DEVICE_GROUP_NAMES = new Mappers.Mapper<Device, Collection<String>>() {
        @Override
        public Collection<String> map(final Device device) {
            return device.getDeviceGroups();
        }
    };

    /**
     * A DeviceFilter restricted by group names only, exposed through the generic filter interface.
     */
    public static Filters.Filter<Device> deviceGroupNameIn(final Collection<String> deviceGroupNames) {
        return new DeviceFilter().setDeviceGroupNames(deviceGroupNames);
    }

    public static Set<DeviceType> getDeviceTypes(final Collection<Device> devices) {
        return Mappers.map(devices).toSetOf(DEVICE_TYPES);
    }

    public static Set<DeviceTypeVersion> getDeviceTypeVersions(final Collection<Device> devices) {
        return Mappers.map(devices).toSetOf(DEVICE_TYPE_VERSIONS);
    }

    public static Set<String> getDeviceTypeNames(final Collection<Device> devices) {
        return Mappers.map(devices).toSetOf(DEVICE_TYPE_NAMES);
    }

    public static Set<String> getFrontEndNames(final Set<Device> devices) {
        return Mappers.map(devices).toSetOf(FRONT_END_NAMES);
    }

    public static Set<DeviceType> getDeviceTypesByDeviceGroup(final Set<Device> devices, final String groupName) {
        // Keeps the devices that carry the named group, then reduces them to their distinct types
        // through getDeviceTypes.
        Set<Device> filteredDevices = (Set) Filters.filter(devices).having(DeviceFilter.deviceGroupName(groupName));
        return getDeviceTypes(filteredDevices);
    }

    public static Set<String> getDeviceGroupNames(final Set<Device> devices) {
        return Mappers.flatMap(devices).toSetOf(DEVICE_GROUP_NAMES);
    }

    /**
     * Maps all device groups from the given devices to the devices they are assigned to.
     *
     * @param devices list of devices.
     * @return a map containing as key the group's name and as value the devices assigned to that group.
     */
    public static Map<String, Set<Device>> groupDevicesByDeviceGroup(final Collection<Device> devices) {
        Assert.argNotNull(devices, "devices");
        // create an empty result map
        Map<String, Set<Device>> group2Devices = new HashMap<String, Set<Device>>();

        // Example: D1 in groups {A,B} and D2 in {B} give A→{D1} and B→{D1,D2}; a device with no
        // groups adds no key.
        for (Device d : devices) {
            for (String group : d.getDeviceGroups()) {
                Set<Device> groupDevices = group2Devices.get(group);
                if (groupDevices == null) {
                    // A LinkedHashSet keeps each group's devices in the order they appear in the
                    // input.
                    groupDevices = new LinkedHashSet<Device>();
                    group2Devices.put(group, groupDevices);
                }
                groupDevices.add(d);
            }

        }

        return group2Devices;
    }

    /**
     * Filters a set of devices per the list of device groups they contain.
     *
     * @param devices          list of devices.
     * @param deviceGroupNames collection of device groups.
     * @return all the devices belonging to at least one of the device groups in the given set of device group names
     */
    public static Set<Device> filterDevicesByGroupNames(final Collection<Device> devices,
                                                        final Collection<String> deviceGroupNames) {
        // Collects into a new HashSet, so input order is lost. A null name collection leaves the
        // filter unrestricted and accepts every device.
        return (Set) Filters.filter(devices).to(new HashSet<Device>()).having(deviceGroupNameIn(deviceGroupNames));
    }

    public static Set<DeviceGroup> findGroupsContainingDeviceByType(final Collection<DeviceGroup> deviceGroups,
                                                                    final DeviceGroupType deviceGroupType,
                                                                    final Device device) {
        Assert.argNotNull(deviceGroups, "devices");
        Assert.argNotNull(deviceGroupType, "deviceGroupType");
        Assert.argNotNull(device, "device");

        // A fresh finder for each call keeps its working maps and sets local to this one search.
        return new DeviceContainingGroupsFinder(deviceGroups, deviceGroupType, device).findDeviceContaningGroups();
    }

    /**
     * Holds the inputs plus working state that init fills in. findDeviceContaningGroups calls init
     * first, and each instance serves a single search.
     */
    private static class DeviceContainingGroupsFinder {
        private final Collection<DeviceGroup> deviceGroups;
        private final DeviceGroupType deviceGroupType;
        private final Device device;

        /**
         * Holds only the groups of the device's accelerator; a name missing from this map is
         * skipped during the walk.
         */
        private Map<String, DeviceGroup> deviceGroupMap;
        /**
         * Maps a child group name to its parent names, which lets the walk move upward through the
         * hierarchy.
         */
        private MultiValueMap<String, String> groupNameToParentGroupsMap;
        /**
         * Names already expanded, so a group reachable by several paths, or through a cycle, is
         * visited once.
         */
        private Set<String> seenDeviceGroupNames;
        private Set<DeviceGroup> foundDeviceGroups;

        private DeviceContainingGroupsFinder(final Collection<DeviceGroup> deviceGroups,
                                             final DeviceGroupType deviceGroupType,
                                             final Device device) {
            this.deviceGroups = deviceGroups;
            this.deviceGroupType = deviceGroupType;
            this.device = device;
        }

        private Set<DeviceGroup> findDeviceContaningGroups() {
            init();

            // The walk starts from the device's direct groups, so these are candidates for the
            // result too, not only their ancestors.
            Set<String> directGroupNames = device.getDeviceGroups();
            findDeviceContaningGroups(directGroupNames);

            return foundDeviceGroups;
        }

        private void init() {
            // Groups of other accelerators never enter the maps, so their parents are never
            // followed either.
            Accelerator deviceAccelerator = device.getAcceleratorZone().getAccelerator();
            Collection<DeviceGroup> acceleratorDeviceGroups = Filters.filter(deviceGroups)
                    .having(DeviceGroupFilter.accelerator(deviceAccelerator));

            deviceGroupMap = Nameds.mapByName(acceleratorDeviceGroups);

            groupNameToParentGroupsMap = buildGroupNameToParentGroupsMap(acceleratorDeviceGroups);

            seenDeviceGroupNames = new HashSet<String>();
            foundDeviceGroups = new HashSet<DeviceGroup>();
        }

        // Walks up the group hierarchy level by level, skipping groups already visited
        private void findDeviceContaningGroups(final Set<String> deviceGroupNames) {
            // The recursion ends when a level produces no new names.
            if (deviceGroupNames.isEmpty()) {
                return;
            }

            // Example: a device in G1, G1's parent P1, and P1's parent G1 again. Level one visits
            // G1 and queues P1. Level two visits P1 and queues G1, which is dropped as already
            // seen, so the next level is empty and the walk stops.
            Set<String> groupNamesToSee = new HashSet<String>();

            for (String deviceGroupName : deviceGroupNames) {
                DeviceGroup deviceGroup = deviceGroupMap.get(deviceGroupName);
                // A name with no group of this accelerator is skipped and is not marked as seen.
                if (deviceGroup != null) {
                    collectGroupIfRequestedType(deviceGroup);
                    markGroupAsSeen(deviceGroup);
                    collectPotentialGroupNamesForNextIteration(deviceGroup, groupNamesToSee);
                }
            }

            // Dropping names that were already visited is what ends the walk on a cyclic
            // hierarchy; without it the recursion would not stop.
            retainUnseenGroupNames(groupNamesToSee);

            findDeviceContaningGroups(groupNamesToSee);
        }

        private void collectGroupIfRequestedType(final DeviceGroup deviceGroup) {
            if (deviceGroupType.equals(deviceGroup.getType())) {
                foundDeviceGroups.add(deviceGroup);
            }
        }

        private void markGroupAsSeen(final DeviceGroup deviceGroup) {
            seenDeviceGroupNames.add(deviceGroup.getName());
        }

        private void collectPotentialGroupNamesForNextIteration(final DeviceGroup deviceGroup,
                                                                final Set<String> groupNamesToSee) {
            Collection<String> parentGroupNames = groupNameToParentGroupsMap.getValues(deviceGroup.getName());
            // Guards against a group that has no recorded parent.
            if (parentGroupNames != null) {
                groupNamesToSee.addAll(parentGroupNames);
            }
        }

        private void retainUnseenGroupNames(final Set<String> groupNamesToSee) {
            groupNamesToSee.removeAll(seenDeviceGroupNames);
        }
    }

    /**
     * Inverts each group's child list into child name → parent name entries, so the finder can
     * move from a group to its parents.
     */
    private static MultiValueMap<String, String> buildGroupNameToParentGroupsMap(
            final Collection<DeviceGroup> deviceGroups) {
        MultiValueMap<String, String> resultMap = new MultiValueMap<String, String>();

        for (DeviceGroup parentDeviceGroup : deviceGroups) {
            for (DeviceGroup childDeviceGroup : parentDeviceGroup.getChildGroups()) {
                resultMap.put(childDeviceGroup.getName(), parentDeviceGroup.getName());
            }
        }

        return resultMap;
    }

    public static Set<Device> filterDevicesNotAssignedToAnyGroup(final Collection<Device> devices) {
        // Result is a HashSet, so input order is lost and duplicate devices collapse.
        Set<Device> result = new HashSet<Device>();
        for (Device device : devices) {
            if (CollectionUtils.isEmpty(device.getDeviceGroups())) {
                result.add(device);
            }
        }
        return result;
    }

    public static Set<Device> filterDevicesNotAssignedToGroup(final Collection<Device> devices,
                                                              final Collection<String> deviceGroupNames) {
        Set<Device> result = new HashSet<Device>();
        // Copied into a Set because Guava's Sets.intersection takes Sets. The view is only tested
        // for emptiness, so no intersection set is ever built.
        Set<String> deviceGroupNamesSet = new HashSet<String>(deviceGroupNames);
        for (Device device : devices) {
            Sets.SetView<String> intersection = Sets.intersection(deviceGroupNamesSet, device.getDeviceGroups());
            // Example: with names {A,B}, a device in {C} is kept, a device in {B,C} is dropped,
            // and a device with no groups is kept.
            if (intersection.isEmpty()) {
                result.add(device);
            }
        }
        return result;
    }
}
