package cern.lsa.domain.devices;

import cern.accsoft.commons.domain.Accelerator;

import java.util.Set;

/**
 * A request for device groups, restricted by accelerator, device group names, a device group name pattern and device
 * group types.
 */
public interface DeviceGroupsRequest {

    Accelerator getAccelerator();

    String getDeviceGroupNamePattern();

    Set<String> getDeviceGroupNames();

    Set<DeviceGroupType> getDeviceGroupTypes();
}
