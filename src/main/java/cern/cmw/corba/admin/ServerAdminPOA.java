/*
 * Serves ServerAdmin requests on the server side. _invoke maps the operation name through
 * m_opsHash to a case, reads the arguments in the order the client wrote them, and calls the
 * subclass's implementation. It then writes either the result or, for operations that declare a
 * user exception, an exception reply. Subclasses supply all sixteen operations, and
 * ServerAdminPOATie is one such subclass.
 */
package cern.cmw.corba.admin;

/**
* IDL admin interface to a CMW Server.
*/

public abstract class ServerAdminPOA extends org.omg.PortableServer.Servant
 implements org.omg.CORBA.portable.InvokeHandler, cern.cmw.corba.admin.ServerAdminOperations
{


  /**
   * The indices do not follow the interface's order; each one only has to match its case label in
   * _invoke, and a new operation needs both an entry here and a case.
   */
  private static final java.util.Hashtable m_opsHash = new java.util.Hashtable();
  static
  {
    m_opsHash.put ( "restart_server", new Integer(0));
    m_opsHash.put ( "shutdown_server", new Integer(1));
    m_opsHash.put ( "getCommandUsage", new Integer(2));
    m_opsHash.put ( "getLogLevel", new Integer(3));
    m_opsHash.put ( "setLogLevel", new Integer(4));
    m_opsHash.put ( "getStatus", new Integer(5));
    m_opsHash.put ( "kill_server", new Integer(6));
    m_opsHash.put ( "getState", new Integer(7));
    m_opsHash.put ( "getDetailedState", new Integer(8));
    m_opsHash.put ( "getLogType", new Integer(9));
    m_opsHash.put ( "getServerConfig", new Integer(10));
    m_opsHash.put ( "getServerInformation", new Integer(11));
    m_opsHash.put ( "Command", new Integer(12));
    m_opsHash.put ( "getDetailedStatus", new Integer(13));
    m_opsHash.put ( "setLogLevels", new Integer(14));
    m_opsHash.put ( "getLoggerInfos", new Integer(15));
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
  

  public org.omg.CORBA.portable.OutputStream _invoke(String method, 
        org.omg.CORBA.portable.InputStream _input,
        org.omg.CORBA.portable.ResponseHandler handler)
    throws org.omg.CORBA.SystemException
  {
    org.omg.CORBA.portable.OutputStream _out = null;


    Integer opsIndex = (Integer)m_opsHash.get ( method );
    // A name missing from the table raises BAD_OPERATION, and no reply stream is created.
    if(null == opsIndex)
        throw new org.omg.CORBA.BAD_OPERATION(method + " not found");

    switch ( opsIndex.intValue() )
    {

       case 0: // admin/ServerAdmin/restart_server
       {
         // The normal reply is created before the call; if restart_server throws NoPermission,
         // _out is replaced by an exception reply holding that NoPermission, so the client gets
         // the exception and no result.
         try {
           String password = _input.read_string ();
           _out = handler.createReply();
           int $result = 0;
           $result = this.restart_server (password);
           // The int result is written as an IDL long, four bytes in the reply.
           _out.write_long ($result);
         } catch (cern.cmw.corba.cmw.NoPermission $ex) {
           _out = handler.createExceptionReply ();
           cern.cmw.corba.cmw.NoPermissionHelper.write (_out, $ex);
         }
         break;
       }

       case 1: // admin/ServerAdmin/shutdown_server
       {
         try {
           String password = _input.read_string ();
           _out = handler.createReply();
           // There is no result to write: an empty normal reply tells the client that
           // shutdown_server returned without NoPermission.
           this.shutdown_server (password);
         } catch (cern.cmw.corba.cmw.NoPermission $ex) {
           _out = handler.createExceptionReply ();
           cern.cmw.corba.cmw.NoPermissionHelper.write (_out, $ex);
         }
         break;
       }

       case 2: // admin/ServerAdmin/getCommandUsage
       {

          _out = handler.createReply();
          _out.write_string (getCommandUsage());
          break;
       }

       case 3: // admin/ServerAdmin/getLogLevel
       {
         try {
           String loggerName = _input.read_string ();
           _out = handler.createReply();
           // getLogLevel runs inside the argument to write, so an UnknownLogger thrown there
           // leaves the normal reply empty before it is swapped for the exception reply.
           cern.cmw.corba.admin.ServerAdminPackage.LogLevelHelper.write (_out, getLogLevel(loggerName));
         } catch (cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger $ex) {
           _out = handler.createExceptionReply ();
           cern.cmw.corba.admin.ServerAdminPackage.UnknownLoggerHelper.write (_out, $ex);
         }
         break;
       }

       case 4: // admin/ServerAdmin/setLogLevel
       {
         try {
           String loggerName = _input.read_string ();
           // Arguments are read in declaration order, the name first and then the level, matching
           // the order in which they sit in the request stream.
           cern.cmw.corba.admin.ServerAdminPackage.LogLevel level = cern.cmw.corba.admin.ServerAdminPackage.LogLevelHelper.read (_input);
           _out = handler.createReply();
           this.setLogLevel (loggerName, level);
         } catch (cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger $ex) {
           _out = handler.createExceptionReply ();
           cern.cmw.corba.admin.ServerAdminPackage.UnknownLoggerHelper.write (_out, $ex);
         }
         break;
       }

       case 5: // admin/ServerAdmin/getStatus
       {

          _out = handler.createReply();
          cern.cmw.corba.admin.ServerAdminPackage.StatusHelper.write (_out, getStatus());
          break;
       }

       case 6: // admin/ServerAdmin/kill_server
       {
         try {
           String password = _input.read_string ();
           _out = handler.createReply();
           // The outcome mirrors shutdown_server: an empty reply on success, and NoPermission as
           // an exception reply.
           this.kill_server (password);
         } catch (cern.cmw.corba.cmw.NoPermission $ex) {
           _out = handler.createExceptionReply ();
           cern.cmw.corba.cmw.NoPermissionHelper.write (_out, $ex);
         }
         break;
       }

       case 7: // admin/ServerAdmin/getState
       {

          _out = handler.createReply();
          cern.cmw.corba.cmw.DataHelper.write (_out, getState());
          break;
       }

       case 8: // admin/ServerAdmin/getDetailedState
       {

          _out = handler.createReply();
          cern.cmw.corba.cmw.DataHelper.write (_out, getDetailedState());
          break;
       }

       case 9: // admin/ServerAdmin/getLogType
       {

          _out = handler.createReply();
          _out.write_string (getLogType());
          break;
       }

       case 10: // admin/ServerAdmin/getServerConfig
       {

          _out = handler.createReply();
          cern.cmw.corba.cmw.DataHelper.write (_out, getServerConfig());
          break;
       }

       case 11: // admin/ServerAdmin/getServerInformation
       {

          _out = handler.createReply();
          cern.cmw.corba.admin.ServerAdminPackage.ServerInformationHelper.write (_out, getServerInformation());
          break;
       }

       case 12: // admin/ServerAdmin/Command
       {
           // No user exception is declared for Command, so there is no try block; this string
           // becomes the method's parameter argument, and the DataEntry sequence after it is read
           // through DataHelper.
           String operation = _input.read_string ();
           cern.cmw.corba.cmw.DataEntry[] params = cern.cmw.corba.cmw.DataHelper.read (_input);
          _out = handler.createReply();
          _out.write_string (Command(operation, params));
          break;
       }

       case 13: // admin/ServerAdmin/getDetailedStatus
       {

          _out = handler.createReply();
          // Detailed status is written as a sequence through DetailedStatusSequenceHelper, while
          // the DataEntry-array results of getState, getDetailedState and getServerConfig all
          // share DataHelper.
          cern.cmw.corba.admin.ServerAdminPackage.DetailedStatusSequenceHelper.write (_out, getDetailedStatus());
          break;
       }

       case 14: // admin/ServerAdmin/setLogLevels
       {
           // The level is the only argument, and setLogLevels declares no exception, so a plain
           // empty reply follows the call.
           cern.cmw.corba.admin.ServerAdminPackage.LogLevel level = cern.cmw.corba.admin.ServerAdminPackage.LogLevelHelper.read (_input);
          _out = handler.createReply();
          this.setLogLevels (level);
          break;
       }

       case 15: // admin/ServerAdmin/getLoggerInfos
       {

          _out = handler.createReply();
          // LoggerInfoSetHelper marshals the whole LoggerInfo array returned by the subclass.
          cern.cmw.corba.admin.ServerAdminPackage.LoggerInfoSetHelper.write (_out, getLoggerInfos());
          break;
       }

    }
    return _out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private String[] __ids = {
    "IDL:admin/ServerAdmin:1.0"};

  /**
   * Returns __ids for any POA and object id; its single repository id equals
   * ServerAdminHelper.id(), which is what narrow's _is_a query checks against.
   */
  public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
  {
    return __ids;
  }

} // class ServerAdminPOA
