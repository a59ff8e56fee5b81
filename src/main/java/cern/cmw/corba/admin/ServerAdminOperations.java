package cern.cmw.corba.admin;

/**
* IDL admin interface to a CMW Server.
*/

public interface ServerAdminOperations 
{

  // Returns information about the server.
  cern.cmw.corba.admin.ServerAdminPackage.ServerInformation getServerInformation ();

  // Returns the current running status of the server.
  cern.cmw.corba.admin.ServerAdminPackage.Status getStatus ();

  // Returns the detailed running status of the server.
  cern.cmw.corba.admin.ServerAdminPackage.DetailedStatus[] getDetailedStatus ();

  // Returns the basic state of the server.
  cern.cmw.corba.cmw.DataEntry[] getState ();

  // Returns the detailed state of the server.
  cern.cmw.corba.cmw.DataEntry[] getDetailedState ();

  // Returns the configuration of the server.
  cern.cmw.corba.cmw.DataEntry[] getServerConfig ();

  // Returns a textual representation of the type of logging system used.
  String getLogType ();

  // returns the registered loggers and their current level.
  cern.cmw.corba.admin.ServerAdminPackage.LoggerInfo[] getLoggerInfos ();

  // returns the current log level of the given logger.
  cern.cmw.corba.admin.ServerAdminPackage.LogLevel getLogLevel (String loggerName) throws cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger;

  // sets the log level of the given logger.
  void setLogLevel (String loggerName, cern.cmw.corba.admin.ServerAdminPackage.LogLevel level) throws cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger;

  // sets the log levels of all loggers.
  void setLogLevels (cern.cmw.corba.admin.ServerAdminPackage.LogLevel level);

  // Shutdown of the server; requires the administrator password.
  void shutdown_server (String password) throws cern.cmw.corba.cmw.NoPermission;

  // Restart of the server; requires the administrator password.
  // Throws NoPermission exception if the password is not correct.
  int restart_server (String password) throws cern.cmw.corba.cmw.NoPermission;

  // Kill of the server process; requires the administrator password.
  void kill_server (String password) throws cern.cmw.corba.cmw.NoPermission;

  // Runs a command on the server with the given parameters.
  String Command (String parameter, cern.cmw.corba.cmw.DataEntry[] params);

  // Usage of command
  String getCommandUsage ();
} // interface ServerAdminOperations
