package cern.lsa.domain.devices;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Mappers;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper class for device groups
 */
public class DeviceGroups {

    public static final Mappers.Mapper<DeviceGroup, Collection<DeviceGroup>> CHILD_GROUPS = new Mappers.Mapper<DeviceGroup, Collection<DeviceGroup>>() {
        @Override
        public Collection<DeviceGroup> map(final DeviceGroup deviceGroup) {
            return deviceGroup.getChildGroups();
        }
    };

    /**
     * Gets all the direct child groups of the given groups.
     */
    public static Set<DeviceGroup> getDirectChildDeviceGroups(final Collection<DeviceGroup> deviceGroups) {
        // The result is a set, so a child shared by several parents appears once. The input groups
        // are not included unless one is a child of another.
        return Mappers.flatMap(deviceGroups).toSetOf(CHILD_GROUPS);
    }

    /**
     * Gets all the descendant (direct and indirect) child groups of the given groups, recursively.
     *
     * @param deviceGroups the device groups.
     * @return the recursive set of all descendants child groups.
     */
    public static Set<DeviceGroup> getAllChildDeviceGroups(final Collection<DeviceGroup> deviceGroups) {
        // Only descendants go into the result. A starting group is included only when it is
        // reached as a child.
        Set<DeviceGroup> result = new HashSet<DeviceGroup>();
        for (DeviceGroup grp : deviceGroups) {
            addChildGroups(grp, result);
        }
        return result;
    }

    /**
     * Populate the result collection with the child groups of the given group, recursively.
     *
     * @param grp    the parent device group.
     * @param result the result collection in which the child groups will be populated.
     */
    private static void addChildGroups(final DeviceGroup grp, final Set<DeviceGroup> result) {
        // There is no visited check. The hierarchy must be acyclic, and a subtree shared by
        // several parents is walked once per parent.
        for (DeviceGroup childGroup : grp.getChildGroups()) {
            result.add(childGroup);
            addChildGroups(childGroup, result);
        }
    }

    public static Set<DeviceGroup> filterGroupsByType(final Collection<DeviceGroup> deviceGroups,
                                                      final DeviceGroupType type) {
        Assert.argNotNull(deviceGroups, "device groups collection");
        Assert.argNotNull(type, "device group type");
        Set<DeviceGroup> result = new HashSet<DeviceGroup>();
        for (DeviceGroup dg : deviceGroups) {
            // type is the receiver, so groups with a null type are skipped.
            if (type.equals(dg.getType())) {
                result.add(dg);
            }
        }
        return result;
    }
}
