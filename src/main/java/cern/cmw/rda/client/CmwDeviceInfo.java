/*
 * Immutable holder for one server name and one server location, which it returns for get, set and
 * monitor alike. className always returns null.
 */
package cern.cmw.rda.client;

/**
 * An implementation of a class that holds information about a particular device.
 */
class CmwDeviceInfo implements DeviceInfo {
    private final String serverName;
    private final String serverLocation;

    CmwDeviceInfo(String serverName, String serverLocation) {
        this.serverName = serverName;
        this.serverLocation = serverLocation;
    }
    
    @Override
    public String className() {
        // No class name is carried by this holder, so callers always receive null here.
        return null;
    }
    
    @Override
    public String serverForGet() {
        return serverName;
    }

    @Override
    public String serverForSet() {
        return serverName;
    }

    @Override
    public String serverForMon() {
        return serverName;
    }

    @Override
    public String locationForGet() {
        return serverLocation;
    }

    @Override
    public String locationForSet() {
        return serverLocation;
    }

    @Override
    public String locationForMon() {
        return serverLocation;
    }
}
