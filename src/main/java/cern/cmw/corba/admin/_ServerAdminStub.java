/*
 * Client-side proxy for the server administration interface. Each method either marshals its
 * arguments into a request, sends it through the ORB and decodes the reply, or calls the servant
 * directly when the reference is colocated with it. Every method has the same two-path shape: a
 * remote loop guarded by _is_local() that restarts on RemarshalException, then a local call
 * bracketed by _servant_preinvoke and _servant_postinvoke. Declared user exceptions come back as
 * ApplicationException and are rebuilt from the reply by matching their repository ID. The class
 * holds no state of its own besides the ID list; the delegate inherited from ObjectImpl carries
 * the connection.
 */
package cern.cmw.corba.admin;

import org.omg.CORBA.UNKNOWN;

public class _ServerAdminStub extends org.omg.CORBA.portable.ObjectImpl implements ServerAdmin {
  /**
   * The single repository ID this stub reports through _ids, naming the IDL interface the
   * reference claims to implement.
   */
  private String[] ids = {"IDL:admin/ServerAdmin:1.0"};

  public String[] _ids() {
    return ids;
  }

  /**
   * Expected servant type handed to _servant_preinvoke; on the local path the servant it returns
   * is cast to this operations interface.
   */
  public static final Class _opsClass = ServerAdminOperations.class;

  /**
   * Sends the password as a string and reads the reply's IDL long, a 32-bit value, into a Java
   * int. The local branch below returns whatever the servant's restart_server returns, without any
   * marshalling.
   */
  public int restart_server(String password) throws cern.cmw.corba.cmw.NoPermission {
    // The loop body runs only while the reference is remote. A RemarshalException falls through
    // the empty catch, so the condition is checked again and a fresh request is built; if the
    // reference has since become local, control moves on to the servant path instead.
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        // Passing true marks the call as two-way, so _invoke waits for a reply or an exception
        // instead of returning at once.
        org.omg.CORBA.portable.OutputStream _os = _request("restart_server", true);
        // Arguments must be written in IDL parameter order, because the server reads them back in
        // exactly that order.
        _os.write_string(password);
        // On a normal reply, _invoke returns the stream positioned at the result. A declared user
        // exception surfaces as ApplicationException, and CORBA system exceptions are not caught
        // here, so they propagate to the caller unchanged.
        _is = _invoke(_os);
        int _result = _is.read_long();
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        // A NoPermission reply is decoded from the exception's own stream and thrown as the
        // declared checked exception. Any other ID has no mapping in this method and becomes a
        // RuntimeException that carries only that ID.
        if (_id.equals("IDL:cmw/NoPermission:1.0")) {
          throw cern.cmw.corba.cmw.NoPermissionHelper.read(_ax.getInputStream());
        } else
          throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        // Runs on return, on rethrow and before a remarshal retry, so the ORB gets each reply
        // back. _is is still null when _invoke failed before producing a reply.
        _releaseReply(_is);
      }
    }
    // The ORB wraps the colocated servant in a ServantObject, or returns null when it cannot serve
    // this operation locally; the null case ends in a CORBA UNKNOWN.
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("restart_server", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    int _result;
    try {
      _result = _localServant.restart_server(password);
    } finally {
      // Each successful preinvoke must be paired with postinvoke, even when the servant throws, so
      // the call sits in finally.
      _servant_postinvoke(_so);
    }
    return _result;
  }

  /**
   * Same request shape and NoPermission mapping as restart_server, but with no result. _invoke's
   * stream is still kept in _is only so the finally block can release it.
   */
  public void shutdown_server(String password) throws cern.cmw.corba.cmw.NoPermission {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("shutdown_server", true);
        _os.write_string(password);
        _is = _invoke(_os);
        return;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals("IDL:cmw/NoPermission:1.0")) {
          throw cern.cmw.corba.cmw.NoPermissionHelper.read(_ax.getInputStream());
        } else
          throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("shutdown_server", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    try {
      _localServant.shutdown_server(password);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Carries no arguments, so the request holds only the operation name, and the reply is a single
   * string. No user exception is declared, so every ApplicationException becomes a
   * RuntimeException.
   */
  public String getCommandUsage() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getCommandUsage", true);
        _is = _invoke(_os);
        String _result = _is.read_string();
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getCommandUsage", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    String _result;
    try {
      _result = _localServant.getCommandUsage();
    } finally {
      _servant_postinvoke(_so);
    }
    return _result;
  }

  /**
   * Writes the logger name and decodes the LogLevel with its helper. An unknown name comes back as
   * UnknownLogger, which is recognised by its repository ID nested under the ServerAdmin
   * interface.
   */
  public cern.cmw.corba.admin.ServerAdminPackage.LogLevel getLogLevel(String logger) throws cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getLogLevel", true);
        _os.write_string(logger);
        _is = _invoke(_os);
        cern.cmw.corba.admin.ServerAdminPackage.LogLevel _result = cern.cmw.corba.admin.ServerAdminPackage.LogLevelHelper.read(_is);
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals("IDL:admin/ServerAdmin/UnknownLogger:1.0")) {
          throw cern.cmw.corba.admin.ServerAdminPackage.UnknownLoggerHelper.read(_ax.getInputStream());
        } else
          throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getLogLevel", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    cern.cmw.corba.admin.ServerAdminPackage.LogLevel _result;
    try {
      _result = _localServant.getLogLevel(logger);
    } finally {
      _servant_postinvoke(_so);
    }
    return _result;
  }

  /**
   * Marshals the logger name first and then the level through LogLevelHelper, matching the IDL
   * signature. The reply carries no value; only UnknownLogger is mapped back to a checked
   * exception.
   */
  public void setLogLevel(String logger, cern.cmw.corba.admin.ServerAdminPackage.LogLevel level) throws cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("setLogLevel", true);
        _os.write_string(logger);
        // The helper must write the level after the name; swapping the two calls would make the
        // server read the wrong types.
        cern.cmw.corba.admin.ServerAdminPackage.LogLevelHelper.write(_os, level);
        _is = _invoke(_os);
        return;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals("IDL:admin/ServerAdmin/UnknownLogger:1.0")) {
          throw cern.cmw.corba.admin.ServerAdminPackage.UnknownLoggerHelper.read(_ax.getInputStream());
        } else
          throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("setLogLevel", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    try {
      _localServant.setLogLevel(logger, level);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Returns the Status structure decoded by StatusHelper. With no declared exceptions, every
   * ApplicationException is reported as a RuntimeException.
   */
  public cern.cmw.corba.admin.ServerAdminPackage.Status getStatus() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getStatus", true);
        _is = _invoke(_os);
        cern.cmw.corba.admin.ServerAdminPackage.Status _result = cern.cmw.corba.admin.ServerAdminPackage.StatusHelper.read(_is);
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getStatus", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    cern.cmw.corba.admin.ServerAdminPackage.Status _result;
    try {
      _result = _localServant.getStatus();
    } finally {
      _servant_postinvoke(_so);
    }
    return _result;
  }

  /**
   * Same protocol as shutdown_server: the password goes out, nothing comes back, and only
   * NoPermission is turned into a checked exception.
   */
  public void kill_server(String password) throws cern.cmw.corba.cmw.NoPermission {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("kill_server", true);
        _os.write_string(password);
        _is = _invoke(_os);
        return;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals("IDL:cmw/NoPermission:1.0")) {
          throw cern.cmw.corba.cmw.NoPermissionHelper.read(_ax.getInputStream());
        } else
          throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("kill_server", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    try {
      _localServant.kill_server(password);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Decodes a DataEntry sequence through DataHelper. getDetailedState and getServerConfig use the
   * same codec, and Command uses it for its parameters, so a change to DataHelper affects all
   * four.
   */
  public cern.cmw.corba.cmw.DataEntry[] getState() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getState", true);
        _is = _invoke(_os);
        cern.cmw.corba.cmw.DataEntry[] _result = cern.cmw.corba.cmw.DataHelper.read(_is);
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getState", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    cern.cmw.corba.cmw.DataEntry[] _result;
    try {
      _result = _localServant.getState();
    } finally {
      _servant_postinvoke(_so);
    }
    return _result;
  }

  /**
   * Identical to getState apart from the operation name, so the server alone decides which entries
   * each one returns.
   */
  public cern.cmw.corba.cmw.DataEntry[] getDetailedState() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getDetailedState", true);
        _is = _invoke(_os);
        cern.cmw.corba.cmw.DataEntry[] _result = cern.cmw.corba.cmw.DataHelper.read(_is);
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getDetailedState", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    cern.cmw.corba.cmw.DataEntry[] _result;
    try {
      _result = _localServant.getDetailedState();
    } finally {
      _servant_postinvoke(_so);
    }
    return _result;
  }

  /**
   * A plain string read straight from the reply, with the same exception handling as
   * getCommandUsage.
   */
  public String getLogType() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getLogType", true);
        _is = _invoke(_os);
        String _result = _is.read_string();
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getLogType", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    String _result;
    try {
      _result = _localServant.getLogType();
    } finally {
      _servant_postinvoke(_so);
    }
    return _result;
  }

  /**
   * Another DataEntry sequence decoded with DataHelper; the stub itself does nothing to filter or
   * check the entries.
   */
  public cern.cmw.corba.cmw.DataEntry[] getServerConfig() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getServerConfig", true);
        _is = _invoke(_os);
        cern.cmw.corba.cmw.DataEntry[] _result = cern.cmw.corba.cmw.DataHelper.read(_is);
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getServerConfig", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    cern.cmw.corba.cmw.DataEntry[] _result;
    try {
      _result = _localServant.getServerConfig();
    } finally {
      _servant_postinvoke(_so);
    }
    return _result;
  }

  /**
   * Decodes a single ServerInformation structure with its helper; the local path returns the
   * servant's object as is.
   */
  public cern.cmw.corba.admin.ServerAdminPackage.ServerInformation getServerInformation() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getServerInformation", true);
        _is = _invoke(_os);
        cern.cmw.corba.admin.ServerAdminPackage.ServerInformation _result = cern.cmw.corba.admin.ServerAdminPackage.ServerInformationHelper.read(_is);
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getServerInformation", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    cern.cmw.corba.admin.ServerAdminPackage.ServerInformation _result;
    try {
      _result = _localServant.getServerInformation();
    } finally {
      _servant_postinvoke(_so);
    }
    return _result;
  }

  /**
   * Sends an operation name followed by a DataEntry sequence and returns the server's string
   * reply. The stub does not check either argument; both are passed on as given to DataHelper or
   * to the local servant.
   */
  public String Command(String operation, cern.cmw.corba.cmw.DataEntry[] params) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("Command", true);
        _os.write_string(operation);
        // The parameters follow the name on the stream, and the server must read them in that same
        // order.
        cern.cmw.corba.cmw.DataHelper.write(_os, params);
        _is = _invoke(_os);
        String _result = _is.read_string();
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("Command", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    String _result;
    try {
      _result = _localServant.Command(operation, params);
    } finally {
      _servant_postinvoke(_so);
    }
    return _result;
  }

  /**
   * Decodes an array of DetailedStatus through the sequence helper, which reads the element count
   * and then each element.
   */
  public cern.cmw.corba.admin.ServerAdminPackage.DetailedStatus[] getDetailedStatus() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getDetailedStatus", true);
        _is = _invoke(_os);
        cern.cmw.corba.admin.ServerAdminPackage.DetailedStatus[] _result = cern.cmw.corba.admin.ServerAdminPackage.DetailedStatusSequenceHelper.read(_is);
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getDetailedStatus", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    cern.cmw.corba.admin.ServerAdminPackage.DetailedStatus[] _result;
    try {
      _result = _localServant.getDetailedStatus();
    } finally {
      _servant_postinvoke(_so);
    }
    return _result;
  }

  /**
   * Sends only a LogLevel with no logger name, unlike setLogLevel. No UnknownLogger is declared,
   * so any ApplicationException becomes a RuntimeException.
   */
  public void setLogLevels(cern.cmw.corba.admin.ServerAdminPackage.LogLevel level) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("setLogLevels", true);
        // The level is the only argument, so it is the whole request body after the operation
        // name.
        cern.cmw.corba.admin.ServerAdminPackage.LogLevelHelper.write(_os, level);
        _is = _invoke(_os);
        return;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("setLogLevels", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    try {
      _localServant.setLogLevels(level);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Decodes the LoggerInfo array through LoggerInfoSetHelper. This is the last operation and
   * follows the same remote-then-local pattern as all the others.
   */
  public cern.cmw.corba.admin.ServerAdminPackage.LoggerInfo[] getLoggerInfos() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getLoggerInfos", true);
        _is = _invoke(_os);
        cern.cmw.corba.admin.ServerAdminPackage.LoggerInfo[] _result = cern.cmw.corba.admin.ServerAdminPackage.LoggerInfoSetHelper.read(_is);
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getLoggerInfos", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerAdminOperations _localServant = (ServerAdminOperations)_so.servant;
    cern.cmw.corba.admin.ServerAdminPackage.LoggerInfo[] _result;
    try {
      _result = _localServant.getLoggerInfos();
    } finally {
      _servant_postinvoke(_so);
    }
    return _result;
  }

}
