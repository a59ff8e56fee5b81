/*
 * Server-side skeleton that turns incoming CORBA requests into calls on the abstract
 * RDAServerOperations methods a subclass supplies. The ORB hands each request to _invoke with its
 * operation name and an input stream. The name is mapped through a shared static table to an
 * index, and the switch reads the arguments in wire order, calls the operation, and marshals its
 * result or declared exception into a reply stream. One servant answers for the RDA server
 * interface and the two admin interfaces listed by _all_interfaces, so connect and the
 * administration calls share a single object.
 */
package cern.cmw.corba.rda;

import cern.cmw.corba.admin.ConnectionAdmin;
import cern.cmw.corba.admin.ServerAdminPackage.DetailedStatus;
import cern.cmw.corba.admin.ServerAdminPackage.DetailedStatusSequenceHelper;
import cern.cmw.corba.admin.ServerAdminPackage.LogLevel;
import cern.cmw.corba.admin.ServerAdminPackage.LogLevelHelper;
import cern.cmw.corba.admin.ServerAdminPackage.LoggerInfo;
import cern.cmw.corba.admin.ServerAdminPackage.LoggerInfoSetHelper;
import cern.cmw.corba.admin.ServerAdminPackage.ServerInformation;
import cern.cmw.corba.admin.ServerAdminPackage.ServerInformationHelper;
import cern.cmw.corba.admin.ServerAdminPackage.StatusHelper;
import cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger;
import cern.cmw.corba.admin.ServerAdminPackage.UnknownLoggerHelper;
import cern.cmw.corba.admin.ServerConnectionsAdminPackage.ConnectionsHelper;
import cern.cmw.corba.cmw.DataEntry;
import cern.cmw.corba.cmw.DataHelper;
import cern.cmw.corba.cmw.NoPermission;
import cern.cmw.corba.cmw.NoPermissionHelper;
import cern.cmw.corba.cmw.NoResources;
import cern.cmw.corba.cmw.NoResourcesHelper;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class RDAServerPOA extends Servant implements InvokeHandler, RDAServerOperations {
    /**
     * Maps each operation name to its case index in _invoke. It is filled once in the static
     * block, then only read, and all instances share it. Lookups are case-sensitive, so "Command"
     * must arrive exactly as spelled. Adding an operation needs both an entry here and a matching
     * case in the switch; otherwise requests for it are rejected with BAD_OPERATION.
     */
    private static final Hashtable opsHash = new Hashtable();
    /**
     * Repository ids this servant reports through _all_interfaces, where the ORB gets them for
     * type queries such as _is_a. The RDA server id comes first, followed by the two admin
     * interfaces.
     */
    private String[] ids = {"IDL:rda/RDAServer:1.0", "IDL:admin/ServerAdmin:1.0",
            "IDL:admin/ServerConnectionsAdmin:1.0"};

    static {
        // The numbers only have to be unique and equal to the case labels below; their order
        // carries no meaning.
        RDAServerPOA.opsHash.put("restart_server", new Integer(0));
        RDAServerPOA.opsHash.put("getStatus", new Integer(1));
        RDAServerPOA.opsHash.put("getLogType", new Integer(2));
        RDAServerPOA.opsHash.put("getLogLevel", new Integer(3));
        RDAServerPOA.opsHash.put("connect", new Integer(4));
        RDAServerPOA.opsHash.put("getLoggerInfos", new Integer(5));
        RDAServerPOA.opsHash.put("Command", new Integer(6));
        RDAServerPOA.opsHash.put("kill_server", new Integer(7));
        RDAServerPOA.opsHash.put("getCommandUsage", new Integer(8));
        RDAServerPOA.opsHash.put("getServerConfig", new Integer(9));
        RDAServerPOA.opsHash.put("setLogLevels", new Integer(10));
        RDAServerPOA.opsHash.put("setLogLevel", new Integer(11));
        RDAServerPOA.opsHash.put("getDetailedState", new Integer(12));
        RDAServerPOA.opsHash.put("getConnections", new Integer(13));
        RDAServerPOA.opsHash.put("getDetailedStatus", new Integer(14));
        RDAServerPOA.opsHash.put("getState", new Integer(15));
        RDAServerPOA.opsHash.put("shutdown_server", new Integer(16));
        RDAServerPOA.opsHash.put("getServerInformation", new Integer(17));
    }

    public RDAServer _this() {
        // Obtains the object reference for this servant from the ORB machinery and narrows it to
        // RDAServer, so callers get the typed interface rather than a plain CORBA object.
        return RDAServerHelper.narrow(super._this_object());
    }

    public RDAServer _this(ORB orb) {
        // Same as _this() but takes the ORB explicitly, for a servant not yet associated with one.
        return RDAServerHelper.narrow(super._this_object(orb));
    }

    // This method is called by the ORB when a request is received for this servant.
    @Override
    public OutputStream _invoke(String method, InputStream input, ResponseHandler handler) throws SystemException {
        OutputStream out = null;

        // A name absent from opsHash yields null and is rejected just below with BAD_OPERATION, a
        // system exception, before any argument is read.
        Integer opsIndex = (Integer) RDAServerPOA.opsHash.get(method);

        if (null == opsIndex) {
            throw new BAD_OPERATION(method + " not found");
        }

        // The Integer index is unboxed for the switch. Every index in opsHash has a case, so out
        // is assigned before the return unless a read or an operation throws something not caught
        // here, which then propagates out of _invoke.
        switch (opsIndex) {

            case 0: { // restart_server
                String password;
                try {
                    password = input.read_string();
                    // The normal reply stream is created before the call. If restart_server throws
                    // NoPermission, a fresh exception reply replaces it and the exception is
                    // marshalled there instead, so the client receives it as a user exception
                    // rather than a result.
                    out = handler.createReply();
                    // The int result is sent as a CORBA long, which is 32 bits wide, so it maps
                    // exactly onto a Java int.
                    out.write_long(this.restart_server(password));
                } catch (NoPermission ex) {
                    out = handler.createExceptionReply();
                    NoPermissionHelper.write(out, ex);
                }
                break;
            }

            case 1: { // getStatus
                out = handler.createReply();
                StatusHelper.write(out, this.getStatus());
                break;
            }
            case 2: { // getLogType
                out = handler.createReply();
                out.write_string(this.getLogType());
                break;
            }
            case 3: { // getLogLevel
                String logger;
                LogLevel _result;
                try {
                    logger = input.read_string();
                    out = handler.createReply();
                    // An unknown logger name comes back as UnknownLogger in an exception reply
                    // instead of a level.
                    _result = this.getLogLevel(logger);
                    LogLevelHelper.write(out, _result);
                } catch (UnknownLogger ex) {
                    out = handler.createExceptionReply();
                    UnknownLoggerHelper.write(out, ex);
                }
                break;
            }

            case 4: { // connect
                ClientID client;
                ReplyHandler callback;
                Connection __result;
                try {
                    // The client id is read before the callback reference because that is the
                    // parameter order of connect. The callback is narrowed to ReplyHandler by its
                    // helper, so a nil reference arrives as null.
                    client = ClientIDHelper.read(input);
                    callback = ReplyHandlerHelper.read(input);
                    out = handler.createReply();
                    __result = connect(client, callback);
                    ConnectionHelper.write(out, __result);
                } catch (NoResources resourcesEx) {
                    out = handler.createExceptionReply();
                    NoResourcesHelper.write(out, resourcesEx);
                } catch (NoPermission permissionEx) {
                    out = handler.createExceptionReply();
                    NoPermissionHelper.write(out, permissionEx);
                }
                break;
            }

            case 5: { // getLoggerInfos
                LoggerInfo[] _result;
                out = handler.createReply();
                _result = this.getLoggerInfos();
                LoggerInfoSetHelper.write(out, _result);
                break;
            }

            case 6: { // Command
                String operation;
                DataEntry[] params;
                String _result_3;
                // Command declares no user exceptions, so nothing is caught here. The operation
                // string is read before the parameter list to match the argument order.
                operation = input.read_string();
                params = DataHelper.read(input);
                out = handler.createReply();
                _result_3 = this.Command(operation, params);
                out.write_string(_result_3);
                break;
            }

            case 7: { // kill_server
                String password;
                try {
                    password = input.read_string();
                    out = handler.createReply();
                    // kill_server returns nothing, so the empty reply alone acknowledges that the
                    // call completed without NoPermission.
                    this.kill_server(password);
                } catch (NoPermission ex) {
                    out = handler.createExceptionReply();
                    NoPermissionHelper.write(out, ex);
                }
                break;
            }


            case 8: { // getCommandUsage
                String _result_4;
                out = handler.createReply();
                _result_4 = this.getCommandUsage();
                out.write_string(_result_4);
                break;
            }

            case 9: { // getServerConfig
                DataEntry[] _result_5;
                out = handler.createReply();
                _result_5 = this.getServerConfig();
                DataHelper.write(out, _result_5);
                break;
            }

            case 10: { // setLogLevels
                LogLevel level;
                // Takes a single level and no logger name, unlike setLogLevel below, which names
                // one logger and may fail with UnknownLogger.
                level = LogLevelHelper.read(input);
                out = handler.createReply();
                this.setLogLevels(level);
                break;
            }

            case 11: { // setLogLevel
                String logger;
                LogLevel level;
                try {
                    logger = input.read_string();
                    level = LogLevelHelper.read(input);
                    out = handler.createReply();
                    this.setLogLevel(logger, level);
                } catch (UnknownLogger ex) {
                    out = handler.createExceptionReply();
                    UnknownLoggerHelper.write(out, ex);
                }
                break;
            }


            case 12: { // getDetailedState
                DataEntry[] _result_6;
                out = handler.createReply();
                _result_6 = this.getDetailedState();
                DataHelper.write(out, _result_6);
                break;
            }

            case 13: { // getConnections
                ConnectionAdmin[] _result_7;
                out = handler.createReply();
                _result_7 = this.getConnections();
                // Sends back a sequence of ConnectionAdmin object references, marshalled by
                // ConnectionsHelper.
                ConnectionsHelper.write(out, _result_7);
                break;
            }

            case 14: { // getDetailedStatus
                DetailedStatus[] _result_8;
                out = handler.createReply();
                _result_8 = this.getDetailedStatus();
                DetailedStatusSequenceHelper.write(out, _result_8);
                break;
            }


            case 15: { // getState
                DataEntry[] _result_9;
                out = handler.createReply();
                _result_9 = this.getState();
                DataHelper.write(out, _result_9);
                break;
            }

            case 16: { // shutdown_server
                String password;
                try {
                    password = input.read_string();
                    out = handler.createReply();
                    // Like kill_server, only an empty reply or a NoPermission exception reply goes
                    // back to the client.
                    this.shutdown_server(password);
                } catch (NoPermission ex) {
                    out = handler.createExceptionReply();
                    NoPermissionHelper.write(out, ex);
                }
                break;
            }


            case 17: { // getServerInformation
                ServerInformation _result_10;
                out = handler.createReply();
                _result_10 = this.getServerInformation();
                ServerInformationHelper.write(out, _result_10);
                break;
            }
        }

        // Carries whatever the chosen case wrote; the ORB sends this stream back as the reply.
        return out;
    }

    @Override
    public String[] _all_interfaces(POA poa, byte[] obj_id) {
        // Gives the same ids for every POA and object id, so each object this servant incarnates
        // reports the same three interfaces.
        return ids;
    }

}
