/*
 * Lets a user pick devices of one device type from a multi-selection list, either embedded through
 * getSelectedDevices or in a modal OK/Cancel dialog from showSelector. The constructor loads every
 * device of that type from DeviceService, sorted by name, into one JList that all calls share. A
 * selection made earlier is therefore still there when the dialog is shown again. Each settled
 * selection change is pushed to registered DeviceSelectionListener instances.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Nameds;
import cern.lsa.app.selection.DeviceSelectionListener;
import cern.lsa.app.selection.DeviceSelector;
import cern.lsa.app.selection.renderer.NamedEntityListRenderer;
import cern.lsa.client.DeviceService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.devices.factory.DevicesRequestBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Simple implementation of {@link DeviceSelector}.
 * 
 *
 */
public class DeviceSelectorImpl implements DeviceSelector {
    private final String deviceType;
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * Built once in init and reused by each showSelector call, so the list keeps its contents and
     * selection across dialogs.
     */
    private JList<Device> deviceList;
    
    public DeviceSelectorImpl(String deviceType) {
        // A null type name is rejected before any service call is made.
        Assert.notNull(deviceType, "Device type name is required");
        this.deviceType = deviceType;
        // Construction calls DeviceService, so creating this object queries devices at once.
        init();
    }
    
    /**
     * Shows a dialog to choose the devices.
     * 
     * @return the selected devices, or an empty array if the dialog was not confirmed
     */
    public Device[] showSelector() {
        // A fresh wrapper panel is made on each call, but it holds the same deviceList.
        JPanel deviceSelector = new JPanel(new BorderLayout());
        deviceSelector.add(new JLabel("Choose the devices"), BorderLayout.NORTH);
        JScrollPane deviceScrollPane = new JScrollPane(deviceList);
        deviceSelector.add(deviceScrollPane);
        deviceSelector.setPreferredSize(new Dimension(400, 400));
        
        // Null parent, icon and options give an ownerless dialog with the standard OK and Cancel
        // buttons.
        int result = JOptionPane.showOptionDialog(null, deviceSelector, "Device selection",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);

        // Cancel and closing the window both fall through to an empty array, though listeners may
        // already have been told of selections made inside the dialog.
        if (result == JOptionPane.OK_OPTION) {
            return getSelectedDevices();
        } else {
            return new Device[0];
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Device[] getSelectedDevices() {
        Object[] selectedDevices = deviceList.getSelectedValues();
        // Copies the Object array one element at a time into a typed Device array in list order;
        // no selection yields an empty array.
        Device[] devices = new Device[selectedDevices.length];
        for (int i = 0; i < selectedDevices.length; i++) {
            devices[i] = (Device) selectedDevices[i];
        }
        return devices;

    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addDeviceSelectionListener(DeviceSelectionListener listener) {
        listenerList.add(DeviceSelectionListener.class, listener);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void removeDeviceSelectionListener(DeviceSelectionListener listener) {
        listenerList.remove(DeviceSelectionListener.class, listener);
    }
    
    private void init() {
        deviceList = new JList<>();
        deviceList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        deviceList.setCellRenderer(new NamedEntityListRenderer());
        deviceList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                if (!evt.getValueIsAdjusting()) {
                    fireDeviceSelectionChanged();
                }
            }
        });
        loadDevices();
    }
    
    private void loadDevices() {
        DeviceService deviceController = ServiceLocator.getService(DeviceService.class);
        Set<Device> devices = deviceController.findDevices(DevicesRequestBuilder.byDeviceTypeName(deviceType));
        // Sorted by name before display, with the Vector wrapping the sorted result for
        // setListData.
        deviceList.setListData(new Vector<>(Nameds.sortByName(devices)));
    }
    
    private void fireDeviceSelectionChanged() {
        DeviceSelectionListener[] listenersArray = listenerList.getListeners(DeviceSelectionListener.class);
        // The selection is read once, and the same array goes to every listener.
        Device[] selectedDevices = getSelectedDevices();

        for (int i = 0; i < listenersArray.length; i++) {
            listenersArray[i].selectedDevicesChanged(selectedDevices);
        }
    }
}
