package cern.cmw.rda.server;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.cmw.Config;
import cern.cmw.Data;
import cern.cmw.InternalException;
import cern.cmw.corba.admin.ConnectionAdmin;
import cern.cmw.corba.admin.ConnectionAdminPackage.ClientInformation;
import cern.cmw.corba.admin.ServerAdminPackage.DetailedStatus;
import cern.cmw.corba.admin.ServerAdminPackage.LogLevel;
import cern.cmw.corba.admin.ServerAdminPackage.LoggerInfo;
import cern.cmw.corba.admin.ServerAdminPackage.ServerInformation;
import cern.cmw.corba.admin.ServerAdminPackage.Status;
import cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger;
import cern.cmw.corba.cmw.DataEntry;
import cern.cmw.corba.cmw.NoPermission;
import cern.cmw.corba.rda.ClientID;
import cern.cmw.corba.rda.Connection;
import cern.cmw.corba.rda.RDAServer;
import cern.cmw.corba.rda.RDAServerPOA;
import cern.cmw.corba.rda.ReplyHandler;
import cern.cmw.directory.client.DirectoryClientBuilder;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.rda.corba.Converter;
import cern.cmw.rda.corba.Util;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The RDA server implementation.
 */
class RDAServerImpl extends RDAServerPOA implements Runnable {

    /**
     * Upper bound on the GC thread's sleep between passes.
     */
    private static final long TICK = 1000; // ms
    private static final long DEFAULT_GC_INTERVAL = 30 * 1000; // 30 sec
    private final DeviceServerBase deviceServer;
    private final long gcInterval; // ms
    private final Vector<ClientConnection> clients = new Vector<ClientConnection>(100);
    private final Thread gcThread;
    private final ServerInformation serverInfo;
    private final ServerStateData state = new ServerStateData();
    private final boolean shutDown = false;

    RDAServerImpl(String name, DeviceServerBase deviceServer) {
	this.deviceServer = deviceServer;
	// The setting is given in seconds; zero, negative or missing falls back to 30 s. For example,
	// 60 gives 60000 ms. The product is computed in int, so only values up to 2147483 s convert
	// without wrapping.
	long gcIntervalConf = Config.getInteger("cmw.rda.gcInterval", 0) * 1000; // seconds to ms
	if (gcIntervalConf <= 0) {
	    gcIntervalConf = DEFAULT_GC_INTERVAL;
	}
	gcInterval = gcIntervalConf;
	serverInfo = new ServerInformation();
	serverInfo.name = name;
	try {
	    // A failed host lookup does not stop startup; the host is then reported as "unknown".
	    InetAddress myaddr = InetAddress.getLocalHost();
	    serverInfo.host = myaddr.getHostName();
	} catch (Exception ex) {
	    serverInfo.host = "unknown";
	}
	serverInfo.user = System.getProperty("user.name");
	serverInfo.os = System.getProperty("os.name") + " " + System.getProperty("os.version");
	serverInfo.startTime = System.currentTimeMillis();
	serverInfo.pid = ProcUtils.getPid();
	gcThread = new Thread(this, serverInfo.name+"-GC");
	// Daemon, so the endless GC loop does not keep the JVM alive on its own.
	gcThread.setDaemon(true);
    }

    /**
     * Must be called by the device server to run CORBA servant. This method never returns.
     * @throws cern.cmw.InternalException in case of some initialization error.
     */
    public void runServer() throws InternalException {
	// Order: activate the servant, publish its IOR in the directory, start the GC thread, then
	// block in the ORB. A bind failure throws before the GC thread starts.
	RDAServer srv = _this(Util.orb());
	try {
	    String IOR = Util.orb().object_to_string(srv);
	    ServerInfo info = ServerInfo.createRDA(serverInfo.name, IOR);
	    DirectoryClientBuilder.newInstance().build().bind(info);
	} catch (DirectoryException exc) {
	    throw new InternalException("Cannot bind server '" + serverInfo.name + "' : " + exc.getMessage(), exc);
	}
	gcThread.start();
	trace("New server '" + serverInfo.name + "' running ...");
	// Does not return while the ORB is running.
	Util.orb().run();
    }

    /**
     * Returns the device server.
     * @return the device server.
     */
    DeviceServerBase getDeviceServer() {
	return deviceServer;
    }

    /**
     * Returns the server name.
     * @return the server name.
     */
    String name() {
	return serverInfo.name;
    }

    /**
     * Returns the server state.
     * @return the server state.
     */
    ServerStateData getServerState() {
	return state;
    }

    /**
     * Issues a diagnostic message.
     * @param message message to send.
     */
    void trace(String message) {
	String msg = message + "\n";
	msg += "    name: " + serverInfo.name + "\n";
	msg += "    user: " + serverInfo.user + "\n";
	msg += "    host: " + serverInfo.host + "\n";
	msg += "    OS  : " + serverInfo.os;
	DeviceServerBase.getGlobalLogger().info(msg);
    }

    /**
     * Issues a diagnostic message.
     * @param client client reference.
     * @param message message to send.
     */
    void trace(ClientConnection client, String message) {
	ClientInformation info = client.getClientInformation();
	Logger clientsLogger = LoggerFactory.getLogger("clients");
	if (clientsLogger.isInfoEnabled()) {
	    String msg = message + "\n";
	    msg += "    user : " + info.user + "\n";
	    msg += "    host : " + info.host + "\n";
	    msg += "    OS   : " + info.os + "\n";
	    msg += "    PID  : " + info.pid + "\n";
	    msg += "    appId: " + client.getApplicationId();
	    clientsLogger.info(msg); 
	}
    }

    /**
     * Issues an error message.
     * @param ex the exception to report.
     * @param message message to send.
     */
    void error(Exception ex, String message) {
	String msg = message + "\n";
	msg += "    exception: " + ex;
	DeviceServerBase.getGlobalLogger().error(msg);
    }

    /**
     * Implements RDAServer.connect.
     * @param client see RDAServer.connect.
     * @param replyHandler see RDAServer.connect.
     * @return see RDAServer.connect.
     */
    @Override
    public Connection connect(ClientID client, ReplyHandler replyHandler) {
	// The servant is activated before the client is listed, so the GC thread never sees a
	// connection without a reference.
	ClientConnection newClient = new ClientConnection(this, client, replyHandler);
	Connection result = newClient._this(cern.cmw.rda.corba.Util.orb());
	// Vector methods lock the vector itself, the same monitor the GC pass holds, so this waits
	// while a pass runs.
	clients.addElement(newClient);
	trace(newClient, "new client connected: ");
	// Every connect counts as a new session. The short cast wraps above 32767 clients.
	state.updateMaxClients((short) clients.size());
	return result;
    }

    /**
     * Implements RDAServer.getServerInformation.
     * @return see RDAServer.getServerInformation.
     */
    @Override
    public ServerInformation getServerInformation() {
	return serverInfo;
    }

    //----------------------------------------------------------------------------------
    //  ServerAdminOperations
    //----------------------------------------------------------------------------------
    /**
     * Returns the device server status.
     * @return the device server status.
     */
    @Override
    public Status getStatus() {
	switch (deviceServer.getStatus()) {
	    case GREEN:
		return Status.GREEN;
	    case YELLOW:
		return Status.YELLOW;
	    case RED:
		return Status.RED;
	    default:
		// Not reached by the three DeviceServerBase colours.
		return Status.BLUE;
	}
    }

    /**
     * Returns the custom server state (by default just returns ServerStateData object).
     * @return custom server state.
     */
    @Override
    public DataEntry[] getState() {
	Data serverState = deviceServer.getState();
	return Converter.toCorba(serverState);
    }

    /**
     * Returns the current server configuration.
     * @return server configuration.
     */
    @Override
    public DataEntry[] getServerConfig() {
	Data config = new Data();
	for (Map.Entry<Object, Object> e : Config.getProperties().entrySet()) {
	    // Keys and values are exported as strings via toString.
	    config.insert(e.getKey().toString(), e.getValue().toString());
	}
	return Converter.toCorba(config);
    }

    /**
     * Returns the local log type.
     * @return local log type.
     */
    @Override
    public String getLogType() {
	return "slf4j";
    }

    /**
     * Returns the list of informations about local loggers.
     * @return list of informations about local loggers.
     */
    @Override
    public LoggerInfo[] getLoggerInfos() {
	return new LoggerInfo[0];
    }

    /**
     * Returns the logging level of the logger.
     * @param logger logger name.
     * @return logging level of the logger.
     * @throws cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger if the logger is not known.
     */
    @Override
    public LogLevel getLogLevel(String logger) throws UnknownLogger {
	throw new UnknownLogger(logger);
    }

    /**
     * Sets the logging level of the logger.
     * @param logger logger name.
     * @param level logging level of the logger.
     * @throws cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger if the logger is not known.
     * 
     */
    @Override
    public void setLogLevel(String logger, LogLevel level) throws UnknownLogger {
	throw new UnknownLogger(logger);
    }

    /**
     * Sets the logging levels of all loggers.
     * @param level logging level.
     */
    @Override
    public void setLogLevels(LogLevel level) {
    }

    /**
     * Shutdown the server.
     * @param password administration password.
     * @throws cern.cmw.corba.cmw.NoPermission if the operation is not permitted.
     */
    @Override
    public void shutdown_server(String password) throws NoPermission {
	DeviceServerBase.getGlobalLogger().info("request to shut down the server");
	throw new RuntimeException("Server shutted down");
    }

    /**
     * Restarts the server.
     * @param password administration password.
     * @return restart delay [ms].
     * @throws cern.cmw.corba.cmw.NoPermission if the operation is not permitted.
     */
    @Override
    public int restart_server(String password) throws NoPermission {
	return 0;
    }

    /**
     * Kills the server.
     * @param password administration password.
     * @throws cern.cmw.corba.cmw.NoPermission  if the operation is not permitted.
     */
    @Override
    public void kill_server(String password) throws NoPermission {
	DeviceServerBase.getGlobalLogger().info("request to shut down the server");
	throw new RuntimeException("Server killed");
    }

    /**
     * Server control command.
     * @param operation command name.
     * @param data command argument.
     * @return command output.
     */
    @Override
    public String Command(String operation, DataEntry[] data) {
	return "Empty Command implementation";
    }

    /**
     * Returns the usage of Command operation (if implemented).
     * @return server usage info.
     */
    @Override
    public String getCommandUsage() {
	return "";
    }

    /**
     * Returns the detailed status of server (by default empty).
     * @return detailed status of server.
     */
    @Override
    public DetailedStatus[] getDetailedStatus() {
	return new DetailedStatus[0];
    }

    /**
     * Returns the detailed state of server (by default empty).
     * @return detailed state of server.
     */
    @Override
    public DataEntry[] getDetailedState() {
	return new DataEntry[0];
    }

    /**
     * Returns a list of remote client connections.
     * @return list of remote client connections.
     */
    @Override
    public ConnectionAdmin[] getConnections() {
	ConnectionAdmin[] result = null;
	// The copy is made under the same lock as the GC pass, so no entry is removed while the array
	// is filled.
	synchronized (clients) {
	    result = new ConnectionAdmin[clients.size()];
	    int i = 0;
	    for (ClientConnection client : clients) {
		result[i++] = client._this(cern.cmw.rda.corba.Util.orb());
	    }
	}
	return result;
    }

    //----------------------------------------------------------------------------------
    //  GC support
    //----------------------------------------------------------------------------------
    @Override
    public void run() {
	// Never ends; the thread is a daemon and dies with the JVM.
	while (true) {
	    synchronized (clients) {
		long currentTime = System.currentTimeMillis();
		long dt = 0;
		Iterator<ClientConnection> it;
		ClientConnection client;
		for (it = clients.iterator(); it.hasNext();) {
		    client = it.next();
		    // For the marker values 0 and 1, dt is about the current epoch time and always exceeds
		    // gcInterval. The marker checks come first only so that the matching reason is logged.
		    dt = currentTime - client.getLastActiveTime();
		    // client exited
		    if (client.getLastActiveTime() == 0L) {
			trace(client, "client exited - cleaning up");
			client.cleanUp();
			// Removal goes through the iterator; removing via the vector inside this loop would
			// throw ConcurrentModificationException.
			it.remove();
			System.gc();
			continue;
		    }
		    // connection closed
		    if (client.getLastActiveTime() == 1L) {
			trace(client, "client closed TCP connection - cleaning up");
			client.cleanUp();
			it.remove();
			System.gc();
			continue;
		    }
		    // For example, with gcInterval 30000 and last activity 45 s ago, dt is 45000, so the
		    // client is removed and "45 sec" is logged.
		    if (dt > gcInterval) {
			trace(client, "client inactive for " + dt / 1000 + " sec - removing client connection");
			client.cleanUp();
			it.remove();
			System.gc();
		    }
		}
		try {
		    // wait releases the clients lock, so connect and getConnections can proceed between
		    // passes. An interrupt ends the wait early and starts the next pass at once.
		    this.clients.wait(TICK);
		} catch (InterruptedException iex) {
		    // ignore
		}
	    }
	}
    }

    /**
     * Wakes the GC thread for an immediate pass instead of waiting up to TICK.
     */
    void gcInterrupt() {
	gcThread.interrupt();
    }
}
