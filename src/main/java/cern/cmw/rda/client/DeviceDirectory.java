package cern.cmw.rda.client;

import cern.cmw.BadParameter;
import cern.cmw.InternalException;

import java.util.List;
import java.util.Map;

/**
 * Resolves devices and servers to server names and endpoints.
 */
public interface DeviceDirectory {

    /**
     * Resolves the endpoint of a device. 
     * 
     * @param deviceName device name
     * @return device info 
     */
    public DeviceInfo getDeviceInfo(String deviceName) throws BadParameter, InternalException;

    /**
     * Resolves the endpoints of multiple devices.
     * Endpoints for devices that are not mapped to a particular
     * server are represented by <code>BadParameter</code> instances.
     * 
     * @param deviceNames device names
     * @return device infos, BadParameter instances in case of failure
     */
    public Map<String, Object> getDeviceInfo(List<String> deviceNames) throws InternalException;

    /**
     * Resolves the endpoint of a device. 
     * 
     * @param deviceName device name
     * @param serverName server name
     * @return device info
     */
    public DeviceInfo getDeviceInfo(String deviceName, String serverName) throws BadParameter, InternalException;

    /**
     * Resolves the endpoint of a server. 
     * 
     * @param serverName server name
     * @return server endpoint
     */
    public String getServerEndpoint(String serverName) throws BadParameter, InternalException;

}
