package cern.cmw.corba.dir;

/**
 * This class describes a DeviceServerEntry
 */
public final class DeviceServerEntry implements org.omg.CORBA.portable.IDLEntity {
    /**
     * The name of the device
     */
    public java.lang.String deviceName = "";
    /**
     * The name of the server in which the device resides
     */
    public java.lang.String deviceServer = "";
    
    /**
     * Leaves both names as empty strings rather than null, so a default-built entry can still be
     * written by the helper, whose string writes are given these fields as they stand.
     */
    public DeviceServerEntry() {
    }
    
    /**
     * Construct a DeviceServerEntry in a given state
     *
     * @param deviceName The name of the device
     * @param deviceServer The name of the server in which the device resides
     */
    public DeviceServerEntry(String deviceName, String deviceServer) {
        // Stores the references as given; nothing here replaces a null with an empty string.
        this.deviceName = deviceName;
        this.deviceServer = deviceServer;
    }
}
