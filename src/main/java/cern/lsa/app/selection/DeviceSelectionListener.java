package cern.lsa.app.selection;

import cern.lsa.domain.devices.Device;

import java.util.EventListener;

/**
 * This interface is to be implemented by a listener accepting events resulting for a selection in a
 * {@link DeviceSelector}.
 * 
 */
public interface DeviceSelectionListener extends EventListener {

    /**
     * This method is fired when selection happens in the associated {@link DeviceSelector}.
     * 
     * @param devices
     *            the selected devices
     */
    void selectedDevicesChanged(Device[] devices);
}
