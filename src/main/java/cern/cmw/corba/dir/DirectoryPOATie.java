/*
 * Tie servant that lets an object implementing DirectoryOperations be served without extending
 * DirectoryPOA. The inherited _invoke unmarshals each request and calls the matching method here,
 * which forwards it unchanged to the current delegate, along with any user exception the delegate
 * throws. An optional POA given at construction replaces the default POA used for activation.
 */
package cern.cmw.corba.dir;

import cern.cmw.corba.admin.ServerAdminPackage.DetailedStatus;
import cern.cmw.corba.admin.ServerAdminPackage.LogLevel;
import cern.cmw.corba.admin.ServerAdminPackage.LoggerInfo;
import cern.cmw.corba.admin.ServerAdminPackage.ServerInformation;
import cern.cmw.corba.admin.ServerAdminPackage.Status;
import cern.cmw.corba.cmw.DataEntry;

import org.omg.PortableServer.POA;

/**
 * 
 * Description:
 * The Directory interface gives access to the directory server specific services. 
 * It is implemented by the Directory server and can be browsed in the naming service 
 * under the "DIR" entry.
 */
public class DirectoryPOATie extends DirectoryPOA {
    /**
     * Read on every forwarded call, so replacing it through _delegate(DirectoryOperations) takes
     * effect for the next request. While it is null, each forwarded call throws
     * NullPointerException.
     */
    private DirectoryOperations _delegate;
    
    /**
     * Null unless the two-argument constructor was used; _default_POA then falls back to the
     * superclass choice.
     */
    private POA _poa;
    public DirectoryPOATie(DirectoryOperations delegate) {
        _delegate = delegate;
    }
    public DirectoryPOATie(DirectoryOperations delegate, POA poa) {
        _delegate = delegate;
        _poa = poa;
    }
    /**
     * Repeats DirectoryPOA._this, narrowing this tie's own object reference rather than one for
     * the delegate.
     */
    public Directory _this() {
        return DirectoryHelper.narrow(_this_object());
    }
    
    public Directory _this(org.omg.CORBA.ORB orb) {
        return DirectoryHelper.narrow(_this_object(orb));
    }
    
    public DirectoryOperations _delegate() {
        return _delegate;
    }
    public void _delegate(DirectoryOperations delegate) {
        _delegate = delegate;
    }
    @Override
    public org.omg.PortableServer.POA _default_POA() {
        // A POA supplied at construction takes precedence; otherwise the standard Servant default
        // applies, which is the root POA of the ORB.
        if(_poa != null) {
            return _poa;
        }
        else {
            return super._default_POA();
        }
    }
    /**
     * Declared exceptions such as NoPermission come straight from the delegate, and
     * DirectoryPOA._invoke turns them into exception replies.
     */
    public int restart_server(String key) throws cern.cmw.corba.cmw.NoPermission {
        return _delegate.restart_server(key);
    }
    
    public Status getStatus() {
        return _delegate.getStatus();
    }
    
    public String getLogType() {
        return _delegate.getLogType();
    }
    
    public LogLevel getLogLevel(String loggerName) throws cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger {
        return _delegate.getLogLevel(loggerName);
    }
    
    public LoggerInfo[] getLoggerInfos() {
        return _delegate.getLoggerInfos();
    }
    
    public String Command(String operation, DataEntry[] params) {
        return _delegate.Command(operation,params);
    }
    
    public void kill_server(String key) throws cern.cmw.corba.cmw.NoPermission {
        _delegate.kill_server(key);
    }
    
    public String getCommandUsage() {
        return _delegate.getCommandUsage();
    }
    
    public DataEntry[] getServerConfig() {
        return _delegate.getServerConfig();
    }
    
    public void setLogLevels(LogLevel logLevel) {
        _delegate.setLogLevels(logLevel);
    }
    
    public void setLogLevel(String loggerName, LogLevel logLevel) throws cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger {
        _delegate.setLogLevel(loggerName,logLevel);
    }
    
    public DataEntry[] getDetailedState() {
        return _delegate.getDetailedState();
    }
    
    public DetailedStatus[] getDetailedStatus() {
        return _delegate.getDetailedStatus();
    }
    
    public DataEntry[] getState() {
        return _delegate.getState();
    }
    
    /**
     * No arguments are checked here. Validation, and the choice between InternalException and
     * BadParameter, rest entirely with the delegate.
     */
    public String serverName(String device_name) throws cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.BadParameter {
        return _delegate.serverName(device_name);
    }
    
    public void shutdown_server(String key) throws cern.cmw.corba.cmw.NoPermission {
        _delegate.shutdown_server(key);
    }
    
    public ServerInformation getServerInformation() {
        return _delegate.getServerInformation();
    }
    
    public DeviceServerEntry[] serverNamesResolve(String input) throws cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.BadParameter {
        return _delegate.serverNamesResolve(input);
    }
}
