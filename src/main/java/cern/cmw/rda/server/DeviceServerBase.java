package cern.cmw.rda.server;

import cern.cmw.BadParameter;
import cern.cmw.Config;
import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.InternalException;
import cern.cmw.adm.ClientInformation;
import cern.cmw.corba.admin.ConnectionAdmin;
import cern.cmw.rda.corba.Util;
import cern.cmw.util.VersionUtils;
import cern.cmw.util.version.Version;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The device server.
 */
public abstract class DeviceServerBase {

    /**
     * RDA version number.
     */
    private static final int VERSION = VersionUtils.toInt(new Version(DeviceServerBase.class));

    /**
     * Status color of the device server.
     */
    public enum Status {
	/**
	 * Device server 'Green', no fault, device in operational state.
	 */
	GREEN(0),
	/**
	 * Device server 'Yellow', YELLOW warning, user attention needed.
	 */
	YELLOW(1),
	/**
	 * Device server 'Red', RED fault, device to be repaired.
	 */
	RED(2);

	/**
	 * Numeric code of the colour (GREEN 0, YELLOW 1, RED 2). RDAServerImpl maps colours by
	 * constant, not by this value.
	 */
	private final int value;

	Status(int value) {
	    this.value = value;
	}
	
	public int getValue(){
	    return value;
	}

    }

    /**
     * Holds the one server of this JVM. It is set by the constructor and never cleared here, so
     * the static getters below see it for the rest of the process.
     */
    private static DeviceServerBase INSTANCE = null;
    private final RDAServerImpl rdaServer;
    private final String serverName;

    /**
     * Creates the RDA server implementation.
     * @param serverName rda server name.
     * @throws cern.cmw.InternalException in case of some low level error.
     */
    public DeviceServerBase(String serverName) throws InternalException {
	// Only one device server may be constructed per JVM; a second construction throws.
	if (INSTANCE != null) {
	    throw new InternalException("Server already created");
	}
	// This is assigned before config loading and the RDAServerImpl construction. If either of
	// those throws, any later construction still fails with "Server already created".
	INSTANCE = this;
	this.serverName = serverName;
	// An already loaded configuration is kept; it is loaded here only if nothing loaded it before.
	if (!Config.loaded()) {
	    Config.load();
	}
	// The ORB is initialised before the server object exists, because runServer relies on
	// Util.orb().
	Util.init(null);
	rdaServer = new RDAServerImpl(serverName, this);
    }

    /**
     * Called by RDA server to get device value. This method must be implemented in the derived class.
     * @param point device name/property name/cycle pair pointing the device/property.
     * @param filter data object which should be used to filter the requested data.
     * @return device value.
     * @throws cern.cmw.BadParameter in case of some error in the parameters.
     * @throws cern.cmw.IOError in case of some IO errors (device does not exist, read method not implemented, read error...).
     */
    public abstract Data get(IOPoint point, Data filter) throws BadParameter, IOError;

    /**
     * Called by RDA server to set device value. This method must be implemented in the derived class. Do not forget to fire
     * the change event to all subscribers after the value has been set!
     * @param point device name/property name/cycle pair pointing the device/property.
     * @param filter data object which should be used to filter the set data.
     * @param value value to set. 
     * @throws cern.cmw.BadParameter in case of some error in the parameters.
     * @throws cern.cmw.IOError in case of some IO errors (device does not exist, set method not implemented, write error...).
     */
    public abstract void set(IOPoint point, Data filter, Data value) throws BadParameter, IOError;

    /**
     * Registers a new value change listener at the server. This method must be implemented in the derived class.
     * @param point device name/property name/cycle pair pointing the device/property.
     * @param l listener object.
     * @throws cern.cmw.BadParameter in case of some error in the parameters.
     * @throws cern.cmw.IOError in case of some IO errors (device does not exist, result filtering not supported,
     * registering listeners not supported...).
     */
    public abstract void monitorOn(IOPoint point, ValueChangeListener l) throws BadParameter, IOError;

    /**
     * Unregisters the value change listener at the server. This method must be implemented in the derived class.
     * @param point device name/property name/cycle pair pointing the device/property.
     * @param l listener object.
     */
    public abstract void monitorOff(IOPoint point, ValueChangeListener l);

    /**
     * Returns the class name of the device.
     * @param device device name to check.
     * @return class name of the device.
     * @throws cern.cmw.BadParameter if the device name is unknown for this server.
     */
    public String getClassName(String device) throws BadParameter {
	// The default answers "UNKNOWN" for every device and never throws. Overrides may throw
	// BadParameter for unknown names.
	return "UNKNOWN";
    }

    /**
     * Runs the rda server. This method must be called from the main() method of the server!
     * This method never returns.
     * @throws cern.cmw.InternalException in case of some low level error.
     */
    public void runServer() throws InternalException {
	// Blocks inside the ORB run loop after binding the server in the directory.
	rdaServer.runServer();
    }

    /**
     * Called on server shutdown. Release all acquired resources here (e.g. available device handles).
     */
    public void shutDown() {
    }

    /**
     * Returns the version number of given server component.
     * @param component server component name to check.
     * @return version number of the component.
     * @throws cern.cmw.BadParameter if the component name is unknown for this server.
     */
    public int getVersion(String component) throws BadParameter {
	// Only the exact, case-sensitive name "rda" is known. A null component throws
	// NullPointerException.
	if (component.equals("rda")) {
	    return VERSION;
	} else {
	    throw new BadParameter(component + " is unknown");
	}
    }

    /**
     * Returns the status color of the device server. This method may be overridden in the derived class.
     * @return the status color of the device server (default: GREEN).
     */
    public Status getStatus() {
	// Overrides must not return null: RDAServerImpl switches on this value, and a null enum in a
	// switch throws NullPointerException.
	return Status.GREEN;
    }

    /**
     * Returns the current device server state. This method may be overridden in the derived class.
     * @return server state in the form of a Data object.
     */
    public Data getState() {
	// The default state is a fresh snapshot of the counters and VM figures from ServerStateData.
	return rdaServer.getServerState().getServerState();
    }

    /**
     * Returns the server name.
     * @return server name.
     */
    public static String getServerName() {
	// Returns null until a server has been constructed.
	String serverName = null;
	if (INSTANCE != null) {
	    serverName = INSTANCE.serverName;
	}
	return serverName;
    }

    /**
     * Returns information about all clients.
     * @return array of ClientInformation objects.
     */
    public static ClientInformation[] getClientsInformation() {
	// Returns null, not an empty array, when no server exists. Otherwise there is one entry per
	// connection present at the time of the call.
	if (INSTANCE != null) {
	    ConnectionAdmin[] connections = INSTANCE.rdaServer.getConnections();
	    ClientInformation[] result = new ClientInformation[connections.length];
	    for (int i = 0; i < connections.length; i++) {
		result[i] = new ClientInformation(connections[i].getClientInformation());
	    }
	    return result;
	}
	return null;
    }

    /**
     * Accesses the global slf4j Logger. This method is for RDA internal use and should not be used in the device server!
     * @return the Logger object.
     */
    public static Logger getGlobalLogger() {
	// These logger names ("global", "calls", "subscriptions") are the channels that the slf4j
	// binding configuration refers to.
	return LoggerFactory.getLogger("global");
    }
    
    /**
     * Accesses calls log.
     * @return the Logger object.
     */
    public static Logger getCallsLogger(){
	return LoggerFactory.getLogger("calls");
    }
    
    /**
     * Accesses subscriptions log.
     * @return the Logger object.
     */
    public static Logger getSubscriptionsLogger(){
	return LoggerFactory.getLogger("subscriptions");
    }
}
