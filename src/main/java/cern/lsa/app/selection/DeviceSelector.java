/*
 * Source of a device selection that exposes the currently selected devices and registers listeners
 * for changes.
 */
package cern.lsa.app.selection;

import cern.lsa.domain.devices.Device;

public interface DeviceSelector {

    Device[] getSelectedDevices();

    void addDeviceSelectionListener(DeviceSelectionListener listener);

    void removeDeviceSelectionListener(DeviceSelectionListener listener);

}
