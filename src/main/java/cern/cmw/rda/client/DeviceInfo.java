/*
 * Server names and locations for a device's get, set and monitor operations, plus its class name.
 */
package cern.cmw.rda.client;

public interface DeviceInfo {
    public String className();

    public String serverForGet();
    public String serverForSet();
    public String serverForMon();

    public String locationForGet();
    public String locationForSet();
    public String locationForMon();
}
