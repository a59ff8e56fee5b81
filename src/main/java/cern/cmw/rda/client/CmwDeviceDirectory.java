/*
 * Resolves device and server names into a server name and endpoint by querying a directory client
 * that is limited to the RDA domain. Each public lookup calls the client, then passes the result
 * through a validator before building a CmwDeviceInfo. Directory failures while fetching become
 * InternalException, while unknown or non-RDA entries become BadParameter. The list lookup does
 * not fail as a whole when one device is bad; it stores that device's BadParameter in the result
 * map under its name.
 */
package cern.cmw.rda.client;

import cern.cmw.BadParameter;
import cern.cmw.InternalException;
import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.DirectoryClientBuilder;
import cern.cmw.directory.client.DirectoryInfoValidator;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class encapsulates all the logic needed for resolving 
 * server-endpoints and hosting-servers for any given device.
 */
public class CmwDeviceDirectory implements DeviceDirectory {
    
    /**
     * Domain filter passed to both device lookups; the validators still check the domain of the
     * returned server on their own.
     */
    private static final List<ServerInfo.Domain> DOMAINS = Arrays.asList(ServerInfo.Domain.RDA);
    
    /**
     * Built once per instance and shared by every lookup this object makes.
     */
    private final DirectoryClient directoryClient = DirectoryClientBuilder.newInstance().build();

    /**
     * Package-private, so instances are created only from within this package.
     */
    CmwDeviceDirectory() {
    }

    @Override
    public DeviceInfo getDeviceInfo(String deviceName) throws InternalException, BadParameter {
        cern.cmw.directory.client.DeviceInfo deviceInfo;

        try {
            // A DirectoryException from the fetch itself is mapped to InternalException;
            // validation problems surface later from createDevice as BadParameter.
            deviceInfo = directoryClient.getDeviceInfo(deviceName, DOMAINS);
        }
        catch(DirectoryException exc) {
            throw new InternalException(exc.getMessage(), exc);
        }

        return createDevice(deviceInfo);
    }

    @Override
    public Map<String, Object> getDeviceInfo(List<String> deviceNames) throws InternalException {
        Map<String, cern.cmw.directory.client.DeviceInfo> deviceInfos;
        Map<String, Object> result = new HashMap<String, Object>();

        try {
            deviceInfos = directoryClient.getDeviceInfo(deviceNames, DOMAINS);
        }
        catch(DirectoryException exc) {
            throw new InternalException(exc.getMessage(), exc);
        }

        // The map is keyed by the name each returned DeviceInfo reports, not by the order of
        // deviceNames.
        for(cern.cmw.directory.client.DeviceInfo deviceInfo : deviceInfos.values()) {
            try {
                result.put(deviceInfo.getDeviceName(), createDevice(deviceInfo));
            }
            catch(BadParameter ex) {
                // The exception object itself is the map value, so callers must test each value's
                // type before casting to DeviceInfo.
                result.put(deviceInfo.getDeviceName(), ex);
            }
        }

        return result;
    }

    /**
     * The device name plays no part here; the result is built from the named server's info alone.
     */
    @Override
    public DeviceInfo getDeviceInfo(String deviceName, String serverName) throws InternalException, BadParameter {
        try {
            ServerInfo serverInfo = getServerInfo(serverName);
            return new CmwDeviceInfo(serverInfo.getName(), serverInfo.getEndpoint());
        }
        catch(DirectoryException exc) {
            throw new InternalException(exc.getMessage(), exc);
        }
    }

    @Override
    public String getServerEndpoint(String serverName) throws BadParameter, InternalException {
        try {
            return getServerInfo(serverName).getEndpoint();
        }
        catch(DirectoryException exc) {
            throw new InternalException(exc.getMessage(), exc);
        }
    }
    
    private ServerInfo getServerInfo(String serverName) throws InternalException, BadParameter {
        try {
            ServerInfo serverInfo = directoryClient.getServerInfo(serverName);
            // validateServerInfo turns its own DirectoryException into BadParameter, so only the
            // client fetch can reach the catch below.
            validateServerInfo(serverInfo);
            return serverInfo;
        }
        catch(DirectoryException exc) {
            throw new InternalException(exc.getMessage(), exc);
        }
    }
    
    private static DeviceInfo createDevice(cern.cmw.directory.client.DeviceInfo deviceInfo) throws BadParameter, InternalException {
        try {
            // Validation runs first so that the server info read on the next line is known and
            // belongs to the RDA domain.
            validateDeviceInfo(deviceInfo);
            
            ServerInfo serverInfo = deviceInfo.getServerInfo();
            return new CmwDeviceInfo(serverInfo.getName(), serverInfo.getEndpoint());
        }
        catch(DirectoryException exc) {
            throw new InternalException(exc.getMessage(), exc);
        }
    }
    
    private static void validateServerInfo(ServerInfo serverInfo) throws BadParameter {
        try {
            DirectoryInfoValidator.throwExceptionIfUnknown(serverInfo);
            // Rejects a server that the directory knows but that sits in another domain; its
            // location is put into the message.
            if(serverInfo.getDomain() != ServerInfo.Domain.RDA) {
                throw new BadParameter("Server '" + serverInfo.getName() + "' is not a RDA2 server --> '" + serverInfo.getLocation() + "'");
            }
        }
        catch(DirectoryException ex) {
            throw new BadParameter(ex.getMessage());
        }
    }
    
    private static void validateDeviceInfo(cern.cmw.directory.client.DeviceInfo deviceInfo) throws BadParameter {
        try {
            DirectoryInfoValidator.throwExceptionIfUnknown(deviceInfo);
            ServerInfo serverInfo = deviceInfo.getServerInfo();
            if(serverInfo.getDomain() != ServerInfo.Domain.RDA) {
                throw new BadParameter("Server '" + serverInfo.getName() + "' (assigned to device '" + deviceInfo.getDeviceName() + "') is not a RDA2 server --> '" + serverInfo.getLocation() +  "'");
            }
        }
        catch(DirectoryException ex) {
            // Any directory error raised while validating is reported as a bad parameter and keeps
            // only its message.
            throw new BadParameter(ex.getMessage());
        }
    }
}
