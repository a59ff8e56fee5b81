package cern.lsa.domain.devices;

import cern.accsoft.commons.util.Filters;
import cern.accsoft.commons.util.Nameds;

import java.util.Collection;
import java.util.Collections;

/**
 * Filter that allows to filter Property entities by their DeviceType names, property names and/or multiplexing.
 */
public class PropertyFilter implements Filters.Filter<Property> {

    /**
     * A criterion left null does not restrict. Criteria that are set are combined with AND, so a
     * property must pass all of them.
     */
    private Collection<String> deviceTypeNames = null;
    private Collection<String> propertyNames = null;
    private Boolean isMultiplexed = null;

    public static PropertyFilter deviceType(DeviceType deviceType) {
        return new PropertyFilter().setDeviceType(deviceType);
    }

    public static PropertyFilter deviceTypeName(String deviceTypeName) {
        return new PropertyFilter().setDeviceTypeName(deviceTypeName);
    }

    public static PropertyFilter deviceTypeIn(Collection<DeviceType> deviceTypes) {
        return new PropertyFilter().setDeviceTypes(deviceTypes);
    }

    public static PropertyFilter deviceTypeNameIn(Collection<String> deviceTypeNames) {
        return new PropertyFilter().setDeviceTypeNames(deviceTypeNames);
    }

    public static PropertyFilter propertyName(String propertyName) {
        return new PropertyFilter().setPropertyName(propertyName);
    }

    public static PropertyFilter propertyNameIn(Collection<String> propertyNames) {
        return new PropertyFilter().setPropertyNames(propertyNames);
    }

    public static PropertyFilter multiplexed(boolean multiplexed) {
        return new PropertyFilter().setMultiplexed(multiplexed);
    }

    /**
     * Sets the specified DeviceType as the range of elements to be filtered against.
     */
    public PropertyFilter setDeviceType(DeviceType deviceType) {
        // A null device type clears the type criterion instead of matching nothing. A null name in
        // setDeviceTypeName does the same.
        return setDeviceTypeName(deviceType == null ? null : deviceType.getName());
    }

    public PropertyFilter setDeviceTypeName(String deviceTypeName) {
        return setDeviceTypeNames(deviceTypeName == null ? null : Collections.singleton(deviceTypeName));
    }

    public PropertyFilter setDeviceTypes(Collection<DeviceType> deviceTypes) {
        return setDeviceTypeNames(deviceTypes == null ? null : Nameds.getNames(deviceTypes));
    }

    /**
     * Sets the specified DeviceType's names as the range of elements to be filtered against.
     */
    public PropertyFilter setDeviceTypeNames(Collection<String> deviceTypeNames) {
        // The collection is kept by reference, not copied, so later changes by the caller alter
        // what is accepted. An empty collection rejects every property.
        this.deviceTypeNames = deviceTypeNames;
        return this;
    }

    public PropertyFilter setPropertyName(String propertyName) {
        return setPropertyNames(propertyName == null ? null : Collections.singleton(propertyName));
    }

    /**
     * Sets the specified property names as the range of elements to be filtered against.
     */
    public PropertyFilter setPropertyNames(Collection<String> propertyNames) {
        this.propertyNames = propertyNames;
        return this;
    }

    /**
     * Sets the isMultiplexed boolean to the specified value to be filtered against.
     */
    public PropertyFilter setMultiplexed(boolean multiplexed) {
        // Takes a primitive, so once this criterion is set it cannot be cleared on this instance.
        this.isMultiplexed = multiplexed;
        return this;
    }

    @Override
    public boolean accepts(Property property) {
        // Matching uses the device type name only, so every version of a matching type passes.
        if (deviceTypeNames != null && !deviceTypeNames.contains(property.getDeviceTypeVersion().getDeviceType().getName())) {
            return false;
        }
        if (propertyNames != null && !propertyNames.contains(property.getName())) {
            return false;
        }
        if (isMultiplexed != null && isMultiplexed.booleanValue() != property.isMultiplexed()) {
            return false;
        }
        return true;
    }
}
