package cern.lsa.domain.devices;

import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.Mappers;
import cern.accsoft.commons.util.Nameds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utility class providing collection-level operations on {@link Property} entities.
 *
 */
public final class Properties {
    
    /**
     * Grouping key for toDeviceTypeNamesMap. It goes through the version to the type name, so
     * properties of different versions of one device type fall into the same group.
     */
    private static final Mappers.Mapper<Property, String> DEVICE_TYPE_NAMES = new Mappers.Mapper<Property, String>() {
        @Override
        public String map(Property property) {
            return property.getDeviceTypeVersion().getDeviceType().getName();
        }
    };

    /**
     * Converts a map of property sets into a map where properties are indexed by their name instead of being
     * in a set.
     *
     * @param allProperties the map of property sets to convert
     * @return an equivalent map but where properties are in {@link java.util.Map}s indexed by their names
     */
    public static Map<String, Map<String, Property>> toNamesMap(Map<String, Set<Property>> allProperties) {
        // An empty input gives the immutable Collections.emptyMap(), while other inputs give a
        // mutable HashMap, so callers must not add to the result.
        if (CollectionUtils.isEmpty(allProperties)) {
            return Collections.emptyMap();
        }
        Map<String, Map<String, Property>> namesMap = new HashMap<>(allProperties.size());
        for (Map.Entry<String, Set<Property>> entry : allProperties.entrySet()) {
            // Outer keys are kept as they are; only each inner set is re-indexed by property name.
            namesMap.put(entry.getKey(), Nameds.mapByName(entry.getValue()));
        }
        return namesMap;
    }

    /**
     * Groups properties by DeviceType name and returns the resulting map.
     *
     * @param properties the collection of Property entities to group
     * @return a Map object where Property entities are grouped by DeviceType name
     */
    public static Map<String, Set<Property>> toDeviceTypeNamesMap(Set<Property> properties) {
        return Mappers.group(properties).by(DEVICE_TYPE_NAMES);
    }
}
