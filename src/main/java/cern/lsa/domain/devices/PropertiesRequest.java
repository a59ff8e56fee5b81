package cern.lsa.domain.devices;

import java.util.Set;

/**
 * Defines request parameter for the properties.
 */
public interface PropertiesRequest {

    /**
     * @return the names of properties to be found as Set. A Null value means no criterion
     */
    Set<String> getPropertyNames();

    /**
     * @return the device type names of the properties to be found as Set. A Null value means no criterion
     */
    Set<String> getDeviceTypeNames();

    /**
     * @return the device type versions of the properties to be found as Set. A Null value means no criterion
     */
    Set<DeviceTypeVersion> getDeviceTypeVersions();
}
