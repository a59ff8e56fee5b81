/*
 * Calls the rda Connection operations on a server object that is either remote or colocated. These
 * cover reads and writes at an IOPoint, batched list reads and writes, request submissions that
 * expect no reply, monitor subscriptions, setting an RBAC token, and liveness checks. Every method
 * has the same shape, so a change to one usually belongs in all of them. A remote loop retries on
 * RemarshalException and maps the reply's exception id to a declared cern.cmw.corba.cmw exception,
 * and a local branch calls a servant in the same ORB. Methods that declare no exceptions turn any
 * user exception into a RuntimeException.
 */
package cern.cmw.corba.rda;

/**
 * Client-side CORBA stub for the Connection interface, written in the form of the IDL compiler's
 * stubs beside it: while the object is remote, each operation marshals its arguments in IDL order,
 * invokes and unmarshals the reply or a declared user exception; a colocated servant is called
 * directly.
 * The ConnectionAdmin operations come from the admin stub it extends.
 */
public class _ConnectionStub extends cern.cmw.corba.admin._ConnectionAdminStub implements Connection {
  /**
   * Repository ids returned by _ids, with the rda Connection id before the inherited
   * ConnectionAdmin id. _ids hands out this same array, so a caller that changes it changes what
   * the stub reports.
   */
  private final String[] ids = {"IDL:rda/Connection:1.0", "IDL:admin/ConnectionAdmin:1.0"};

  public String[] _ids() {
    return ids;
  }

  /**
   * Servant type that _servant_preinvoke checks in every local branch; each branch then casts the
   * servant to ConnectionOperations.
   */
  public static final Class _opsClass = ConnectionOperations.class;

  /**
   * Sends the name as one IDL string and reads one string back. BadParameter is the only declared
   * user exception, so any other id, InternalException included, ends as a RuntimeException.
   */
  public String getClassName(String name) throws cern.cmw.corba.cmw.BadParameter {
    // Each pass returns, throws, or sends the request again from scratch after a
    // RemarshalException. The loop ends without a result only when the reference has become local,
    // and then the colocated branch below runs. ORB system exceptions are not caught here.
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        // true asks for a two-way call; the arguments are written to this stream, and _invoke
        // sends it and waits for the reply stream.
        org.omg.CORBA.portable.OutputStream _os = _request("getClassName", true);
        _os.write_string(name);
        _is = _invoke(_os);
        return _is.read_string();
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        // The repository id of the user exception picks the helper, which reads the exception's
        // members from the reply stream so the exception can be thrown.
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        // Runs on every exit, the retry path included; _is is set to null at the top of each pass,
        // so it holds a reply only if _invoke returned one.
        _releaseReply(_is);
      }
    }
    // Local object: the ORB hands out the servant for this operation, checked against _opsClass,
    // and the call goes straight to it without marshalling.
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getClassName", _opsClass);
    // Null means no colocated servant can be used; the remote path is not tried instead.
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((ConnectionOperations) _so.servant).getClassName(name);
    } finally {
      // Must follow every successful preinvoke, so it sits in finally and also runs when the
      // servant throws.
      _servant_postinvoke(_so);
    }
  }

  /**
   * Takes no arguments, so only the operation name goes out. No user exception is declared, so
   * every ApplicationException ends as a RuntimeException that names its id.
   */
  public String getHostName() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getHostName", true);
        // An empty request body still gets a reply stream, and that stream holds the host name.
        _is = _invoke(_os);
        return _is.read_string();
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getHostName", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((ConnectionOperations) _so.servant).getHostName();
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Returns the number the server gives for the name; BadParameter is the only declared failure.
   */
  public int getVersion(String name) throws cern.cmw.corba.cmw.BadParameter {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getVersion", true);
        _os.write_string(name);
        _is = _invoke(_os);
        // read_long reads an IDL long, a signed 32-bit value, which matches the Java int returned.
        return _is.read_long();
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getVersion", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((ConnectionOperations) _so.servant).getVersion(name);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Sends the token and reads nothing back, so a normal return only means the server replied
   * without a user exception. RBACNoPermission and InternalException are the declared ones, tested
   * in that order.
   */
  public void setRBACToken(cern.cmw.corba.cmw.DataEntry[] token) throws cern.cmw.corba.cmw.RBACNoPermission, cern.cmw.corba.cmw.InternalException {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("setRBACToken", true);
        // DataHelper marshals the whole DataEntry array; the same helper carries the contexts and
        // values in the other operations.
        cern.cmw.corba.cmw.DataHelper.write(_os, token);
        _is = _invoke(_os);
        return;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.RBACNoPermissionHelper.id())) {
          throw cern.cmw.corba.cmw.RBACNoPermissionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    // The local branch has no result to return, so the servant call alone does the work.
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("setRBACToken", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).setRBACToken(token);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Reads the data at an IOPoint under a context. The point is written before the context, which
   * is the parameter order, and the server reads them back in that same order.
   */
  public cern.cmw.corba.cmw.DataEntry[] get(IOPoint point, cern.cmw.corba.cmw.DataEntry[] ctx) throws cern.cmw.corba.cmw.RBACNoPermission, cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.BadParameter {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("get", true);
        // IOPointHelper writes the point structure, and the context follows directly after it.
        IOPointHelper.write(_os, point);
        cern.cmw.corba.cmw.DataHelper.write(_os, ctx);
        _is = _invoke(_os);
        return cern.cmw.corba.cmw.DataHelper.read(_is);
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        // Four declared exceptions are tested one by one, RBACNoPermission, InternalException,
        // IOError and then BadParameter; the first matching id is read and thrown.
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.RBACNoPermissionHelper.id())) {
          throw cern.cmw.corba.cmw.RBACNoPermissionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.IOErrorHelper.id())) {
          throw cern.cmw.corba.cmw.IOErrorHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    // The colocated servant receives the caller's own point and context objects, with no
    // marshalling in between.
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("get", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((ConnectionOperations) _so.servant).get(point, ctx);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Works like get without the context, so only the IOPoint is marshalled; the same four
   * exceptions are declared.
   */
  public cern.cmw.corba.cmw.DataEntry[] getNoContext(IOPoint point) throws cern.cmw.corba.cmw.RBACNoPermission, cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.BadParameter {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getNoContext", true);
        IOPointHelper.write(_os, point);
        _is = _invoke(_os);
        // The result is decoded exactly as in get.
        return cern.cmw.corba.cmw.DataHelper.read(_is);
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.RBACNoPermissionHelper.id())) {
          throw cern.cmw.corba.cmw.RBACNoPermissionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.IOErrorHelper.id())) {
          throw cern.cmw.corba.cmw.IOErrorHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getNoContext", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((ConnectionOperations) _so.servant).getNoContext(point);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Sends a batch of GetRequests as one sequence and returns the GetResult sequence. No user
   * exception is declared for the batch call, so any ApplicationException becomes a
   * RuntimeException.
   */
  public GetResult[] listGet(GetRequest[] requests) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("listGet", true);
        // GetRequestPacketHelper writes all the requests as one sequence, so an empty array still
        // sends one request with an empty batch.
        GetRequestPacketHelper.write(_os, requests);
        _is = _invoke(_os);
        return GetResultListHelper.read(_is);
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("listGet", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((ConnectionOperations) _so.servant).listGet(requests);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Works like listGet with a context; the requests are written first, then the context.
   */
  public GetResult[] listGetComplete(GetRequest[] requests, cern.cmw.corba.cmw.DataEntry[] ctx) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("listGetComplete", true);
        GetRequestPacketHelper.write(_os, requests);
        cern.cmw.corba.cmw.DataHelper.write(_os, ctx);
        _is = _invoke(_os);
        return GetResultListHelper.read(_is);
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("listGetComplete", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((ConnectionOperations) _so.servant).listGetComplete(requests, ctx);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Writes a value to an IOPoint. The point, the value and the context go out in that order and
   * nothing is read back, so the caller learns only whether a declared exception came back.
   */
  public void set(IOPoint point, cern.cmw.corba.cmw.DataEntry[] value, cern.cmw.corba.cmw.DataEntry[] ctx) throws cern.cmw.corba.cmw.RBACNoPermission, cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.BadParameter {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("set", true);
        IOPointHelper.write(_os, point);
        // The value and the context are both DataEntry arrays written by the same helper, so
        // swapping these two lines would swap them on the server.
        cern.cmw.corba.cmw.DataHelper.write(_os, value);
        cern.cmw.corba.cmw.DataHelper.write(_os, ctx);
        _is = _invoke(_os);
        return;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.RBACNoPermissionHelper.id())) {
          throw cern.cmw.corba.cmw.RBACNoPermissionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.IOErrorHelper.id())) {
          throw cern.cmw.corba.cmw.IOErrorHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("set", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).set(point, value, ctx);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Works like set without the context; the point goes out before the value, and the same four
   * exceptions are declared.
   */
  public void setNoContext(IOPoint point, cern.cmw.corba.cmw.DataEntry[] value) throws cern.cmw.corba.cmw.RBACNoPermission, cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.BadParameter {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("setNoContext", true);
        IOPointHelper.write(_os, point);
        cern.cmw.corba.cmw.DataHelper.write(_os, value);
        _is = _invoke(_os);
        return;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.RBACNoPermissionHelper.id())) {
          throw cern.cmw.corba.cmw.RBACNoPermissionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.IOErrorHelper.id())) {
          throw cern.cmw.corba.cmw.IOErrorHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("setNoContext", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).setNoContext(point, value);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Batch write: the SetRequest sequence goes out in one request and one SetResult sequence comes
   * back. No user exception is declared.
   */
  public SetResult[] listSet(SetRequest[] requests) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("listSet", true);
        // SetRequestPacketHelper writes all the requests as one sequence.
        SetRequestPacketHelper.write(_os, requests);
        _is = _invoke(_os);
        return SetResultListHelper.read(_is);
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("listSet", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((ConnectionOperations) _so.servant).listSet(requests);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Works like listSet, with a context written after the requests.
   */
  public SetResult[] listSetComplete(SetRequest[] requests, cern.cmw.corba.cmw.DataEntry[] ctx) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("listSetComplete", true);
        SetRequestPacketHelper.write(_os, requests);
        cern.cmw.corba.cmw.DataHelper.write(_os, ctx);
        _is = _invoke(_os);
        return SetResultListHelper.read(_is);
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("listSetComplete", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((ConnectionOperations) _so.servant).listSetComplete(requests, ctx);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  public void takeGetRequest(GetRequest request) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        // false marks a call that expects no reply, so _invoke does not wait for the server. No
        // result or user exception can come back, and the method returns once the request is sent.
        org.omg.CORBA.portable.OutputStream _os = _request("takeGetRequest", false);
        GetRequestHelper.write(_os, request);
        // For this call there is no reply to read; the finally block still hands _releaseReply
        // whatever _is holds.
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
    // A colocated servant is called directly, so on the local path the method returns only after
    // the servant has finished, unlike the remote path.
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("takeGetRequest", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).takeGetRequest(request);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Sent without waiting for a reply, like takeGetRequest, but the whole GetRequest sequence goes
   * out in one message.
   */
  public void takeGetRequests(GetRequest[] requests) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("takeGetRequests", false);
        GetRequestPacketHelper.write(_os, requests);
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
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("takeGetRequests", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).takeGetRequests(requests);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Sends one SetRequest structure without waiting for a reply; a failure on the server side
   * cannot reach the caller on the remote path.
   */
  public void takeSetRequest(SetRequest request) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("takeSetRequest", false);
        SetRequestHelper.write(_os, request);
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
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("takeSetRequest", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).takeSetRequest(request);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Sends a SetRequest sequence in one message without waiting for a reply.
   */
  public void takeSetRequests(SetRequest[] requests) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("takeSetRequests", false);
        SetRequestPacketHelper.write(_os, requests);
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
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("takeSetRequests", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).takeSetRequests(requests);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Starts a monitor from one MonRequest. As a two-way call it waits for the server's reply and
   * returns nothing, and it declares the four permission, internal, IO and parameter exceptions.
   */
  public void monitorOn(MonRequest request) throws cern.cmw.corba.cmw.RBACNoPermission, cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.BadParameter {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("monitorOn", true);
        // MonRequestHelper writes the request structure as the only argument.
        MonRequestHelper.write(_os, request);
        _is = _invoke(_os);
        return;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.RBACNoPermissionHelper.id())) {
          throw cern.cmw.corba.cmw.RBACNoPermissionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.IOErrorHelper.id())) {
          throw cern.cmw.corba.cmw.IOErrorHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("monitorOn", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).monitorOn(request);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Works like monitorOn, with a context written after the request.
   */
  public void monitorOnWithContext(MonRequest request, cern.cmw.corba.cmw.DataEntry[] ctx) throws cern.cmw.corba.cmw.RBACNoPermission, cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.BadParameter {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("monitorOnWithContext", true);
        MonRequestHelper.write(_os, request);
        cern.cmw.corba.cmw.DataHelper.write(_os, ctx);
        _is = _invoke(_os);
        return;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.RBACNoPermissionHelper.id())) {
          throw cern.cmw.corba.cmw.RBACNoPermissionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.IOErrorHelper.id())) {
          throw cern.cmw.corba.cmw.IOErrorHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("monitorOnWithContext", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).monitorOnWithContext(request, ctx);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Subscribes from one ListMonRequest and returns the MonResult sequence that MonResultListHelper
   * reads from the reply.
   */
  public MonResult[] listSubscribe(ListMonRequest request) throws cern.cmw.corba.cmw.RBACNoPermission, cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.BadParameter {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("listSubscribe", true);
        ListMonRequestHelper.write(_os, request);
        _is = _invoke(_os);
        return MonResultListHelper.read(_is);
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.RBACNoPermissionHelper.id())) {
          throw cern.cmw.corba.cmw.RBACNoPermissionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.IOErrorHelper.id())) {
          throw cern.cmw.corba.cmw.IOErrorHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("listSubscribe", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      // On the local path the servant's MonResult array is returned as it stands.
      return ((ConnectionOperations) _so.servant).listSubscribe(request);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Works like listSubscribe, with a context written after the request.
   */
  public MonResult[] listSubscribeWithContext(ListMonRequest request, cern.cmw.corba.cmw.DataEntry[] ctx) throws cern.cmw.corba.cmw.RBACNoPermission, cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.BadParameter {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("listSubscribeWithContext", true);
        ListMonRequestHelper.write(_os, request);
        cern.cmw.corba.cmw.DataHelper.write(_os, ctx);
        _is = _invoke(_os);
        return MonResultListHelper.read(_is);
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.RBACNoPermissionHelper.id())) {
          throw cern.cmw.corba.cmw.RBACNoPermissionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.IOErrorHelper.id())) {
          throw cern.cmw.corba.cmw.IOErrorHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("listSubscribeWithContext", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((ConnectionOperations) _so.servant).listSubscribeWithContext(request, ctx);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Takes an array of MonCompleteRequest written as one sequence, then the context, and returns a
   * MonResult sequence like the other list subscriptions.
   */
  public MonResult[] listSubscribeComplete(MonCompleteRequest[] requests, cern.cmw.corba.cmw.DataEntry[] ctx) throws cern.cmw.corba.cmw.RBACNoPermission, cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.BadParameter {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("listSubscribeComplete", true);
        MonCompleteRequestPacketHelper.write(_os, requests);
        cern.cmw.corba.cmw.DataHelper.write(_os, ctx);
        _is = _invoke(_os);
        return MonResultListHelper.read(_is);
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.RBACNoPermissionHelper.id())) {
          throw cern.cmw.corba.cmw.RBACNoPermissionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.IOErrorHelper.id())) {
          throw cern.cmw.corba.cmw.IOErrorHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("listSubscribeComplete", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((ConnectionOperations) _so.servant).listSubscribeComplete(requests, ctx);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Ends a monitor by its id. No user exception is declared, so any reported failure arrives as a
   * RuntimeException.
   */
  public void monitorOff(int monitorId) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("monitorOff", true);
        // The id goes out as an IDL long, a signed 32-bit value, matching the Java int.
        _os.write_long(monitorId);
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
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("monitorOff", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).monitorOff(monitorId);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Ends several monitors in one call; InternalException is the only declared failure.
   */
  public void listUnsubscribe(int[] monitorIds) throws cern.cmw.corba.cmw.InternalException {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("listUnsubscribe", true);
        // IdentifiersHelper writes the whole id array as one sequence.
        IdentifiersHelper.write(_os, monitorIds);
        _is = _invoke(_os);
        return;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("listUnsubscribe", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).listUnsubscribe(monitorIds);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Takes no arguments and returns no result, so a normal return only shows that a reply arrived;
   * transport failures surface as ORB system exceptions, which are not caught here.
   */
  public void ping() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("ping", true);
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
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("ping", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).ping();
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Two-way call with no arguments that returns one number from the server.
   */
  public long pingId() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("pingId", true);
        _is = _invoke(_os);
        // read_longlong reads an IDL long long, a signed 64-bit value, into the Java long.
        return _is.read_longlong();
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("pingId", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((ConnectionOperations) _so.servant).pingId();
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Two-way call with no arguments or result, so it returns only once the server has replied or an
   * exception has been raised.
   */
  public void close() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("close", true);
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
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("close", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ConnectionOperations) _so.servant).close();
    } finally {
      _servant_postinvoke(_so);
    }
  }
}
