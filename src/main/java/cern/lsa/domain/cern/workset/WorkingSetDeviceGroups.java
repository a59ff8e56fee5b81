/*
 * Groups devices under one working-set group: its child groups, the devices of each group, and a
 * layout name per group.
 */
package cern.lsa.domain.cern.workset;

import cern.lsa.domain.devices.Device;
import cern.lsa.domain.devices.DeviceGroup;

import java.util.List;
import java.util.Map;

public interface WorkingSetDeviceGroups {

    DeviceGroup getWorkingSetGroup();

    List<DeviceGroup> getChildGroups();

    Map<DeviceGroup, List<Device>> getGroupsWithDevices();

    String getWorkingSetLayoutName(DeviceGroup deviceGroup);

}
