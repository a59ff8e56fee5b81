package cern.lsa.domain.cern.workset.spi;

import cern.lsa.domain.cern.workset.WorkingSetDeviceGroups;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.devices.DeviceGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkingSetDeviceGroupsImpl implements WorkingSetDeviceGroups, Serializable {

	private static final long serialVersionUID = 1L;

	private final DeviceGroup workingSet;
	/**
	 * Insertion order of the default map fixes the order of getChildGroups; a map passed to the
	 * setter replaces it and brings its own order.
	 */
	private Map<DeviceGroup, List<Device>> deviceGroupDevices = new LinkedHashMap<>();

	private Map<DeviceGroup, String> deviceGroupLayouts;

  /**
   * Construct WorkingSetDeviceGroups object.
   * @param workingSet that is associated with the device groups.
   */
	public WorkingSetDeviceGroupsImpl(final DeviceGroup workingSet) {
		this.workingSet = workingSet;
	}

	@Override
	public DeviceGroup getWorkingSetGroup() {
		return this.workingSet;
	}

	@Override
	public List<DeviceGroup> getChildGroups() {
		return new ArrayList<>(deviceGroupDevices.keySet());
	}

  @Override
  public Map<DeviceGroup, List<Device>> getGroupsWithDevices() {
    // The live map is returned, so callers that change it change this object.
    return deviceGroupDevices;
  }

  @Override
	public String getWorkingSetLayoutName(final DeviceGroup group) {
		// Throws NullPointerException until setDeviceGroupLayouts has been called; returns null
		// for a group with no layout.
		return deviceGroupLayouts.get(group);
	}

  /**
   * @param deviceGroupDevices ordered map of {@link DeviceGroup} with associated {@link Device}s.
   */
	public void setDeviceGroupDevices(final Map<DeviceGroup, List<Device>> deviceGroupDevices) {
		// Stored by reference, not copied; a null argument makes getChildGroups throw.
		this.deviceGroupDevices = deviceGroupDevices;
	}

  /**
   * @param deviceGroupLayouts map of {@link DeviceGroup} with associated WorkingSet layout names (so
   * they can be fetched later).
   */
	public void setDeviceGroupLayouts(final Map<DeviceGroup, String> deviceGroupLayouts) {
		this.deviceGroupLayouts = deviceGroupLayouts;
	}
}
