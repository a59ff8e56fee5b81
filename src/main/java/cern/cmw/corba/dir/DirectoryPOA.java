/*
 * Server-side skeleton for the Directory interface. The ORB calls _invoke with an operation name
 * and an argument stream; _invoke unmarshals the arguments, calls the matching abstract operation
 * a subclass supplies, and marshals the result or declared user exception into a reply from the
 * ResponseHandler. Operation names map to switch indices through a static table shared by all
 * instances, so each index there must match its case label. One servant answers both the directory
 * operations and the inherited server administration operations, and it reports both repository
 * ids.
 */
package cern.cmw.corba.dir;

import cern.cmw.corba.admin.ServerAdminPackage.DetailedStatusSequenceHelper;
import cern.cmw.corba.admin.ServerAdminPackage.LogLevel;
import cern.cmw.corba.admin.ServerAdminPackage.LogLevelHelper;
import cern.cmw.corba.admin.ServerAdminPackage.LoggerInfoSetHelper;
import cern.cmw.corba.admin.ServerAdminPackage.ServerInformationHelper;
import cern.cmw.corba.admin.ServerAdminPackage.StatusHelper;
import cern.cmw.corba.admin.ServerAdminPackage.UnknownLoggerHelper;
import cern.cmw.corba.cmw.BadParameterHelper;
import cern.cmw.corba.cmw.DataEntry;
import cern.cmw.corba.cmw.InternalExceptionHelper;
import cern.cmw.corba.cmw.NoPermissionHelper;

import java.util.Hashtable;

import org.omg.CORBA.portable.InvokeHandler;
import org.omg.PortableServer.Servant;

/**
 * 
 * Description:
 * The Directory interface gives access to the directory server specific services. 
 * It is implemented by the Directory server and can be browsed in the naming service 
 * under the "DIR" entry.
 */
public abstract class DirectoryPOA extends Servant implements InvokeHandler, DirectoryOperations  {
    
    // Maps operation names to their dispatch index in _invoke
    private static final Hashtable m_opsHash = new Hashtable();
    
    static {
        // Each value is the case label in _invoke for that name. An unknown name leads to
        // BAD_OPERATION, and a mismatched index would run a different operation's unmarshalling.
        m_opsHash.put ("restart_server",0);
        m_opsHash.put ("getStatus",1);
        m_opsHash.put ("getLogType",2);
        m_opsHash.put ("getLogLevel",3);
        m_opsHash.put ("getLoggerInfos",4);
        m_opsHash.put ("Command",5);
        m_opsHash.put ("kill_server",6);
        m_opsHash.put ("getCommandUsage",7);
        m_opsHash.put ("getServerConfig",8);
        m_opsHash.put ("setLogLevels",9);
        m_opsHash.put ("setLogLevel",10);
        m_opsHash.put ("getDetailedState",11);
        m_opsHash.put ("getDetailedStatus",12);
        m_opsHash.put ("getState",13);
        m_opsHash.put ("serverName",14);
        m_opsHash.put ("shutdown_server",15);
        m_opsHash.put ("getServerInformation",16);
        m_opsHash.put ("serverNamesResolve",17);
    }
    
    /**
     * Returned from _all_interfaces with the most derived id first, followed by the inherited
     * ServerAdmin id.
     */
    private String[] _ids = {"IDL:cmw/dir/Directory:1.0","IDL:admin/ServerAdmin:1.0",};
    
    /**
     * Returns this servant's object reference typed as Directory, by passing the reference from
     * _this_object through DirectoryHelper.narrow.
     */
    public Directory _this() {
        return DirectoryHelper.narrow(_this_object());
    }
    
    public Directory _this(org.omg.CORBA.ORB orb) {
        return DirectoryHelper.narrow(_this_object(orb));
    }

    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(String m, org.omg.CORBA.portable.InputStream _in, org.omg.CORBA.portable.ResponseHandler rh) throws org.omg.CORBA.SystemException {
        org.omg.CORBA.portable.OutputStream _out = null;
        // The lookup is case-sensitive on the raw operation name, and a null result means the name
        // is not an operation of this interface.
        java.lang.Integer opsIndex = (java.lang.Integer)m_opsHash.get (m);
        if (null == opsIndex)
            throw new org.omg.CORBA.BAD_OPERATION (m + " not found");
        switch (opsIndex.intValue ()) {
            case 0: {
                // Arguments are read before the normal reply is created. If the operation throws
                // NoPermission, _out is replaced by an exception reply, so the client receives the
                // exception instead of the int.
                try {
                    String key = _in.read_string ();
                    _out = rh.createReply();
                    // The int result goes out as an IDL long, which CORBA defines as 32 bits.
                    _out.write_long (restart_server (key));
                } catch (cern.cmw.corba.cmw.NoPermission _ex) {
                    _out = rh.createExceptionReply();
                    NoPermissionHelper.write (_out, _ex);
                }
                break;
            }
            // Operations without declared user exceptions are not wrapped in try, so any runtime
            // exception they throw leaves _invoke and is left to the ORB.
            case 1: {
                _out = rh.createReply();
                StatusHelper.write (_out, getStatus ());
                break;
            }
            case 2: {
                _out = rh.createReply();
                _out.write_string (getLogType ());
                break;
            }
            case 3: {
                try {
                    String loggerName = _in.read_string ();
                    _out = rh.createReply();
                    LogLevelHelper.write (_out, getLogLevel (loggerName));
                } catch (cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger _ex) {
                    _out = rh.createExceptionReply();
                    UnknownLoggerHelper.write (_out, _ex);
                }
                break;
            }
            case 4: {
                _out = rh.createReply();
                LoggerInfoSetHelper.write (_out, getLoggerInfos ());
                break;
            }
            case 5: {
                // The operation name and the DataEntry sequence are read in the order the client
                // marshals them; swapping the reads would misparse the stream.
                String operation = _in.read_string();
                DataEntry[] params = cern.cmw.corba.cmw.DataHelper.read (_in);
                _out = rh.createReply();
                _out.write_string (Command (operation,params));
                break;
            }
            case 6: {
                try {
                    String key = _in.read_string ();
                    _out = rh.createReply();
                    // For void operations the reply is created with an empty body, so the caller
                    // learns only that the call finished.
                    kill_server (key);
                } catch (cern.cmw.corba.cmw.NoPermission _ex) {
                    _out = rh.createExceptionReply();
                    NoPermissionHelper.write (_out, _ex);
                }
                break;
            }
            case 7: {
                _out = rh.createReply();
                _out.write_string (getCommandUsage());
                break;
            }
            case 8: {
                _out = rh.createReply();
                cern.cmw.corba.cmw.DataHelper.write (_out, getServerConfig());
                break;
            }
            case 9: {
                LogLevel logLevel = LogLevelHelper.read (_in);
                _out = rh.createReply();
                setLogLevels (logLevel);
                break;
            }
            case 10: {
                try {
                    String loggerName = _in.read_string ();
                    // In the request stream the logger name comes before the level.
                    LogLevel logLevel = LogLevelHelper.read (_in);
                    _out = rh.createReply();
                    setLogLevel (loggerName,logLevel);
                } catch (cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger _ex) {
                    _out = rh.createExceptionReply();
                    UnknownLoggerHelper.write (_out, _ex);
                }
                break;
            }
            case 11: {
                _out = rh.createReply();
                cern.cmw.corba.cmw.DataHelper.write (_out, getDetailedState());
                break;
            }
            case 12: {
                _out = rh.createReply();
                DetailedStatusSequenceHelper.write (_out, getDetailedStatus());
                break;
            }
            case 13: {
                _out = rh.createReply();
                cern.cmw.corba.cmw.DataHelper.write (_out, getState());
                break;
            }
            case 14: {
                try {
                    String device_name = _in.read_string ();
                    _out = rh.createReply();
                    // Each declared exception gets its own exception reply, written by its own
                    // helper, so the client can tell InternalException from BadParameter by
                    // repository id.
                    _out.write_string (serverName (device_name));
                } catch (cern.cmw.corba.cmw.InternalException _ex) {
                    _out = rh.createExceptionReply();
                    InternalExceptionHelper.write (_out, _ex);
                } catch (cern.cmw.corba.cmw.BadParameter _ex) {
                    _out = rh.createExceptionReply();
                    BadParameterHelper.write (_out, _ex);
                }
                break;
            }
            case 15: {
                try {
                    String key = _in.read_string ();
                    _out = rh.createReply();
                    shutdown_server (key);
                } catch (cern.cmw.corba.cmw.NoPermission _ex) {
                    _out = rh.createExceptionReply();
                    NoPermissionHelper.write (_out, _ex);
                }
                break;
            }
            case 16: {
                _out = rh.createReply();
                ServerInformationHelper.write(_out, getServerInformation());
                break;
            }
            case 17: {
                try {
                    String input = _in.read_string ();
                    _out = rh.createReply();
                    // The returned array is written through DeviceServerSetHelper as a count
                    // followed by the two strings of each entry.
                    DeviceServerSetHelper.write (_out, serverNamesResolve (input));
                } catch (cern.cmw.corba.cmw.InternalException _ex) {
                    _out = rh.createExceptionReply();
                    InternalExceptionHelper.write (_out, _ex);
                } catch (cern.cmw.corba.cmw.BadParameter _ex) {
                    _out = rh.createExceptionReply();
                    BadParameterHelper.write (_out, _ex);
                }
                break;
            }
        }
        // Every known index assigns _out, so for a name present in the table the returned reply is
        // never null.
        return _out;
    }
    
    /**
     * The same id list is reported for every POA and object id, since this servant supports a
     * single interface.
     */
    @Override
    public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId) {
        return _ids;
    }
}
