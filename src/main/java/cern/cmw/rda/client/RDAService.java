package cern.cmw.rda.client;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.cmw.BadParameter;
import cern.cmw.BadToken;
import cern.cmw.CmwException;
import cern.cmw.CmwInternalError;
import cern.cmw.Config;
import cern.cmw.Data;
import cern.cmw.InternalException;
import cern.cmw.TokenExpired;
import cern.cmw.corba.rda.ClientID;
import cern.cmw.rda.client.arrayCalls.ArrayCallExecutor;
import cern.cmw.rda.corba.Converter;
import cern.cmw.rda.corba.Util;
import cern.cmw.spi.rda.client.arrayCalls.ArrayCallExecutorImpl;
import cern.cmw.util.TokenUtils;
import cern.cmw.util.version.Version;

import java.net.InetAddress;
import java.rmi.dgc.VMID;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the central class of the CMW client. All requests and calls of RDA go through an object of this class.
 * <p>
 * Clients are expected to get a single instance of this class to use to access devices in their application. The
 * easiest way to get the instance is to call the static {@link #init()} method which returns a singleton instance
 * of the RDA service.
 */
public final class RDAService implements IRDAService {

    /**
     * Built from this class, so the reported version is the one for the jar that holds RDAService.
     * It goes into the service context as "rda.version".
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RDAService.class);

    private static final Version VERSION = new Version(RDAService.class);

    /**
     * Sent as "rda.accsoft.appId" when ProcUtils returns null or an empty id, so the key is always
     * present in the service context.
     */
    private static final String UNKNOWN_APPID = "UNKNOWN";

    /**
     * Period of the ServiceThread loop in milliseconds: one pass of tick() over all connections,
     * then a one-second sleep.
     */
    private static final long TICK = 1000L;

    // default is true
    private static boolean threadPerConnection = true;

    /**
     * Singleton slot, written only by init() under the class lock. setServiceContext() also checks
     * it to refuse changes after startup.
     */
    private static RDAService theService = null;

    /**
     * One ClientID for the whole JVM. The constructor fills it before its ctx is set, and
     * getClientID() only hands out copies of it.
     */
    private static ClientID clientID;
    /**
     * Holds the default request context. It can be replaced only before init(), and after that it
     * changes only in the constructor.
     */
    private static Data serviceContext = new Data();

    /**
     * Cache of device handles by device name. It is guarded by synchronizing on the map itself,
     * and entries stay in it once added.
     */
    private final HashMap<String, DeviceHandle> devices = new HashMap<String, DeviceHandle>(500);
    /**
     * Server connections keyed by server name. Every device handle built by this service shares
     * the same connection object for a given server name.
     */
    private final Hashtable<String, ServerConnection> servers = new Hashtable<String, ServerConnection>(50);
    private Thread serviceThread = null;
    private DeviceDirectory directory = null;
    private final ArrayCallExecutor arrayCallExecutor;

    /**
     * Package-private so the executor can be passed in. init() is the public way in and supplies
     * ArrayCallExecutorImpl.newInstance().
     */
    RDAService(ArrayCallExecutor arrayCallExecutor) {
        this.arrayCallExecutor = arrayCallExecutor;

        // load configuration
        try {
            // Config is loaded only if something else has not already loaded it, so a
            // configuration loaded earlier is kept.
            if (!Config.loaded()) {
                Config.load();
            }

            // An InternalException at this stage becomes the unchecked CmwInternalError, so the
            // constructor and init() throw no checked exception.
            Util.init(null);
        } catch (InternalException ex) {
            throw new CmwInternalError(ex.getMessage());
        }

        // Initialize client data
        String userName = Config.getProperty("user.name");
        // The OS name and version are joined with one space, e.g. "Linux" and "3.10" give "Linux
        // 3.10".
        String osName = Config.getProperty("os.name") + " " + Config.getProperty("os.version");
        String hostName;
        // If the local host name cannot be resolved, the client still starts and reports "unknown"
        // as its host name.
        try {
            InetAddress myaddr = InetAddress.getLocalHost();
            hostName = myaddr.getHostName();
        } catch (Exception ex) {
            hostName = "unknown";
        }

        final int pid = ProcUtils.getPid();

        // Must run before setClientIDServiceContext() below. That call writes into clientID.ctx,
        // so the ClientID object has to exist first.
        initializeClientID(hostName, userName, osName, pid);

        // Initialize default service context
        // fetch application id from ProcUtils
        String appId = ProcUtils.getOfficialApplicationId();

        // fallback on 'UNKNOWN'
        serviceContext.insert("rda.accsoft.appId", appId != null && !appId.isEmpty() ? appId : UNKNOWN_APPID);
        // These keys go to servers with every request as the default context. getServiceContext()
        // documents the same key set.
        serviceContext.insert("rda.version", VERSION.toString());
        serviceContext.insert("rda.language", "Java");
        serviceContext.insert("rda.config", Config.loaded() ? Config.configFile() : "null");
        serviceContext.insert("rda.jdk", Config.getProperty("java.version"));
        // VMID gives this JVM an id unique across hosts, so a server can tell apart two clients
        // that share host, user and pid.
        final VMID vmid = new VMID();
        // add VMID to service context
        serviceContext.insert("rda.vmid", vmid.toString());

        // Copies the finished context into the ClientID. This has to come after the last insert
        // above, or later keys would be missing from it.
        setClientIDServiceContext(serviceContext);

        // create directory *object*, required to get real directory server
        directory = new CmwDeviceDirectory();

        // create service thread if "one thread per connection" is not enabled
        if (!threadPerConnection) {
            // The thread is a daemon, so it does not keep the JVM alive on its own. It ticks every
            // known connection once per TICK.
            serviceThread = new ServiceThread();
            serviceThread.setDaemon(true);
            serviceThread.start();
        }

    }

    /**
     * Shuts down the array-call executor when this service object is finalized. For the singleton
     * from init() that does not happen while theService still refers to it.
     */
    @Override
    protected void finalize() {
        arrayCallExecutor.shutdown();
    }

    /*
     * Returns the instance of this class, which is actually a singleton. Only the first call to this function will
     * create the RDA service; all the following calls will return the first instance.
     *
     * @return The instance of the RDA service object.
     */
    public static synchronized RDAService init() {
        // Class-level synchronization means two threads calling init() at the same time still
        // create only one service. Later calls return the same instance and ignore any new
        // setServiceContext().
        if (theService == null) {
            theService = new RDAService(ArrayCallExecutorImpl.newInstance());
        }
        return theService;
    }

    /**
     * Lets the connection code know whether each connection handles its own work, or whether the
     * shared ServiceThread ticks it.
     */
    static boolean isThreadPerConnection() {
        return threadPerConnection;
    }

    // global RBAC token for the service
    private byte[] serviceLevelToken = null;

    /**
     * sets one token (serialized from <code>cern.accsoft.security.rba.domain.Token</code> object) for all the
     * connections that will appear in the future after the service has started, as well as for the existing
     * connections. if the argument is null, then the active authorization is cleared. Note, this method is
     * synchronous: once it returns, then the token has been sent to all the existing connections.
     *
     * @param token the BLOB-cast-ed cern.accsoft.security.rba.domain.Token
     *
     * @throws BadToken   when the token seems to be bad.
     * @throws TokenExpired no explanation yet.
     *
     * @see #getRBACToken
     */
    @Override
    public void setRBACToken(final byte[] token) throws BadToken, TokenExpired {
        // set global token
        synchronized (RDAService.class) {

            // The description is built only when debug logging is on, so there is no cost
            // otherwise. It is also built for a null token.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("New session token is set :" + TokenUtils.getTokenDescription(token));
            }

            // The token is stored as a private copy, so later changes to the caller's array do not
            // affect it. null clears the service-level token.
            if (token != null) {
                serviceLevelToken = token.clone();
            } else {
                serviceLevelToken = null;
            }
        }
        /// notify existing connections
        synchronized (servers) {
            // Every existing connection gets the new token, or null. A connection that throws is
            // skipped, so one failing connection does not stop the rest from being updated.
            for (ServerConnection connection : servers.values()) {
                try {
                    // This reads the field again rather than using a local copy. If another
                    // setRBACToken() call runs in between, its token is the one that gets sent.
                    connection.setRBACToken(serviceLevelToken);
                } catch (Exception e) {
                    // ignore...
                }
            }
        }
    }

    /**
     * @return the global token as set by {@link #setRBACToken(byte[])}
     *
     * @see #setRBACToken setRBACToken
     */
    public static byte[] getRBACToken() {
        // Returns a copy, or null when the service is not yet initialized or no token is set.
        // Callers cannot change the stored token through the result.
        byte[] result = null;
        if (theService != null && theService.serviceLevelToken != null) {
            result = theService.serviceLevelToken.clone();
        }
        return result;
    }

    /**
     * True once init() has created the singleton. Until then setServiceContext() still accepts
     * changes.
     */
    public static boolean initialized() {
        return theService != null;
    }

    /**
     * Helper function to add a cern.accsoft.security.rba.domain.Token to data object. It automatically sets same key in
     * data object as required by CMW.
     *
     * @param ctx       Data object, where token will be added
     * @param fullToken Token in serialized form
     *
     * @return Data object, with the serialized token added, see <CODE>cern.cmw.util.TokenUtils.addTokenToCtx(ctx,
     *         token)</CODE>.
     */
    public static Data addTokenToCtx(final Data ctx, final byte[] fullToken) {

        // Pure delegation; the key the token is stored under is chosen by TokenUtils.
        return TokenUtils.addTokenToCtx(ctx, fullToken);
    }

    /**
     * store the data that will be attached to the request by default. if set before service initialization, it will
     * change the default service context, and if set on the initialized service, it will throw an Exception (see
     * documentation).
     *
     * @param ctx the Data object with the default context.
     *
     * @throws InternalException if setServiceContext is used for initialized service object.
     *
     * @see #getServiceContext
     */
    public static synchronized void setServiceContext(final Data ctx) throws InternalException
    {
        // The context can change only before init(). The constructor reads serviceContext, so a
        // later change would never reach the ClientID. The argument is copied, and a null ctx
        // throws.
        if (theService == null) {
            serviceContext = ctx.copy();
        } else {
            // After startup a new context is refused with an exception rather than silently
            // ignored.
            throw new InternalException("Can't set context on the initialized RDA service");
        }
    }

    /**
     * @return the default context for requests to be performed by this service. Initially it should be set as follows
     * ListGetRequest: "rda.version" "rda.language" - "java" "rda.config" - configuration file from the application
     * "rda.jdk" - java version for the application, same as returned by System.getProperty("java.version") "rda.vmid"
     * - unique ID for the instance of JVM for the running application, see java.rmi.dgc.VMID. "rda.accsoft.appId"
     * (see as well Javadoc for cern.accsoft.commons.util.proc.ProcUtils try
     * cern.accsoft.commons.util.proc.ProcUtils.getOfficialApplicationId() also "cmw.accsoft.appId" in the context
     *
     * @see #setServiceContext
     */
    public static synchronized Data getServiceContext() {
        // Returns a copy, so callers can add keys to it for one request without changing the
        // default.
        return serviceContext.copy();
    }

    /**
     * Constructs a DeviceHandle object, which contains all the necessary logical information about the device. It also
     * means that the RDA service will cache the device handle, constructed by this method, until its
     * <code>dispose()</code> method is called. You should <i>always</i> <u>dispose</u> the handles you don't need.
     * <p>
     */

    @Override
    public DeviceHandle getDeviceHandle(final String deviceName) throws BadParameter, InternalException {
        // A null DeviceInfo makes getDeviceHandleImpl look the device up in the directory. The
        // handle is cached by device name.
        return getDeviceHandleImpl(deviceName, (DeviceInfo) null);
    }

    /**
     * Constructs a DeviceHandle object, attaching it to the given server. It's important to know that the logic of the
     * directory lookup will be bypassed in that case; the service does NOT contact the directory, assuming that the
     * server knows the class of the given device.
     * <p>
     * You should be extremely careful when using this method; it is for a <i>very</i> special use, when you need to
     * contact a known static server, e.g. Cool or elogDaemon, or master-and-slave servers in different regions.
     * <p>
     */

    @Override
    public DeviceHandle getDeviceHandle(final String deviceName, final String serverName) throws BadParameter, InternalException {
        // This form never reads or fills the device cache. Each call asks the directory with the
        // given server name and returns a new DeviceHandle.
        if (deviceName == null) {
            throw new BadParameter("Bad device name (null)");
        }

        DeviceInfo info = directory.getDeviceInfo(deviceName, serverName);

        // Get, set and monitor may go to different servers. Each one is resolved separately and
        // shares pooled connections by server name.
        ServerConnection getServer = getServer(info.serverForGet(), info.locationForGet());
        ServerConnection setServer = getServer(info.serverForSet(), info.locationForSet());
        ServerConnection monServer = getServer(info.serverForMon(), info.locationForMon());

        return new DeviceHandle(deviceName, info.className(), getServer, setServer, monServer);
    }

    /**
     * Checking the cache, looking the device up and inserting it all happen under the devices
     * lock. So two threads asking for the same name get the same handle, at the cost of holding
     * the lock during the directory lookup.
     */
    private DeviceHandle getDeviceHandleImpl(final String pDeviceName, final DeviceInfo pDeviceInfo) throws BadParameter,
            InternalException {
        if (pDeviceName == null) {
            throw new BadParameter("Bad device name (null)");
        }

        DeviceHandle device = null;
        synchronized (devices) {
            device = devices.get(pDeviceName);
            if (device == null) {
                DeviceInfo info = pDeviceInfo;
                // A caller-supplied DeviceInfo skips the directory lookup. It is used only when
                // the name is not cached yet.
                if (info == null) {
                    info = directory.getDeviceInfo(pDeviceName);
                }
                ServerConnection getServer = getServer(info.serverForGet(), info.locationForGet());
                ServerConnection setServer = getServer(info.serverForSet(), info.locationForSet());
                ServerConnection monServer = getServer(info.serverForMon(), info.locationForMon());

                device = new DeviceHandle(pDeviceName, info.className(), getServer, setServer, monServer);
                devices.put(pDeviceName, device);
            }
        }
        return device;
    }

    /**
     * Returns the set of RDA servers to which connections exist for the given service. This set is a snapshot of the
     * current state of affairs. What is more important, you may assume that each server in this set is connected and
     * functioning; if you require to start some device after a reconnection, this has to be taken into account.
     *
     * @return A list of the names of the servers, determined by a dns-like name - fully qualified domain name of the
     * computer, used as an address for the connection, in the uppercase.
     */
    @Override
    public Set<String> getOutgoingConnectionNames() {
        // Returns a snapshot copy of the server names, so later changes to the pool do not show up
        // in the returned set.
        HashSet<String> set;
        synchronized (servers) {
            set = new HashSet<String>(servers.keySet());
        }
        return set;
    }

    /**
     * Enumeration used for the distinction of the list operations GET and SET (or MONITOR); it is used by the internal
     * (non-visible) method <code>groupParameters()</code> for the proper division of the parameters into the portions
     * corresponding to requests (e.g. NOT making a GET for a device that is not subscribed to).
     *
     * @see #groupParameters
     */
    protected static enum ListOperationType {
        /**
         * Picks which of the device's get, set or monitor server an entry is grouped under.
         */
        ListMonitorOperation, ListGetOperation, ListSetOperation
    }

    /**
     * Returns a list of devices from an array of entries, which are not found in the cache.
     *
     * @param list The array of entries where devices will be searched.
     *
     * @return The list of device names which are NOT found in the cache.
     */
    private List<String> selectNotCachedDevices(CommonEntry... list) {
        // Each missing name is listed once even if several entries name the same device. For
        // example, entries for A/x, A/y and B/z with nothing cached give [A, B].
        List<String> deviceNames = new ArrayList<>();
        synchronized (devices) {
            for (CommonEntry entry : list) {
                // get through the device names already marked as not cached, and
                // look if the checked device is already there
                if (!deviceNames.contains(entry.getDeviceName()) && !devices.containsKey(entry.getDeviceName())) {
                    deviceNames.add(entry.getDeviceName());
                }
            }
        }
        return deviceNames;
    }

    /**
     * Connects to the CMW Directory Service (Part of the Configuration Management Infrastructure) to see if the devices
     * specified in the list exist, and, if so, whether they are currently offline.
     * <p>
     * If it turns out that devices are reachable, creates the instances of the objects representing them, and puts them
     * in the cache (internal structure). Only if the object array can be created will a subscription or a get request
     * be performed.
     */
    private void queryDirectoryServerForNewDevicesAndStoreInCache(List<String> newDeviceNamesVector) {
        // Several device names are resolved in one directory call instead of one call per device.
        try {
            // retrieve the device info for devices which are not present
            // in the cache
            Map<String, Object> newDevices = directory.getDeviceInfo(newDeviceNamesVector);
            // get through the parameters and insert device handles when possible
            synchronized (devices) {
                for (String deviceName : newDeviceNamesVector) {
                    Object o = newDevices.get(deviceName);
                    // Names that the directory does not answer with a DeviceInfo are left out of
                    // the cache. groupParameters then puts their entries under a null server.
                    if (o instanceof DeviceInfo) {
                        DeviceInfo info = (DeviceInfo) o;
                        ServerConnection getServer = getServer(info.serverForGet(), info.locationForGet());
                        ServerConnection setServer = getServer(info.serverForSet(), info.locationForSet());
                        ServerConnection monServer = getServer(info.serverForMon(), info.locationForMon());
                        DeviceHandle device = new DeviceHandle(deviceName, info.className(), getServer, setServer, monServer);
                        // An entry added by another thread between the cache check and this point
                        // is overwritten with a new handle.
                        devices.put(deviceName, device);
                    }
                }
            }
            // NB: if any of the devices make problems in the retrieval of info
            // from the directory server, it is just ignored (and device won't
            // be there later)
        } catch (InternalException e) {
            // ignored; the affected entries get an exception later
        }
    }

    /**
     * Returns the groups of parameters, each of which shall be passed down to the appropriate RDA server. The method
     * takes into account the type of the list operation ('GET', 'SET', 'MONITOR'), which is very important to extract
     * the proper RDA server each entry should refer at; for example, a device may be a getter-only, so the
     * corresponding entry shall not be passed to the SET request.
     *
     * @param list      The set of parameters which are to be divided into equivalence classes.
     * @param operation The type of the list operation, which matters in this case.
     *
     * @return The <b>Map</b> object where the server connections are represented by the keys (which are the instances
     * of ServerConnection class), and the values are the lists of the elements which shall be passed down to the fixed
     * server.
     */
    private <T extends CommonEntry> Map<ServerConnection, List<T>> groupParameters(T[] list, ListOperationType operation) {
        // HashMap is needed here because it accepts a null key. The null key collects entries
        // whose device has no cached handle.
        Map<ServerConnection, List<T>> groupedParameters = new HashMap<>();
        // divide into the parts corresponding to the group indexed by server;
        // also, put the device handle from the cache into each element
        for (T entry : list) {
            // search the device handle in the cache; it shall be found,
            // since we called queryDirectoryServerForNewDevicesAndStoreInCache
            DeviceHandle dh;
            synchronized (devices) {
                dh = devices.get(entry.getDeviceName());
            }
            ServerConnection serverConnection = null;
            // The handle is attached to the entry here. The work items and the per-entry fallbacks
            // later read it back through getDeviceHandle().
            if (dh != null) {
                serverConnection = dh.getServerConnection(operation);
                entry.setDeviceHandle(dh);
            }
            // Entries keep their input order within each server's list, but the order of the
            // groups follows the HashMap and is not fixed.
            if (!groupedParameters.containsKey(serverConnection)) {
                groupedParameters.put(serverConnection, new ArrayList<T>());
            }
            groupedParameters.get(serverConnection).add(entry);
        }
        return groupedParameters;

    }

    /**
     * Runs one server's share of a list subscription on the array-call executor.
     */
    private static class SubscriptionWorkItem implements Runnable {
        private final ServerConnection serverConnection;
        private final List<SubscriptionEntry> list;
        private final Data context;

        SubscriptionWorkItem(ServerConnection serverConnection, List<SubscriptionEntry> list, Data context) {
            this.serverConnection = serverConnection;
            this.list = list;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // The list call is tried first. Only if it throws are the entries subscribed one
                // at a time, so each entry gets its own result or exception.
                serverConnection.listSubscribe(list, context);
            } catch (Exception pE) {
                LOGGER.error("Exception in listSubscribe for " + serverConnection.getName(), pE);
                for (SubscriptionEntry entry : list) {
                    try {
                        // If the server is down, every entry gets the down exception instead of a
                        // monitorOn attempt.
                        serverConnection.throwExceptionIfDown();
                        // Only CmwException is caught per entry. Any other exception from
                        // monitorOn escapes run() and stops the remaining entries in this group.
                        entry.setSubscriptionRequest(serverConnection.monitorOn(
                                entry.getDeviceHandle(), entry.getPropertyName(), entry.getCycleSelector(),
                                entry.getOnChange(),
                                entry.getReplyHandler(), context));
                    } catch (CmwException ex) {
                        entry.setException(ex);
                    }
                }
            }
        }
    }

    /**
     * Subscribes for the array of monitor elements. If some device does not have property specified by the element to
     * be monitored, then the error will be reported on setting the "cern.cmw.CmwException" object into the element in
     * question, by calling SubscriptionEntry.setException(); see documentation of this method for the details.
     * <p>
     * See <code>sendSubscription</code> for further information on the subscribe mechanism.
     * <p>
     *
     * @param context The context information or <code>null</code> for no context.
     * @param list    The list of parameters wrapped in an array (object elements do not need be named in this case!).
     *                When creating the <code>SubscriptionEntry[]</code> as an argument of this method, use the
     *                constructor <code>SubscriptionEntry(String deviceName, String propertyName, String cycleSelector,
     *                boolean onChange, ReplyHandler replyHandler)</code> to create objects, which are initially filled
     *                with name-value header, then pass it as a parameter and catch the results in the array.
     */
    @Override
    public void listSubscribe(Data context, final SubscriptionEntry... list) {
        // A null context is replaced by an empty Data, so the work items never receive null.
        if (context == null) {
            context = new Data();
        }
        // Order matters here. The cache is filled first, so that groupParameters finds a handle
        // for every device the directory knows.
        List<String> notCachedDevices = selectNotCachedDevices(list);

        queryDirectoryServerForNewDevicesAndStoreInCache(notCachedDevices);

        Map<ServerConnection, List<SubscriptionEntry>> grouped = groupParameters(list,
                ListOperationType.ListMonitorOperation);

        List<Runnable> workItems = new ArrayList<>(grouped.size());
        for (Map.Entry<ServerConnection, List<SubscriptionEntry>> entry : grouped.entrySet()) {
            // Entries under the null key had no device handle. They fail at once with a message
            // and are never sent to a server.
            if (entry.getKey() != null) {
                workItems.add(new SubscriptionWorkItem(entry.getKey(), entry.getValue(), context));
            } else {
                for (CommonEntry e : entry.getValue()) {
                    String exceptionMsg = "Problem with CMW Directory Service, or " + e.getDeviceName() + "/"
                            + e.getPropertyName() + " does not exist";
                    CmwException ex = new CmwException(exceptionMsg);
                    e.setException(ex);
                }
            }
        }
        // invokeAll runs one work item per server, so each server gets a single list request.
        // Results and errors come back through the entries.
        arrayCallExecutor.invokeAll(workItems);
    }

    /**
     * Alternative version of the previous method for subscribing for few array of monitor elements.If some device does
     * not have property specified by the element to be monitored, then the error will be reported on setting the
     * "cern.cmw.CmwException" object into the element in question, by calling SubscriptionEntry.setException(); see
     * documentation of this method for the details.
     * <p>
     * See <code>sendSubscription</code> for further information on the subscribe mechanism.
     * <p>
     *
     * @param list The list of parameters wrapped in an array (object elements do not need be named in this case!). When
     *             creating the <code>SubscriptionEntry[]</code> as an argument of this method, use the constructor
     *             <code>SubscriptionEntry(String deviceName, String propertyName, String cycleSelector, boolean
     *             onChange, ReplyHandler replyHandler)</code> to create objects, which are initially filled with
     *             name-value header, then pass it as a parameter and catch the results in the array.
     */
    @Override
    public void listSubscribe(final SubscriptionEntry... list) {
        // Delegates with an empty context, which is the same as passing null.
        final Data context = new Data();
        listSubscribe(context, list);
    }

    /**
     * Runs one server's share of a list unsubscription on the executor.
     */
    private static class UnsubscribeWorkItem implements Runnable {
        private final ServerConnection serverConnection;
        private final List<SubscriptionEntry> list;

        public UnsubscribeWorkItem(ServerConnection serverConnection, List<SubscriptionEntry> list) {
            this.serverConnection = serverConnection;
            this.list = list;
        }

        @Override
        public void run() {
            try {
                // If the list call fails, each subscription request is turned off one at a time,
                // so one bad entry does not block the others.
                serverConnection.listUnsubscribe(list);
            } catch (Exception pE) {
                LOGGER.error("Exception in listUnsubscribe for " + serverConnection.getName(), pE);
                for (SubscriptionEntry entry : list) {
                    try {
                        serverConnection.throwExceptionIfDown();
                        serverConnection.monitorOff(entry.getSubscriptionRequest());
                    } catch (CmwException ex) {
                        entry.setException(ex);
                    }
                }
            }
        }
    }

    /**
     * Takes off subscription for the array of monitor elements. If some error occurs in the process of taking off the
     * subscription and further unpuplishing the devices, then the error will be reported on setting the
     * "cern.cmw.CmwException" object into the element in question, by calling SubscriptionEntry.setException(); see
     * documentation of this method for the details.
     * <p>
     * See <code>sendUnsubscription</code> for further information on the unsubscribe mechanism.
     * <p>
     *
     * @param list The list of parameters wrapped in an array (object elements do not need be named in this case!). Only
     *             the <i>subscription request</i> field shall be valid; other ones are IGNORED, so you can "reuse" the
     *             same object array used in sending subscription. Again, don't use the arrays that were not
     *             successfully passed through the <code>sendSubscription</code> method.
     */
    @Override
    public void listUnsubscribe(final SubscriptionEntry... list) {
        // There is no directory lookup here. Devices missing from the cache end up under a null
        // key, and those entries get an exception without being sent to a server.
        Map<ServerConnection, List<SubscriptionEntry>> grouped = groupParameters(list,
                ListOperationType.ListMonitorOperation);
        List<Runnable> workItems = new ArrayList<>(grouped.size());
        for (Map.Entry<ServerConnection, List<SubscriptionEntry>> entry : grouped.entrySet()) {
            if (entry.getKey() != null) {
                workItems.add(new UnsubscribeWorkItem(entry.getKey(), entry.getValue()));
            } else {
                for (CommonEntry e : entry.getValue()) {
                    e.setException(new CmwException("Problem with CMW Directory Service, or " + e.getDeviceName() + "/"
                            + e.getPropertyName() + " does not exist"));
                }
            }
        }
        arrayCallExecutor.invokeAll(workItems);

    }

    /**
     * Runs one server's share of a list get. If the list call throws, every entry in the group
     * gets that same wrapped exception; there is no per-entry retry.
     */
    private static class GetWorkItem implements Runnable {
        private final ServerConnection serverConnection;
        private final List<GetEntry> list;
        private final Data context;

        GetWorkItem(ServerConnection pServerConnection, List<GetEntry> pList, Data pContext) {
            this.serverConnection = pServerConnection;
            this.list = pList;
            this.context = pContext;
        }

        @Override
        public void run() {
            try {
                serverConnection.listGet(list, context);
            } catch (Exception pE) {
                LOGGER.error("Exception in listGet for " + serverConnection.getName(), pE);
                // One CmwException wraps the cause and is shared by all entries in the group, so
                // they all report the same message.
                CmwException ie = new CmwException(pE.getMessage(), pE);
                for (CommonEntry entry : list) {
                    entry.setException(ie);
                }
            }
        }
    }

    /**
     * Returns information about the output parameters from the elements of the argument array, wrapped in the array of
     * objects of the type "cde.comm.rda.Data". If some error occurs in getting the values of the parameter, then the
     * error will be reported on setting the "cern.cmw.CmwException" object into the element in question, by calling
     * GetEntry.setException(); see documentation of this method for the details.
     * <p>
     * See <code>sendGet</code> for further information on the get mechanism.
     * <p>
     *
     * @param list    The list of parameters wrapped in an array (object elements do not need be named in this case!).
     * @param context The context information or <code>null</code> for no context.
     */
    @Override
    public void listGet(Data context, final GetEntry... list) {
        // Follows the same steps as listSubscribe: replace a null context, fill the cache, group
        // entries by get server, and fail the entries that have no server.
        if (context == null) {
            context = new Data();
        }
        List<String> notCachedDevices = selectNotCachedDevices(list);

        queryDirectoryServerForNewDevicesAndStoreInCache(notCachedDevices);

        Map<ServerConnection, List<GetEntry>> grouped = groupParameters(list, ListOperationType.ListGetOperation);

        List<Runnable> workItems = new ArrayList<Runnable>(grouped.size());

        for (Map.Entry<ServerConnection, List<GetEntry>> entry : grouped.entrySet()) {
            if (entry.getKey() != null) {
                workItems.add(new GetWorkItem(entry.getKey(), entry.getValue(), context));
            } else {
                for (CommonEntry e : entry.getValue()) {
                    String exceptionMsg = "Problem with CMW Directory Service, or " + e.getDeviceName() + "/"
                            + e.getPropertyName() + " does not exist";
                    CmwException ex = new CmwException(exceptionMsg);
                    e.setException(ex);
                }
            }
        }
        arrayCallExecutor.invokeAll(workItems);
    }

    /**
     * Returns information about the output parameters from the elements of the argument array, wrapped in the array of
     * objects of the type "cde.comm.rda.Data". If some error occurs in getting the values of the parameter, then the
     * error will be reported on setting the "cern.cmw.CmwException" object into the element in question, by calling
     * GetEntry.setException(); see documentation of this method for the details.
     * <p>
     * See <code>sendGet</code> for further information on the get mechanism.
     * <p>
     *
     * @param list The list of parameters wrapped in an array (object elements do not need be named in this case!).
     */
    @Override
    public void listGet(final GetEntry... list) {
        final Data context = new Data();
        listGet(context, list);
    }

    /**
     * Runs one server's share of a list set. Like GetWorkItem, a failure is applied to every entry
     * in the group, with no per-entry retry.
     */
    private static class SetWorkItem implements Runnable {
        private final ServerConnection serverConnection;
        private final List<SetEntry> list;
        private final Data context;

        SetWorkItem(ServerConnection pServerConnection, List<SetEntry> pList, Data pContext) {
            this.serverConnection = pServerConnection;
            this.list = pList;
            this.context = pContext;
        }

        @Override
        public void run() {
            try {
                serverConnection.listSet(list, context);
            } catch (Exception pE) {
                LOGGER.error("Exception in listSet for " + serverConnection.getName(), pE);
                CmwException ie = new CmwException(pE.getMessage(), pE);
                for (CommonEntry entry : list) {
                    entry.setException(ie);
                }
            }
        }

    }

    /**
     * Sets the input parameters to their values wrapped in the array of objects of "cde.comm.rda.Data" type. If some
     * error occurs in setting the value of the parameter, then the error will be reported on setting the
     * "cern.cmw.CmwException" object into the element in question, by calling SetEntry.setException(); see
     * documentation of this method for the details.
     * <p>
     * See <code>sendSet</code> for further information on the set mechanism.
     * </p>
     *
     * @param list    The list of parameters wrapped in an array (object elements do not need be named in this case!).
     * @param context The context information or <code>null</code> for no context.
     */
    @Override
    public void listSet(Data context, final SetEntry... list) {
        // Follows the same steps as listGet, but entries are grouped by each device's set server.
        if (context == null) {
            context = new Data();
        }
        List<String> notCachedDevices = selectNotCachedDevices(list);

        queryDirectoryServerForNewDevicesAndStoreInCache(notCachedDevices);

        Map<ServerConnection, List<SetEntry>> grouped = groupParameters(list, ListOperationType.ListSetOperation);

        List<Runnable> workItems = new ArrayList<Runnable>(grouped.size());
        for (Map.Entry<ServerConnection, List<SetEntry>> entry : grouped.entrySet()) {
            if (entry.getKey() != null) {
                workItems.add(new SetWorkItem(entry.getKey(), entry.getValue(), context));
            } else {
                for (CommonEntry e : entry.getValue()) {
                    String exceptionMsg = "Problem with CMW Directory Service, or " + e.getDeviceName() + "/"
                            + e.getPropertyName() + " does not exist";
                    CmwException ex = new CmwException(exceptionMsg);
                    e.setException(ex);
                }
            }
        }
        arrayCallExecutor.invokeAll(workItems);
    }

    /**
     * Sets the input parameters to their values wrapped in the array of objects of "cde.comm.rda.Data" type. If some
     * error occurs in setting the value of the parameter, then the error will be reported on setting the
     * "cern.cmw.CmwException" object into the element in question, by calling SetEntry.setException(); see
     * documentation of this method for the details.
     * <p>
     * See <code>sendSet</code> for further information on the set mechanism.
     * </p>
     *
     * @param list The list of parameters wrapped in an array (object elements do not need be named in this case!).
     */
    @Override
    public void listSet(final SetEntry... list) {
        final Data context = new Data();
        listSet(context, list);
    }

    /**
     * Establishes multiple subscriptions, packed in a list of parameters. In fact, this method is silly, compared to
     * the method taking "SubscriptionEntry" array as an argument.
     *
     * @param parameters  List of parameter names to subscribe to. They are supposed to be written in STD-format, i.e.
     *                    "<DeviceName>/<PropertyName>(<SelectorName>)", but because of the historical reasons we support
     *                    also the following formats: <DeviceName>/<PropertyName>?<SelectorName>#<SelectorValue>
     *                    <DeviceName>/<PropertyName>#<SelectorValue>!
     * @param cycleSelector A default cycle selector, used for parameterless cycle subscriptions.
     * @param replyHandler Abstraction of generator-consumer relation. You should handle the reply in a synchronous way
     *                    (i.e. trivially using the <i>get</i> method), and put the object in a line, which is
     *                    asynchronously read by publisher thread and distributed to all the listeners.
     *
     * @return List of asynchronous requests for each of the subscriptions.
     *
     * @exception BadParameter    When the "parameters" object, <u>itself or any of its elements</u>, is an empty
     *                           string, or does not have a valid format.
     * @exception InternalException When something happened on a lower level.
     *
     * @deprecated Use the <i>listSubscribe()</i> method instead, which does not return messages or "handle" IDs, but
     * rather passes everything needed to the array of elements.
     *
     * @see DeviceSubscription#sendSubscription
     */
    @Override
    @Deprecated
    public List<SubscriptionResult> listSubscribe(final List<String> parameters, final String cycleSelector, final Data context, final boolean onChange,
            final ReplyHandler replyHandler) throws BadParameter, InternalException {

        // A null list or a null handler fails at once with NullPointerException instead of
        // BadParameter.
        if ((parameters == null) || (replyHandler == null)) {
            throw new NullPointerException();
        }
        String cycleSelectorLocal = cycleSelector;
        if (cycleSelectorLocal == null) {
            cycleSelectorLocal = "";
        }

        // Duplicate names are rejected because each name must map to exactly one entry and one
        // result. For example, ["A/x","A/x"] gives a set of size 1 against a list of size 2.
        Set<String> noDuplicates = new HashSet<String>(parameters);
        if (noDuplicates.size() != parameters.size()) {
            throw new BadParameter("List of parameters has duplicate entries.");
        }

        SubscriptionEntry[] list = new SubscriptionEntry[parameters.size()];
        for (int i = 0; i < list.length; i++) {
            String param = parameters.get(i);
            // The name is split at the first '/'. For example, "DEV/PROP(sel)" gives device "DEV"
            // and property "PROP(sel)". Any later '/' stays in the property name.
            int slash = param.indexOf('/');
            if (slash == -1) {
                // A name with no '/' becomes the whole device name with an empty property. That
                // entry gets neither the cycle selector nor onChange.
                list[i] = new SubscriptionEntry(param, "", replyHandler);
            } else {
                String deviceName = param.substring(0, slash);
                String propertyName = param.substring(slash + 1);
                SubscriptionEntry entry = new SubscriptionEntry(deviceName, propertyName, replyHandler);
                entry.setCycleSelector(cycleSelectorLocal);
                entry.setOnChange(onChange);
                list[i] = entry;
            }
        }

        listSubscribe(context, list);

        List<SubscriptionResult> result = new ArrayList<SubscriptionResult>();
        for (SubscriptionEntry entry : list) {
            SubscriptionResult res = new SubscriptionResult();
            // errorCause stays unset on success, and the result list has the same order and length
            // as the parameters.
            if (!entry.hasSucceeded()) {
                res.errorCause = entry.getException().getMessage();
            }

            DeviceHandle dh = entry.getDeviceHandle();
            if (dh != null) {
                // Reports the monitor server name and request whenever a handle exists, even if
                // the subscription failed.
                ServerConnection server = dh.getServerConnection(ListOperationType.ListMonitorOperation);
                res.serverName = server.getName();
                res.request = entry.getSubscriptionRequest();
            }
            result.add(res);
        }
        return result;
    }

    /**
     * Establishes multiple subscriptions, packed in a list of parameters, with the default context of the client
     * service, and using initially all the subscribe cycles. In fact, this method is silly, compared to the method
     * taking "SubscriptionEntry" array as an argument.
     *
     * @param parameters  List of parameter names to subscribe to. They are supposed to be written in STD-format, i.e.
     *                    "<DeviceName>/<PropertyName>(<SelectorName>)", but because of the historical reasons we support
     *                    also the following formats: <DeviceName>/<PropertyName>?<SelectorName>#<SelectorValue>
     *                    <DeviceName>/<PropertyName>#<SelectorValue>!
     * @param cycleSelector A default cycle selector, used for parameterless cycle subscriptions.
     * @param replyHandler Abstraction of generator-consumer relation. You should handle the reply in a synchronous way
     *                    (i.e. trivially using the <i>get</i> method), and put the object in a line, which is
     *                    asynchronously read by publisher thread and distributed to all the listeners.
     *
     * @return List of asynchronous requests for each of the subscriptions.
     *
     * @exception BadParameter    When the "parameters" object, <u>itself or any of its elements</u>, is an empty
     *                           string, or does not have a valid format.
     * @exception InternalException When something happened on a lower level.
     *
     * @deprecated Use the <i>listSubscribe()</i> method instead, which does not return messages or "handle" IDs, but
     * rather passes everything needed to the array of elements.
     *
     * @see DeviceSubscription#sendSubscription
     */
    @Override
    @Deprecated
    public List<SubscriptionResult> listSubscribe(final List<String> parameters, final String cycleSelector, final ReplyHandler replyHandler) throws BadParameter,
            InternalException {
        // Uses onChange false and a null context. A null context becomes an empty Data further
        // down.
        return listSubscribe(parameters, cycleSelector, null, false, replyHandler);
    }

    /**
     * Establishes multiple subscriptions, packed in a list of parameters, with the given context of the client service,
     * and using initially all the subscribe cycles. In fact, this method is silly, compared to the method taking
     * "SubscriptionEntry" array as an argument.
     *
     * @param parameters  List of parameter names to subscribe to. They are supposed to be written in STD-format, i.e.
     *                    "<DeviceName>/<PropertyName>(<SelectorName>)", but because of the historical reasons we support
     *                    also the following formats: <DeviceName>/<PropertyName>?<SelectorName>#<SelectorValue>
     *                    <DeviceName>/<PropertyName>#<SelectorValue>!
     * @param cycleSelector A default cycle selector, used for parameterless cycle subscriptions.
     * @param context     The context information or <code>null</code> for the default context.
     * @param replyHandler Abstraction of generator-consumer relation. You should handle the reply in a synchronous way
     *                    (i.e. trivially using the <i>get</i> method), and put the object in a line, which is
     *                    asynchronously read by publisher thread and distributed to all the listeners.
     *
     * @return List of asynchronous requests for each of the subscriptions.
     *
     * @exception BadParameter    When the "parameters" object, <u>itself or any of its elements</u>, is an empty
     *                           string, or does not have a valid format.
     * @exception InternalException When something happened on a lower level.
     *
     * @deprecated Use the <i>listSubscribe()</i> method instead, which does not return messages or "handle" IDs, but
     * rather passes everything needed to the array of elements.
     *
     * @see DeviceSubscription#sendSubscription
     */
    @Override
    @Deprecated
    public List<SubscriptionResult> listSubscribe(final List<String> parameters, final String cycleSelector, final Data context, final ReplyHandler replyHandler)
            throws BadParameter, InternalException {
        return listSubscribe(parameters, cycleSelector, context, false, replyHandler);
    }

    /**
     * Takes off subscriptions packed wrapped in an array of request IDs returned by listSubscribe methods.
     *
     * @param requests The array of asynchronous requests to be unsubscribed/unpublished from.
     *
     * @exception BadParameter When this object is either null itself, or any of its elements is so.
     *
     * @deprecated Use the <i>listUnsubscribe()</i> method instead, which does not use ISubscriptionRequest objects, but
     * rather passes everything needed to the array of elements.
     *
     * @see DeviceSubscription#sendUnsubscription
     */
    @Override
    @Deprecated
    public void listUnsubscribe(final List<ISubscriptionRequest> requests) throws BadParameter {

        // A null list throws. A null element becomes an entry with empty names that still carries
        // the null request.
        if (requests == null) {
            throw new NullPointerException();
        }

        SubscriptionEntry[] list = new SubscriptionEntry[requests.size()];
        for (int i = 0; i < list.length; i++) {
            // Each element must be a SubscriptionRequest; any other ISubscriptionRequest fails
            // this cast with ClassCastException.
            SubscriptionRequest rq = (SubscriptionRequest) requests.get(i);
            if (rq != null) {
                String deviceName = "";
                // A request without a device handle gets an empty device name. Grouping then finds
                // no cached handle for it.
                if (rq.getDeviceHandle() != null) {
                    deviceName = rq.getDeviceHandle().getDeviceName();
                }
                String propertyName = rq.getPropertyName();
                ReplyHandler replyHandler = rq.getReplyHandler();
                SubscriptionEntry entry = new SubscriptionEntry(deviceName, propertyName, replyHandler);
                entry.setSubscriptionRequest(rq);
                list[i] = entry;
            } else {
                SubscriptionEntry entry = new SubscriptionEntry("", "", null);
                entry.setSubscriptionRequest(rq);
                list[i] = entry;
            }
        }

        listUnsubscribe(list);
    }

    /**
     * Issues a single shot of a various number of requests. Every request is incorporated to give back its results, and
     * the return type of this method is not "void", but "vector" instead (built by the implementation and returned)
     * with entries about the requests made; each entry is consistent with a similar entry in the input parameters
     * vector). In fact, this method is silly, compared to the method taking "GetEntry" array as an argument.
     *
     * @param parameters  The list of parameter names, to whom the get request shall be made.
     * @param cycleSelector The type of the element that wraps the cycle selector information. Conceptually, it is the
     *                    part of the general name of the parameter, or the special subscription purpose info (given by
     *                    the replyTimeout).
     * @param context     The context information or <code>null</code> for no context.
     *
     * @return The information about the way the get request has been performed; see the description of 'GetResult'.
     *
     * @exception BadParameter    There may be only few ones. They will be reported in the description of
     *                           GetResult.errorCause, because the caught exception won't propagate up through the stack
     *                           in any case.
     *
     * @deprecated Use the method listGet() instead, which uses the wrapping arrays.
     */
    @Override
    @Deprecated
    public List<GetElement> listGet(final List<String> parameters, final String cycleSelector, final Data context) throws BadParameter {
        // Checks the same way as the deprecated listSubscribe: a null list throws, a null cycle
        // selector becomes "", and duplicate names are rejected.
        if (parameters == null) {
            throw new NullPointerException();
        }
        String cycleSelectorLocal = cycleSelector;
        if (cycleSelectorLocal == null) {
            cycleSelectorLocal = "";
        }

        Set<String> noDuplicates = new HashSet<String>(parameters);
        if (noDuplicates.size() != parameters.size()) {
            throw new BadParameter("List of parameters has duplicate entries.");
        }

        GetEntry[] list = new GetEntry[parameters.size()];
        for (int i = 0; i < list.length; i++) {
            String param = parameters.get(i);
            int slash = param.indexOf('/');
            // A name with no '/' becomes a device-only entry with an empty property and no cycle
            // selector.
            if (slash == -1) {
                list[i] = new GetEntry(param, "");
            } else {
                String deviceName = param.substring(0, slash);
                String propertyName = param.substring(slash + 1);
                GetEntry entry = new GetEntry(deviceName, propertyName);
                entry.setCycleSelector(cycleSelectorLocal);
                list[i] = entry;
            }
        }

        listGet(context, list);

        List<GetElement> result = new ArrayList<GetElement>();
        for (GetEntry entry : list) {
            GetElement res = new GetElement();
            if (!entry.hasSucceeded()) {
                res.errorCause = entry.getException().getMessage();
            }
            // The value is copied even when the entry failed, so a caller must check errorCause
            // before using it.
            res.value = entry.getValue();
            result.add(res);
        }

        return result;
    }

    /**
     * Issues a single shot of a non-specific number of get requests, with the default service context. Every request is
     * incorporated to give back its results, and the return type of this method is not "void", but "vector" instead
     * (built by the implementation and returned) with entries about the requests made; each entry is consistent with a
     * similar entry in the input parameters vector). In fact, this method is silly, compared to the method taking
     * "GetEntry" array as an argument.
     *
     * @param parameters  The list of parameter names, to whom the get request shall be made.
     * @param cycleSelector The type of the element that wraps the cycle selector information. Conceptually, it is the
     *                    part of the general name of the parameter, or the special subscription purpose info (given by
     *                    the replyTimeout).
     *
     * @return The information about the way the get request has been performed; see the description of 'GetResult'.
     *
     * @exception BadParameter there may be only few ones. They will be reported in the description of
     *                        'GetResult.errorCause', because the caught exception won't propagate up through the stack
     *                        in any case.
     *
     * @deprecated Use the method listGet() instead, which uses the wrapping arrays.
     */
    @Override
    @Deprecated
    public List<GetElement> listGet(final List<String> parameters, final String cycleSelector) throws BadParameter {
        // Passes a null context, which later becomes an empty Data.
        return listGet(parameters, cycleSelector, null);
    }

    /**
     * Issues a single shot of a non-specific number of set requests. ATTENTION: You shouldn't rely on the values of the
     * objects with names and descriptors, that were passed as an argument to the method. They MIGHT be changed! For
     * example, the client might derive the state descriptor after the set. Every parameter is incorporated to give back
     * its results, and the return type of this method is not "void", but "vector" instead (built by the implementation
     * and returned) with entries about the requests made; each entry is consistent with a similar entry in the input
     * parameters vector). In fact, this method is silly, compared to the method taking "SetEntry" array as an argument.
     *
     * @param parameters  The list of parameter names, to whom the set request shall be made. These have to be in one of
     *                    the following formats: <DeviceName>&nbsp;/&nbsp;<PropertyName> or <DeviceName>&nbsp;/&nbsp;
     *                    <PropertyName>&nbsp;(&nbsp;<SelectorName>&nbsp;) Trailing whitespace is allowed. Data firstly
     *                    contains fields with names equal to the names of the parameters, and the actual new values are
     *                    the fields' values. After the request the implementation (!) sets up the fields
     *                    <PropertyName>FinalValue, showing the actual new value of the property. Note: if the field is
     *                    not present in the object, then it will be NOT sent into the server. This is especially
     *                    important for array properties/string properties, when we set them to the default value!
     * @param in          The list of Data objects, corresponding to the old values of device properties.
     * @param cycleSelector The type of the element that wraps the cycle selector information. Conceptually, it is the
     *                    part of the general name of the parameter, or the special subscription purpose info (given by
     *                    the replyTimeout).
     * @param context     The context information or <code>null</code> for no context.
     *
     * @return The information about the way the set request has been performed; see the description of 'SetResult'.
     *
     * @exception BadParameter Some info about the parameter simply does not make sense.
     *
     * @deprecated Use the method listSet() instead, which uses the wrapping arrays.
     */
    @Override
    @Deprecated
    public List<String> listSet(final List<String> parameters, final List<Data> in, final String cycleSelector, final Data context) throws BadParameter {

        // in is read by index, so it needs at least as many elements as parameters. A shorter list
        // throws IndexOutOfBoundsException, and a null in throws NullPointerException.
        if (parameters == null) {
            throw new NullPointerException();
        }
        String cycleSelectorLocal = cycleSelector;
        if (cycleSelectorLocal == null) {
            cycleSelectorLocal = "";
        }

        Set<String> noDuplicates = new HashSet<String>(parameters);
        if (noDuplicates.size() != parameters.size()) {
            throw new BadParameter("List of parameters has duplicate entries.");
        }

        SetEntry[] list = new SetEntry[parameters.size()];
        for (int i = 0; i < list.length; i++) {
            String param = parameters.get(i);
            int slash = param.indexOf('/');
            if (slash == -1) {
                list[i] = new SetEntry(param, "", in.get(i));
            } else {
                String deviceName = param.substring(0, slash);
                String propertyName = param.substring(slash + 1);
                Data value = in.get(i);
                SetEntry entry = new SetEntry(deviceName, propertyName, value);
                entry.setCycleSelector(cycleSelectorLocal);
                list[i] = entry;
            }
        }

        listSet(context, list);

        List<String> result = new ArrayList<String>();
        for (SetEntry entry : list) {
            // null marks success. Otherwise the slot holds the exception message, at the same
            // index as its parameter.
            if (entry.hasSucceeded()) {
                result.add(null);
            } else {
                result.add(entry.getException().getMessage());
            }
        }

        return result;
    }

    /**
     * Issues a single shot of a non-specific number of set requests. ATTENTION: You shouldn't rely on the values of the
     * objects with names and descriptors, that were passed as an argument to the method. They MIGHT be changed! For
     * example, the client might derive the state descriptor after the set. Every parameter is incorporated to give back
     * its results, and the return type of this method is not "void", but "vector" instead (built by the implementation
     * and returned) with entries about the requests made; each entry is consistent with a similar entry in the input
     * parameters vector). In fact, this method is silly, compared to the method taking "SetEntry" array as an argument.
     *
     * @param parameters  The list of parameter names, to whom the set request shall be made. These have to be in one of
     *                    the following formats: <DeviceName>&nbsp;/&nbsp;<PropertyName> or <DeviceName>&nbsp;/&nbsp;
     *                    <PropertyName>&nbsp;(&nbsp;<SelectorName>&nbsp;) Trailing whitespace is allowed. Data firstly
     *                    contains fields with names equal to the names of the parameters, and the actual new values are
     *                    the fields' values. After the request the implementation (!) sets up the fields
     *                    <PropertyName>FinalValue, showing the actual new value of the property. Note: if the field is
     *                    not present in the object, then it will be NOT sent into the server. This is especially
     *                    important for array properties/string properties, when we set them to the default value!
     * @param in          The list of Data objects, corresponding to the old values of device properties.
     * @param cycleSelector The type of the element that wraps the cycle selector information. Conceptually, it is the
     *                    part of the general name of the parameter, or the special subscription purpose info (given by
     *                    the replyTimeout).
     *
     * @return The information about the way the set request has been performed; see the description of 'SetResult'.
     *
     * @exception BadParameter Some info about the parameter simply does not make sense.
     *
     * @deprecated Use the method listSet() instead, which uses the wrapping arrays.
     */
    @Override
    @Deprecated
    public List<String> listSet(final List<String> parameters, final List<Data> in, final String cycleSelector) throws BadParameter {

        // Passes a null context, which later becomes an empty Data.
        return listSet(parameters, in, cycleSelector, null);
    }

    /**
     * ATTENTION! NOT YET IMPLEMENTED!
     * <p>
     * The basic method used for building subscriptions in the orthogonal way. It splits the input Data object (see
     * description of "listSubscribe()" method for the actual structure) and puts them into the "groups of requests". All
     * requests of such a group is passed down to the corresponding server, and thus every group is sent to "its own"
     * server for processing. That's why the server is passed as an argument to this method; also, it is coded as "URL",
     * which is actually not a real URL (e.g. without port identification), but rather shortened one, starting with the
     * DNS name of the host.
     * <p>
     * The context can now be set only in the SetRequest class; the client will always get a null context.
     *
     * @param array The instances of the GetRequest class, split in groups corresponding to the servers they have to be
     *              pushed to.
     *
     * @exception BadParameter    No explanation yet!
     * @exception InternalException No explanation yet!
     */
    public void send(final GetRequest[] array) throws BadParameter, InternalException {
        // Always throws UnsupportedOperationException, whatever the argument.
        throw new UnsupportedOperationException("Sorry, group operations are not yet implemented");
    }

    /**
     * ATTENTION! NOT YET IMPLEMENTED!
     * <p>
     * The basic method used for putting new values into the server in the orthogonal way (split into the groups, which
     * correspond to individual servers and wrapped in the array of SetRequest objects). All groups are passed to the
     * corresponding servers, sent as the slices of the array (objects coming in the input Data object are split on the
     * groups, each going to the "individual" server).
     * <p>
     * The context can now be set only in the SetRequest class; the client will always get a null context.
     *
     * @param array The instances of the SetRequest class, split in groups corresponding to the servers they have to be
     *              pushed to.
     *
     * @exception BadParameter    No explanation yet!
     * @exception InternalException No explanation yet!
     */
    public void send(final SetRequest[] array) throws BadParameter, InternalException {
        // Always throws UnsupportedOperationException, whatever the argument.
        throw new UnsupportedOperationException("Sorry, group operations are not yet implemented");
    }

    /**
     * Set ClientID.ctx
     */
    static synchronized void setClientIDServiceContext(final Data serviceContext) {
        // Stores a CORBA form of the context; later changes to the passed Data do not reach
        // clientID through this field. It must follow initializeClientID(), or clientID is still
        // null.
        clientID.ctx = Converter.toCorba(serviceContext);
    }

    /**
     * Initialize ClientID object. Its values are set after service initialization and cannot be changed.
     */
    static synchronized void initializeClientID(final String hostName, final String userName, final String osName,
                                                final int pid) {
        // Replaces the whole ClientID, so any ctx set before is dropped until
        // setClientIDServiceContext() runs again.
        clientID = new ClientID();
        clientID.hostName = hostName;
        clientID.userName = userName;
        clientID.osName = osName;
        clientID.pid = pid;
        // ctx is set later by setClientIDServiceContext
    }

    /**
     * Hands out a copy. The ctx is rebuilt through fromCorba and toCorba, so callers cannot change
     * the shared clientID through it.
     */
    static synchronized ClientID getClientID() {
        ClientID copy = new ClientID();
        copy.hostName = clientID.hostName;
        copy.userName = clientID.userName;
        copy.osName = clientID.osName;
        copy.pid = clientID.pid;
        copy.ctx = Converter.toCorba(Converter.fromCorba(clientID.ctx));
        return copy;
    }

    /**
     * Returns servers from the pool, initializing them, if they are still unknown.
     */
    private ServerConnection getServer(final String name, final String location) {
        // The connection is created once per server name. The location is used only when it is
        // first created; later calls with another location still return the first connection.
        ServerConnection server;
        synchronized (servers) {
            server = servers.get(name);
            if (server == null) {
                server = new ServerConnection(name, location, directory);
                servers.put(name, server);
            }
        }
        return server;
    }

    /**
     * Core class which provides all maintenance of the service, opposed to functionality provided by other classes in
     * this package.
     */
    private class ServiceThread extends Thread {

        public ServiceThread() {
            super("RDA-SERVICE");
        }

        @Override
        public void run() {
            // The loop never exits, even when interrupted, because the exception is swallowed. It
            // ends only when the JVM stops, which is possible because the thread is a daemon.
            while (true) {
                // Holds the servers lock for a whole pass, so getServer inserts and name snapshots
                // wait until every tick() has returned.
                synchronized (servers) {
                    for (ServerConnection connection : servers.values()) {
                        connection.tick();
                    }
                }

                try {
                    sleep(TICK);
                } catch (InterruptedException ex) {
                    // ignore
                }
            }
        }

    }

}
