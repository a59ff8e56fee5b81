package cern.cmw.directory.client.impl;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.proc.ProcUtils;
import cern.cmw.directory.client.DeviceInfo;
import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.DirectoryProperties;
import cern.cmw.directory.client.ServerAddress;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.ServerInfo.Domain;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.directory.client.exception.OperationFailedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a DirectoryClient implementation.
 */
public final class DirectoryClientImpl implements DirectoryClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(DirectoryClientImpl.class);

    /**
     * Characters allowed after the first one of a device or server name: dot, hyphen, plus,
     * underscore and ASCII letters and digits.
     */
    private static final String SUPPORTED_CHARACTERS = "\\.\\-\\+_a-zA-Z0-9";

    /**
     * A name must start with an ASCII letter or digit, so a leading dot, hyphen, plus or
     * underscore is rejected by checkName.
     */
    private static final String NAME_REGEX = "[a-zA-Z0-9][" + SUPPORTED_CHARACTERS + "]*";

    /**
     * Printable ASCII from space to tilde; anything else is removed from the application id before
     * it is sent as client info.
     */
    private static final String CLIENT_INFO_SUPPORTED_CHARACTERS = "\\x20-\\x7E";

    private static final String HOST_PORT_SEPARATOR = ":";

    private static final String DIR_SERVER_SEPARATOR = ";";

    static final String NOT_BOUND_LOCATION = "*NOT_BOUND*";

    static final String UNKNOWN_SERVER = "*UNKNOWN*";

    /** Maximal time allowed to connect to the CMW name server, in ms. */
    private static final int CONNECT_TIMEOUT = 5000;

    /** Maximal time allowed for the server to respond in ms. */
    private static final int READ_TIMEOUT = 5000;

    /** Maximum number of devices in a get-device-info command. */
    private static final int DEVICE_MAX = 1000;

    /** Maximum number of servers in a get-server-info command. */
    private static final int SERVER_MAX = 100;

    /**
     * Overwritten by every constructor call when an application id is found; it is sent with each
     * command as the client-info hint.
     */
    static String CLIENT_INFO = "UNKNOWN";

    /**
     * Version info added to each command.
     */
    static String VERSION = "2.0.0";

    /** Map to keep the available name server list. */
    private final Map<ServerAddress, Long> directoryMap = new HashMap<>();

    /** Provides the client properties. */
    private final DirectoryProperties properties;

    /** The number of milliseconds a server is not contacted after it failed to respond. */
    private final long serverDownTimeout;

    /** Allows to create information based on get commands. */
    private final InfoFactory infoFactory;

    /** Used to access to the directory servers map. */
    private final Object mapMutex = new Object();

    /**
     * Creates a directory client configured with the given properties.
     */
    public DirectoryClientImpl(DirectoryProperties properties) {
        // Runs before the fields are set because it only updates the static CLIENT_INFO; the
        // returned id is not kept.
        getAppId();
        this.properties = properties;
        this.infoFactory = new InfoFactory(this.properties);
        this.serverDownTimeout = this.properties.serverDownTimeout.getValue();
        // Must run after serverDownTimeout is set; if no entry parses, the server map stays empty
        // and every command fails with no server tried.
        parseServerList();
    }

    @Override
    public Collection<ServerAddress> getDirectoryList() {
        // This view reads the map directly, without mapMutex, while markServerAsDown may be
        // writing to it.
        return Collections.unmodifiableCollection(this.directoryMap.keySet());
    }

    @Override
    public DeviceInfo getDeviceInfo(String deviceName, List<Domain> domains) throws DirectoryException {
        Assert.hasText(deviceName, "Device name is null or has no text");

        List<String> deviceNames = new ArrayList<>();
        deviceNames.add(deviceName);
        // Returns null when the directory answered without an entry for this name.
        return getDeviceInfo(deviceNames, domains).get(deviceName);
    }

    @Override
    public Map<String, DeviceInfo> getDeviceInfo(List<String> deviceNames, List<Domain> domains)
            throws DirectoryException {
        Assert.notNull(deviceNames, "Device names list is null");

        Map<String, DeviceInfo> devices = new HashMap<>();
        // Requests go out in batches of at most DEVICE_MAX names; 2500 names give three requests
        // of 1000, 1000 and 500.
        for (List<String> subList : splitList(deviceNames, DEVICE_MAX)) {
            devices.putAll(performGetDeviceInfo(subList, domains));
        }
        String redirectionServersRda2 = this.properties.redirectServersRda2.getValue();
        String redirectionServersRda3 = this.properties.redirectServersRda3.getValue();
        // Redirection is applied only when at least one redirection property is set.
        if (redirectionServersRda2 == null && redirectionServersRda3 == null) {
            // no redirection, so just return the devices we got
            return devices;
        }

        Map<String, DeviceInfo> result = new HashMap<>(devices.size());
        if (redirectionServersRda2 != null) {
            Map<String, DeviceInfo> partResult = replaceServers(Domain.RDA, redirectionServersRda2, devices);
            result.putAll(partResult);
            // Removing the redirected names keeps the RDA3 pass and the final putAll from
            // overwriting them.
            devices.keySet().removeAll(partResult.keySet());
        }

        if (redirectionServersRda3 != null) {
            Map<String, DeviceInfo> partResult = replaceServers(Domain.RDA3, redirectionServersRda3, devices);
            result.putAll(partResult);
            devices.keySet().removeAll(partResult.keySet());
        }

        // all that remains in devices , after all this splitting is
        // a: all devices that are not in a redirected domain
        // b: all devices whose domain has no redirection configured
        // we just add them to the result
        result.putAll(devices);
        // Each input name appears at most once: redirected entries, then every untouched one.
        return result;
    }

    /**
     * Replaces all server locations by the locations found for the specified server in the given map. All devices in the
     * 'from'-domain are put to a new map.
     */
    Map<String, DeviceInfo> replaceServers(Domain domain, String serverName, Map<String, DeviceInfo> devices)
            throws DirectoryException {
        Map<String, DeviceInfo> result = new HashMap<>(devices.size());
        // Costs one server lookup per call, even when no device is in the domain; a name the
        // directory does not return makes server null and the next line throws.
        ServerInfo server = getServerInfo(serverName);
        String location = server.getLocation();
        if (location == null) {
            // An unbound redirection server still replaces the locations, with the NOT_BOUND
            // marker instead of a real location.
            location = NOT_BOUND_LOCATION;
        }
        Map<String, String> redirectionServersMap = new HashMap<>();
        redirectionServersMap.put(server.getName(), location);

        for (Entry<String, DeviceInfo> device : devices.entrySet()) {
            if (device.getValue().getServerInfo().getDomain() == domain) {
                // The new info lists only the redirection server, so every original server and
                // location of the device is dropped.
                result.put(device.getKey(), new DeviceInfoImpl(device.getKey(), redirectionServersMap));
            }
        }
        return result;
    }

    @Override
    public ServerInfo getServerInfo(String serverName) throws DirectoryException {
        Assert.hasText(serverName, "Server name is null or has no text");

        List<String> serverNames = new ArrayList<>();
        serverNames.add(serverName);
        // Goes to performGetServerInfo directly, since a single name cannot exceed SERVER_MAX.
        return performGetServerInfo(serverNames).get(serverName);
    }

    @Override
    public Map<String, ServerInfo> getServerInfo(List<String> serverNames) throws DirectoryException {
        Assert.notNull(serverNames, "Server names list is null");

        Map<String, ServerInfo> result = new HashMap<>();
        // Batches of at most SERVER_MAX names, so 250 names give three requests of 100, 100 and
        // 50.
        for (List<String> subList : splitList(serverNames, SERVER_MAX)) {
            result.putAll(performGetServerInfo(subList));
        }
        return result;
    }

    @Override
    public void bind(ServerInfo serverInfo) throws DirectoryException {
        Assert.notNull(serverInfo, "Servers list to bind is null");

        StringBuilder msg = new StringBuilder("bind\n");
        addBindHints(msg, serverInfo.getDomain());
        msg.append(serverInfo.getName() + " " + serverInfo.getLocation() + "\n");
        // The blank line ends the command for the directory server.
        msg.append("\n");
        List<Exception> errors = new ArrayList<>();
        List<ServerAddress> serverList = new ArrayList<>(getDirectoryServersList());
        for (ServerAddress server : serverList) {
            // Stays false when send throws, which means the server could not be reached and the
            // next one may be tried.
            boolean requestSend = false;

            try {
                List<String> answer = send(msg, server);
                requestSend = true;

                // Server Bound
                if (answer.size() > 0 && answer.get(0).equals("ERROR")) {
                    answer.remove(0);
                    if (!answer.isEmpty() && answer.get(0).length() == 0) {
                        answer.remove(0); // remove empty line
                    }

                    throw new DirectoryException("Error from CMW Directory Server: " + answer.toString());
                } else if (answer.size() != 1) {
                    String message = "Malformed CMW Directory Server answer: " + answer.toString();
                    LOGGER.error(message);
                    throw new DirectoryException(message);
                } else if (!answer.get(0).equals("OK")) {
                    String message = "CMW Directory Server answered: '" + answer.get(0) + "'";
                    LOGGER.error(message);
                    throw new DirectoryException(message);
                }
            } catch (DirectoryException exc) {
                LOGGER.warn("Failed to send CMW bind command to CMW Directory Server instance '" + server + "'", exc);
                errors.add(exc);

                // Only a connection failure moves on to the next server; a server that answered is
                // not asked again, so a bind is never repeated.
                if (requestSend) {
                    // Request actually sent, we do not want to retry
                    LOGGER.error("CMW bind command failed\n" + Arrays.toString(errors.toArray()));
                    throw new OperationFailedException("CMW bind command failed", errors);
                }
            }
        }

        // Operation failed on all directory servers
        if (errors.size() == serverList.size()) {
            LOGGER.error("CMW bind command failed\n" + Arrays.toString(errors.toArray()));
            throw new OperationFailedException("CMW bind command failed", errors);
        }

    }

    /**
     * Fills up the directory servers from the directory servers list property.
     */
    private void parseServerList() {
        String dirServersProperty = this.properties.directoryServersList.getValue();
        // Expected form is host:port entries separated by semicolons, for example "a:5021;b:5021".
        String[] dirServersArr = dirServersProperty.split(DIR_SERVER_SEPARATOR);
        for (String dirServer : dirServersArr) {
            String[] buf = dirServer.split(HOST_PORT_SEPARATOR);

            // An entry that does not split into exactly two parts around the colon, such as a bare
            // host or a host with a second colon, is discarded.
            if (buf.length == 2) {
                try {
                    String hostname = buf[0];
                    int port = Integer.parseInt(buf[1]);
                    // Zero as the down-until time means the server counts as available straight
                    // away.
                    directoryMap.put(new ServerImpl(hostname, port), 0L);
                } catch (NumberFormatException exc) {
                    LOGGER.error("CMW Directory Server location '" + dirServer
                            + "' does not contain a valid port number (discarded): " + exc.getMessage());
                }
            } else {
                LOGGER.error("CMW Directory Server location '" + dirServer + "' is malformed (discarded)");
            }
        }
    }

    /**
     * Obtain the application ID.
     *
     * @return the application ID; empty if not defined
     */
    private static String getAppId() {
        try {
            String appId = ProcUtils.getOfficialApplicationId();
            // A null id is treated as empty, so CLIENT_INFO keeps its earlier value.
            appId = appId != null ? appId.trim() : "";
            if (!appId.isEmpty()) {
                appId = appId.replaceAll("[^" + CLIENT_INFO_SUPPORTED_CHARACTERS + "]", ""); // Remove unsupported characters
                CLIENT_INFO = appId;
            }
            return appId;
        } catch (Exception exc) {
            LOGGER.warn("Failed to obtain ApplicationId using ProcUtils.getOfficialApplicationId()", exc);
            return "";
        }
    }

    /**
     * Retrieves the list of directory servers.
     *
     * @return The list of directory servers.
     */
    private Collection<ServerAddress> getDirectoryServersList() {
        long currentTime = System.currentTimeMillis();

        synchronized (mapMutex) {
            List<ServerAddress> returnValue = new LinkedList<>(); // Fast addition and removal

            // Select from the map the active servers.
            for (ServerAddress server : directoryMap.keySet()) {
                // An entry is available once its down-until time has passed; markServerAsDown
                // pushes that time ahead.
                if (directoryMap.get(server) < currentTime) {
                    returnValue.add(server);
                }
            }

            // If all are marked as inactive, activates all.
            if (returnValue.size() == 0) {
                // When every server is marked down they are all tried again rather than failing
                // without any attempt.
                returnValue = new ArrayList<>(directoryMap.keySet());
            }

            // Shuffles the list for load balancing.
            Collections.shuffle(returnValue);
            return returnValue;
        }

    }

    /**
     * Marks a server as inactive.
     *
     * @param server The address of the server.
     */
    private void markServerAsDown(ServerAddress server) {
        synchronized (mapMutex) {
            // The server is skipped until now plus serverDownTimeout, unless all servers are down.
            directoryMap.put(server, System.currentTimeMillis() + serverDownTimeout);
        }
    }

    /**
     * Performs a get-device-info command.
     *
     * @param names the device names to retrieve.
     * @return a list containing the DeviceInfo objects of the requested devices (may be incomplete).
     * @throws DirectoryException if command failed on all directory servers
     */
    private Map<String, DeviceInfo> performGetDeviceInfo(List<String> names, List<Domain> domains)
            throws DirectoryException {
        Assert.notNull(names, "Domain names list is null");

        Map<String, DeviceInfo> result = new HashMap<>();

        // Invoke infoFactory to create a get-device-info command
        StringBuilder msg = infoFactory.createGetDeviceMessage(names, result, domains);
        // The factory has already put cached entries into result, so the request only lists the
        // names that were not cached.
        int foundInCache = result.size();
        // When every name is cached, no server is contacted.
        if (foundInCache < names.size()) {

            List<ServerAddress> serverList = new ArrayList<>(getDirectoryServersList());
            List<Exception> errors = new ArrayList<>();
            boolean done = false;

            for (int i = 0; i < serverList.size() && !done; ++i) {
                ServerAddress currentServer = serverList.get(i);
                boolean requestSend = false;
                try {
                    List<String> answer = send(msg, currentServer);
                    requestSend = true;

                    // Device Info Array
                    if (answer.size() > 0 && answer.get(0).equals("ERROR")) {
                        answer.remove(0);
                        if (!answer.isEmpty() && answer.get(0).length() == 0) {
                            answer.remove(0); // remove empty line
                        }
                        throw new DirectoryException(Arrays.toString(answer.toArray()));
                    } else {
                        // Parse and check the result
                        int expectedAnswerSize = names.size() - foundInCache;
                        if (answer.size() != expectedAnswerSize) {
                            String errorMsg = "Malformed CMW Directory Server answer: " + "expected "
                                    + expectedAnswerSize + " results, received " + answer.size() + "; server[" + (i + 1)
                                    + " of " + serverList.size() + "] = '" + currentServer + "'\n  request = '"
                                    + msg.toString() + "'";
                            LOGGER.warn(errorMsg);

                            throw new DirectoryException(errorMsg);
                        }

                        for (String line : answer) {
                            DeviceInfo info = infoFactory.createDeviceInfo(line);
                            result.put(info.getDeviceName(), info);
                        }
                        done = true;
                    }
                } catch (Exception exc) {
                    LOGGER.warn("Failed to send get-device-info command to CMW Directory Server instance '"
                            + currentServer + "' --> " + exc.getMessage(), exc);
                    errors.add(exc);
                    if (requestSend) {
                        break; // Request actually sent, we do not want to retry
                    }
                }
            }

            // Reached after the first server that answered but failed, or after every server was
            // unreachable.
            if (!done) {
                LOGGER.error("CMW get-device-info command failed\n" + Arrays.toString(errors.toArray()));
                throw new OperationFailedException("CMW get-device-info command failed\n"
                        + Arrays.toString(errors.toArray()), errors);
            }
        }
        return result;
    }

    /**
     * Performs a get-server-info command.
     *
     * @param names the name of the requested servers.
     * @return a list containing the ServerInfo objects of the requested servers (may be incomplete).
     * @throws DirectoryException if command failed on all directory servers
     */
    private Map<String, ServerInfo> performGetServerInfo(List<String> names) throws DirectoryException {
        Assert.notNull(names, "Server names list is null");

        Map<String, ServerInfo> result = new HashMap<>();

        // Invoke infoFactory to create a get-server-info command
        StringBuilder msg = infoFactory.createGetServerMessage(names, result);
        // Cached entries are already in result and are not sent to the server.
        int foundInCache = result.size();

        if (foundInCache < names.size()) {
            List<ServerAddress> serverList = new ArrayList<>(getDirectoryServersList());
            List<Exception> errors = new ArrayList<>();
            boolean done = false;

            for (int i = 0; i < serverList.size() && !done; ++i) {
                ServerAddress currentServer = serverList.get(i);
                boolean requestSend = false;
                try {
                    List<String> answer = send(msg, currentServer);
                    requestSend = true;

                    // Server Info Array
                    if (answer.size() > 0 && answer.get(0).equals("ERROR")) {
                        answer.remove(0);
                        if (!answer.isEmpty() && answer.get(0).length() == 0) {
                            answer.remove(0); // remove empty line
                        }
                        throw new DirectoryException(Arrays.toString(answer.toArray()));
                    } else {
                        // Parse and check the result
                        int expectedAnswerSize = names.size() - foundInCache;
                        if (answer.size() != expectedAnswerSize) {
                            String errorMsg = "Malformed CMW Directory Server answer: " + "expected "
                                    + expectedAnswerSize + " results, received " + answer.size() + "; server[" + (i + 1)
                                    + " of " + serverList.size() + "] = '" + currentServer + "'\n  request = '"
                                    + msg.toString() + "'";
                            LOGGER.warn(errorMsg);

                            throw new DirectoryException(errorMsg);
                        }

                        for (String line : answer) {
                            ServerInfo info = infoFactory.createServerInfo(line);
                            result.put(info.getName(), info);
                        }
                        done = true;
                    }
                } catch (Exception exc) {
                    LOGGER.warn("Failed to send get-server-info command to CMW Directory Server instance '"
                            + currentServer + "' --> " + exc.getMessage(), exc);
                    errors.add(exc);
                    if (requestSend) {
                        break; // Request actually sent, we do not want to retry
                    }
                }
            }

            if (!done) {
                LOGGER.error("CMW get-server-info command failed\n" + Arrays.toString(errors.toArray()));
                throw new OperationFailedException("CMW get-server-info command failed\n"
                        + Arrays.toString(errors.toArray()), errors);
            }
        }
        return result;
    }

    /**
     * Adds any extra hints. Put all hints to msg.
     *
     * @param msg The message to fill up.
     */
    private static void addBindHints(StringBuilder msg, Domain domain) {
        msg.append("@client-info ").append(CLIENT_INFO).append("\n");
        msg.append("@version ").append(VERSION).append("\n");

        // The domain hint is sent only for a known, non-null domain.
        if (domain != null && domain != Domain.UNKNOWN) {
            msg.append("@domain ").append(domain.getName()).append("\n");
        }
    }

    /**
     * Split provided list in sub lists of at most max elements.
     *
     * @param source The original list.
     * @param max The maximum number of elements to put in each sub-list.
     * @return The list containing the sub-lists with at most max elements.
     */
    private static <T> List<List<T>> splitList(List<T> source, int max) {
        List<List<T>> result = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            // Integer division picks the sub-list: with max 1000, items 0 to 999 go to list 0 and
            // item 1000 starts list 1. An empty source gives an empty result.
            int index = i / max;
            List<T> list;
            if (result.size() < index + 1) {
                list = new ArrayList<>();
                result.add(list);
            } else {
                list = result.get(index);
            }
            list.add(source.get(i));
        }
        return result;
    }

    /**
     * Sends a message to a directory server.
     *
     * @param msg The message to send.
     * @param server The server to send the message.
     * @return The result from the server.
     * @throws DirectoryException If it is impossible to send the message to the server.
     */
    private synchronized List<String> send(StringBuilder msg, ServerAddress server) throws DirectoryException {
        Socket socket = new Socket();
        List<String> result;
        try {
            try {
                // Set before connecting so the read timeout also covers the reply, and a stalled
                // server gives an IOException.
                socket.setSoTimeout(READ_TIMEOUT);
                socket.connect(server.getInetAddress(), CONNECT_TIMEOUT);

                // Configure the IO
                PrintWriter w = new PrintWriter(socket.getOutputStream());
                BufferedReader r = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                w.write(msg.toString());
                w.flush();

                String line = null;
                result = new ArrayList<>();
                // The reply is every line up to the point where the server closes the connection.
                while ((line = r.readLine()) != null) {
                    result.add(line);
                }
            } catch (IOException exc) {
                // If any error occurs, marks the server as inactive and throws an exception.
                markServerAsDown(server);
                throw new DirectoryException("Cannot send message to CMW Directory Server '" + server.getInetAddress()
                        + "' : " + exc.getMessage(), exc);
            }
        } finally {
            // Close the connection
            try {
                socket.close();
            } catch (Throwable thr) {
                LOGGER.error("Cannot close socket: " + thr.getMessage(), thr);
            }
        }

        // Reached only on success, because the catch block always throws.
        return result;
    }

    protected static void checkName(String name) throws DirectoryException {
        Assert.hasText(name, "Device name is null or has no text");

        // The whole name must match; an empty name is rejected by the assertion before this check.
        if (!name.matches(NAME_REGEX)) {
            throw new DirectoryException("Device/Server name '" + name + "' is malformed");
        }

    }

}
