/*
 * One version of a device type, linking it to an implementation kind and a version number.
 */
package cern.lsa.domain.devices;

import cern.lsa.domain.commons.IdentifiedEntity;

public interface DeviceTypeVersion extends IdentifiedEntity, Comparable<DeviceTypeVersion> {

    DeviceType getDeviceType();

    DeviceTypeImplementation getImplementation();

    DeviceTypeVersionNumber getVersionNumber();
}
