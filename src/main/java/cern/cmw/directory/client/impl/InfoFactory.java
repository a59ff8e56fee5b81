package cern.cmw.directory.client.impl;

import cern.cmw.directory.client.DeviceInfo;
import cern.cmw.directory.client.DirectoryProperties;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.ServerInfo.Domain;
import cern.cmw.directory.client.exception.DirectoryException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates a get command string, using the properties of a client.
 * <code>CacheImpl</code> is used at creation of each get command, and filled upon response (if enabled).
 */
class InfoFactory {
    /**
     * The command names are also passed to the caches, whose use of them is not shown here.
     */
    public static final String GET_DEVICE_INFO = "get-device-info";
    public static final String GET_SERVER_INFO = "get-server-info";

    /** Contains the properties of the client. */
    protected final DirectoryProperties properties;

    /** Cache for the DeviceInfo Objects. */
    protected final CacheImpl<DeviceInfo> deviceCache;

    /** Cache for the ServerInfo Objects. */
    protected final CacheImpl<ServerInfo> serverCache;

    /**
     * Constructor.
     *
     * @param properties The properties of the client.
     */
    public InfoFactory(DirectoryProperties properties) {
        this.properties = properties;

        // Creates the caches.
        if (this.properties.useCache.getValue()) {
            this.deviceCache = new CacheImpl<>(GET_DEVICE_INFO, properties);
            this.serverCache = new CacheImpl<>(GET_SERVER_INFO, properties);
        } else {
            // When the cache is off the caches are null, so every use below first checks useCache.
            this.deviceCache = null;
            this.serverCache = null;
        }
    }

    /**
     * Create message for a get-device-info command.
     *
     * @param names the list of device names.
     * @param cachedInfos Initially empty map that will be filled up with the cached device info.
     * @return The get command string.
     */
    public StringBuilder createGetDeviceMessage(List<String> names, Map<String, DeviceInfo> cachedInfos,
            List<Domain> domains) throws DirectoryException {
        StringBuilder msg = new StringBuilder(GET_DEVICE_INFO + "\n");

        // Add the hint to the command.
        addGetDeviceHints(msg, domains);

        // Adds the devices to the command.
        for (String name : names) {
            // Invalid names throw before anything is sent, and the request is abandoned.
            DirectoryClientImpl.checkName(name);

            DeviceInfo info = null;

            // Retrieve the device info object from the cache if caching is enabled.
            if (properties.useCache.getValue()) {
                info = deviceCache.getValue(name);
            }

            // Adds the device to the command, or the cached info to the returned map.
            if (info == null) {
                // Only names missing from the cache are listed, which lets the caller know how
                // many reply lines to expect.
                msg.append(name + "\n");
            } else {
                cachedInfos.put(name, info);
            }
        }
        // The blank line ends the command.
        msg.append("\n");
        return msg;
    }

    /**
     * Adds the hints to the get-device-info command.
     *
     * @param msg The command to fill up.
     */
    protected void addGetDeviceHints(StringBuilder msg, List<Domain> domains) {
        msg.append("@client-info ").append(DirectoryClientImpl.CLIENT_INFO).append("\n");
        msg.append("@version ").append(DirectoryClientImpl.VERSION).append("\n");

        if (properties.useProxy.getValue()) {
            msg.append("@prefer-proxy\n");
        }
        if (properties.directServers.getValue() != null) {
            msg.append("@direct ").append(properties.directServers.getValue()).append("\n");
        }
        if (domains != null && !domains.isEmpty()) {
            msg.append("@domain ");
            for (Domain domain : domains) {
                msg.append(domain.getName());
                msg.append(",");

            }
            // Removes the trailing comma, so two domains give "@domain A,B".
            msg.deleteCharAt(msg.length() - 1);
            msg.append("\n");
        }
    }

    /**
     * Creates a new DeviceInfo object from the line provided.
     *
     * @param line The directory server line containing the device info.
     * @return DeviceInfo The returned device info object.
     */
    public DeviceInfo createDeviceInfo(String line) throws DirectoryException {
        String[] buf = line.split(" ");

        // The reply line must be a device name followed by pairs, so it has an odd number of
        // tokens of at least 3, such as "dev srv loc".
        if ((buf.length < 3) || (((buf.length - 1) % 2) != 0)) {
            throw new DirectoryException("Malformed CMW Directory Server answer: '" + line + "'");
        }

        String deviceName = buf[0];
        Map<String, String> serverNameLocation = new LinkedHashMap<>();

        // The device name is followed by server name / location pairs.
        for (int i = 1; i < buf.length; i += 2) {
            // LinkedHashMap keeps the servers in reply order; a repeated server name keeps its
            // first position and its last location.
            serverNameLocation.put(buf[i], buf[i + 1]);
        }

        DeviceInfo returnValue = new DeviceInfoImpl(deviceName, serverNameLocation);

        if (properties.useCache.getValue()) {
            // Cached under the name the server returned, which may differ from the requested name.
            deviceCache.putValue(buf[0], returnValue);
        }

        return returnValue;
    }

    /**
     * Fills up the get-server-info command.
     *
     * @param names the list of server names.
     * @param cachedInfos Initially empty map that will be filled up with the cached server info.
     * @return The get command string.
     */
    public StringBuilder createGetServerMessage(List<String> names, Map<String, ServerInfo> cachedInfos)
            throws DirectoryException {
        StringBuilder msg = new StringBuilder(GET_SERVER_INFO + "\n");
        addGetServerHints(msg);

        for (String name : names) {
            DirectoryClientImpl.checkName(name);

            ServerInfo info = null;

            // Retrieve the server info object from the cache if caching is enabled.
            if (properties.useCache.getValue()) {
                info = serverCache.getValue(name);
            }

            // Adds the server to the command, or the cached info to the returned map.
            if (info == null) { // is not in the cache.
                msg.append(name + "\n");
            } else {
                cachedInfos.put(name, info);
            }
        }
        msg.append("\n");
        return msg;
    }

    /**
     * Adds the hints to the get-server-info command.
     *
     * @param msg The command to fill up.
     */
    void addGetServerHints(StringBuilder msg) {
        msg.append("@client-info ").append(DirectoryClientImpl.CLIENT_INFO).append("\n");
        msg.append("@version ").append(DirectoryClientImpl.VERSION).append("\n");
    }

    /**
     * Creates a new ServerInfo object from the line provided.
     *
     * @param line The directory server line containing the server info.
     * @return The ServerInfo object created.
     * @throws DirectoryException In case of invalid CMW directory answer.
     */
    ServerInfo createServerInfo(String line) throws DirectoryException {
        String[] buf = line.split(" ");
        // The reply line must be exactly "name location", separated by one space.
        if (buf.length != 2) {
            throw new DirectoryException("Malformed CMW Directory Server answer: " + line);
        }

        ServerInfoImpl server = new ServerInfoImpl(buf[0], buf[1]);

        if (properties.useCache.getValue()) {
            serverCache.putValue(server.getName(), server);
        }

        return server;
    }

}
