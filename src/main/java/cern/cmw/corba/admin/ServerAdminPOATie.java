package cern.cmw.corba.admin;

/**
* IDL admin interface to a CMW Server.
*/

public class ServerAdminPOATie extends ServerAdminPOA
{
  /**
   * All operations go to this object; if it is null, calls throw NullPointerException.
   */
  private cern.cmw.corba.admin.ServerAdminOperations _delegate;
  /**
   * When set, this POA is preferred over the inherited default.
   */
  private org.omg.PortableServer.POA _poa;

  // Constructors
  
  public ServerAdminPOATie (cern.cmw.corba.admin.ServerAdminOperations delegate)
  {
    this._delegate = delegate;
  }

  public ServerAdminPOATie (cern.cmw.corba.admin.ServerAdminOperations delegate, org.omg.PortableServer.POA poa)
  {
    this._delegate = delegate;
    this._poa = poa;
  }

  public cern.cmw.corba.admin.ServerAdmin _this()
  {
    return cern.cmw.corba.admin.ServerAdminHelper.narrow(
    super._this_object());
  }

  public cern.cmw.corba.admin.ServerAdmin _this(org.omg.CORBA.ORB orb)
  {
    return cern.cmw.corba.admin.ServerAdminHelper.narrow(
    super._this_object(orb));
  }
  
  public cern.cmw.corba.admin.ServerAdminOperations _delegate()
  {
    return this._delegate;
  }

  /**
   * Swaps the implementation without synchronization; calls already running keep the old delegate.
   */
  public void _delegate (cern.cmw.corba.admin.ServerAdminOperations delegate)
  {
    this._delegate = delegate;
  }

  /**
   * Returns the POA supplied to the constructor, or the inherited default when none was given.
   */
  public org.omg.PortableServer.POA _default_POA()
  {
    if (_poa != null) {
      return _poa;
    }
    return super._default_POA();
  }


  // Returns information about the server.
  public cern.cmw.corba.admin.ServerAdminPackage.ServerInformation getServerInformation ()
  {
    return _delegate.getServerInformation ();
  } // getServerInformation

  // Returns the current running status of the server.
  public cern.cmw.corba.admin.ServerAdminPackage.Status getStatus ()
  {
    return _delegate.getStatus ();
  } // getStatus

  // Returns the detailed running status of the server.
  public cern.cmw.corba.admin.ServerAdminPackage.DetailedStatus[] getDetailedStatus ()
  {
    return _delegate.getDetailedStatus ();
  } // getDetailedStatus

  // Returns the basic state of the server.
  public cern.cmw.corba.cmw.DataEntry[] getState ()
  {
    return _delegate.getState ();
  } // getState

  // Returns the detailed state of the server.
  public cern.cmw.corba.cmw.DataEntry[] getDetailedState ()
  {
    return _delegate.getDetailedState ();
  } // getDetailedState

  // Returns the configuration of the server.
  public cern.cmw.corba.cmw.DataEntry[] getServerConfig ()
  {
    return _delegate.getServerConfig ();
  } // getServerConfig

  // Returns a textual representation of the type of logging system used.
  public String getLogType ()
  {
    return _delegate.getLogType ();
  } // getLogType

  // returns the registered loggers and their current level.
  public cern.cmw.corba.admin.ServerAdminPackage.LoggerInfo[] getLoggerInfos ()
  {
    return _delegate.getLoggerInfos ();
  } // getLoggerInfos

  // returns the current log level of the given logger.
  public cern.cmw.corba.admin.ServerAdminPackage.LogLevel getLogLevel (String loggerName) throws cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger
  {
    // UnknownLogger from the delegate passes through, and the POA turns it into an exception
    // reply.
    return _delegate.getLogLevel (loggerName);
  } // getLogLevel

  // sets the log level of the given logger.
  public void setLogLevel (String loggerName, cern.cmw.corba.admin.ServerAdminPackage.LogLevel level) throws cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger
  {
    _delegate.setLogLevel (loggerName, level);
  } // setLogLevel

  // sets the log levels of all loggers.
  public void setLogLevels (cern.cmw.corba.admin.ServerAdminPackage.LogLevel level)
  {
    _delegate.setLogLevels (level);
  } // setLogLevels

  // Shutdown of the server; requires the administrator password.
  public void shutdown_server (String password) throws cern.cmw.corba.cmw.NoPermission
  {
    // The password check is left to the delegate; this class only forwards the call.
    _delegate.shutdown_server (password);
  } // shutdown_server

  // Restart of the server; requires the administrator password.
  // Throws NoPermission exception if the password is not correct.
  public int restart_server (String password) throws cern.cmw.corba.cmw.NoPermission
  {
    // The int result is returned to the client unchanged as an IDL long.
    return _delegate.restart_server (password);
  } // restart_server

  // Kill of the server process; requires the administrator password.
  public void kill_server (String password) throws cern.cmw.corba.cmw.NoPermission
  {
    _delegate.kill_server (password);
  } // kill_server

  // Runs a command on the server with the given parameters.
  public String Command (String parameter, cern.cmw.corba.cmw.DataEntry[] params)
  {
    // The first argument is passed on as the delegate's parameter argument without any checks.
    return _delegate.Command (parameter, params);
  } // Command

  // Usage of command
  public String getCommandUsage ()
  {
    return _delegate.getCommandUsage ();
  } // getCommandUsage

} // class ServerAdminPOATie
