/*
 * A named group of devices keyed by device name. Adding a device whose name already exists
 * replaces the earlier one, and getDevices returns a new array in HashMap order.
 */
package cern.accsoft.gui.demo.frame;

import java.util.HashMap;
import java.util.Map;

public class DeviceType {

    private String name;
    private Map<String, Device> devices = new HashMap<String, Device>();

    public DeviceType(String name) {
        this.name = name;
    }

    public void addDevice(Device d) {
        devices.put(d.getName(), d);
    }

    /**
     * Returns null when no device has that name.
     */
    public Device getDevice(String name) {
        return devices.get(name);
    }

    public Device[] getDevices() {
        return devices.values().toArray(new Device[devices.size()]);
    }

    public String getName() {
        return name;
    }

    /**
     * Swing's default list and combo renderers call toString, so they show just the type name.
     */
    @Override
    public String toString() {
        return getName();
    }

}
