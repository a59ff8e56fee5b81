package cern.cmw.adm;

import cern.cmw.BadParameter;
import cern.cmw.Config;
import cern.cmw.Data;
import cern.cmw.InternalException;
import cern.cmw.LogLevel;
import cern.cmw.NoConnection;
import cern.cmw.NoPermission;
import cern.cmw.corba.admin.ServerAdminHelper;
import cern.cmw.corba.admin.ServerAdminPackage.DetailedStatus;
import cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger;
import cern.cmw.rda.corba.Converter;
import cern.cmw.rda.corba.Util;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyManager;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.SystemException;

/**
 * Rda server admin.
 */
public class ServerAdmin {

    /**
     * Tells if a cache must be used when querying the Directory Service.
     */
    private static boolean useCache = false;

    /**
     * Corba Server admin.
     */
    private final cern.cmw.corba.admin.ServerAdmin serverAdmin;

    /**
     * Server name.
     */
    private final String name;

    /**
     * Admin constructor for a given server.
     *
     * @param name
     * @throws cern.cmw.NoConnection
     *             if the server does not respond.
     * @throws cern.cmw.InternalException
     *             if internal CMW failure.
     * @throws cern.cmw.BadParameter
     *             if the server cannot be resolved or if the object found is not a
     *             <code>ServerAdmin</code>.
     */
    public ServerAdmin(String name) throws BadParameter, NoConnection, InternalException {
        this.name = name;
        // The configuration is loaded at most once, before the first resolution, which may depend
        // on it.
        if (!Config.loaded()) {
            Config.load();
        }
        org.omg.CORBA.Object obj = null;
        // Whether the cache is used depends on the static flag at construction time, so changing
        // the flag later does not affect instances that already exist.
        obj = CorbaResolver.resolve(name, useCache);

        try {
            // narrow raises BAD_PARAM when the object is not a ServerAdmin. Any other system
            // exception means the remote check could not be made.
            serverAdmin = ServerAdminHelper.narrow(obj);
        } catch (BAD_PARAM ex) {
            throw new BadParameter("Server '" + name + "' doesn't implement ServerAdmin interface");
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Returns <em>server</em> name, <em>hostname</em> where the server is running, <em>pid</em> of the process,
     * <em>start time</em> of the server and the <em>os</em> on which the server is running.
     */
    public ServerInformation getServerInformation() throws NoConnection {
        try {
            return new ServerInformation(serverAdmin.getServerInformation());
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Returns the global status of the server.
     */
    public Status getStatus() throws NoConnection {
        try {
            // The CORBA enum is mapped to Status through its integer value.
            return Status.fromInt(serverAdmin.getStatus().value());
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Returns the detailed status reported by the server.
     */
    public DetailedStatus[] getDetailedStatus() throws NoConnection {
        try {
            // The CORBA structs are returned unwrapped, unlike the other getters.
            return serverAdmin.getDetailedStatus();
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Returns the <em>global state</em> held by the server.
     */
    public Data getState() throws NoConnection {
        try {
            return Converter.fromCorba(serverAdmin.getState());
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Returns the detailed state held by the server.
     */
    public Data getDetailedState() throws NoConnection {
        try {
            return Converter.fromCorba(serverAdmin.getDetailedState());
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Returns the server configuration information.
     */
    public Data getConfiguration() throws NoConnection {
        try {
            return Converter.fromCorba(serverAdmin.getServerConfig());
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Returns the list of loggers from the current server.
     */
    public LoggerInfo[] getLoggerInfos() throws NoConnection {
        try {
            cern.cmw.corba.admin.ServerAdminPackage.LoggerInfo[] loggerInfos = serverAdmin.getLoggerInfos();
            // One wrapper is built per CORBA entry, so the order and length of the result match
            // the server's list.
            LoggerInfo[] loggerInfosWrapper = new LoggerInfo[loggerInfos.length];
            for (int i = 0; i < loggerInfosWrapper.length; i++) {
                loggerInfosWrapper[i] = new LoggerInfo(loggerInfos[i]);
            }
            return loggerInfosWrapper;
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Returns the <em>log type</em> used by this server.
     */
    public String getLogType() throws NoConnection {
        try {
            return serverAdmin.getLogType();
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Sets the <em>level</em> of a particular <em>logger</em> in the server.
     */
    public void setLogLevel(String logger, LogLevel level) throws BadParameter, NoConnection {
        try {
            // An unknown logger name is reported as BadParameter, not as a connection problem.
            serverAdmin.setLogLevel(logger, level.toCorba());
        } catch (UnknownLogger ex) {
            throw new BadParameter("Logger '" + logger + "' is unknown");
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Sets the <em>level</em> of all existing loggers in the server.
     */
    public void setLogLevels(LogLevel level) throws NoConnection {
        try {
            serverAdmin.setLogLevels(level.toCorba());
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Shuts down the server.
     */
    public void shutdown(String password) throws NoPermission, NoConnection {
        try {
            // The password is checked remotely; a refusal becomes NoPermission, keeping the
            // server's message.
            serverAdmin.shutdown_server(password);
        } catch (cern.cmw.corba.cmw.NoPermission ex) {
            throw new NoPermission(ex.getMessage());
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Restarts the server.
     */
    public int restart(String password) throws NoPermission, NoConnection {
        try {
            // The int comes straight from the server; this code gives it no meaning of its own.
            return serverAdmin.restart_server(password);
        } catch (cern.cmw.corba.cmw.NoPermission ex) {
            throw new NoPermission(ex.getMessage());
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Kills the server.
     */
    public void kill(String password) throws NoPermission, NoConnection {
        try {
            serverAdmin.kill_server(password);
        } catch (cern.cmw.corba.cmw.NoPermission ex) {
            throw new NoPermission(ex.getMessage());
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Executes a <em>command</em> on the server.
     */
    public String command(String operation, Data params) throws NoConnection {
        try {
            // params is converted to CORBA form before the call, so conversion errors are not
            // wrapped as NoConnection.
            return serverAdmin.Command(operation, Converter.toCorba(params));
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Sets the ORB-wide request timeout.
     *
     * @param timeout
     *            to set, in milliseconds
     * @throws InternalException
     */
    public static void setTimeout(int timeout) throws InternalException {
        try {
            ORB orb = Util.orb();
            Any any = orb.create_any();
            // CORBA time values are expressed in units of 100 ns
            any.insert_ulonglong(timeout * 10000L);
            Policy[] policies = new Policy[1];
            // 32 is the relative round-trip timeout policy type
            policies[0] = orb.create_policy(32, any);
            PolicyManager pm = PolicyManagerHelper.narrow(orb.resolve_initial_references("ORBPolicyManager"));
            // ADD_OVERRIDE sets this timeout on the ORB policy manager, so it applies to every
            // request made through this ORB, not just one server.
            pm.set_policy_overrides(policies, SetOverrideType.ADD_OVERRIDE);
        } catch (Exception ex) {
            // Every failure, including a missing policy manager, is turned into InternalException
            // with only the text of the cause.
            throw new InternalException("Can't set timeout: " + ex);
        }
    }

    /**
     * Tells if a cache must be used when querying the Directory Service.
     */
    public static void setCacheEnabled(boolean useCache) {
        // This is a static, global switch, and it is read only when a ServerAdmin is constructed.
        ServerAdmin.useCache = useCache;
    }

    /**
     * Tells if a cache must be used when querying the Directory Service.
     */
    public static boolean isCacheEnabled() {
        return useCache;
    }

}
