/*
 * Calls made while the reference is remote loop: the RemarshalException catch is empty, so the
 * request is rebuilt on a fresh output stream and sent again, and the loop ends only by returning
 * or throwing. The reply stream is released in finally on every pass, even when _invoke failed and
 * _is is still null. When _is_local() reports true, the call goes to the servant path, between
 * _servant_preinvoke and _servant_postinvoke.
 */
package cern.cmw.corba.rda;

/**
 * Client-side CORBA stub for the RDAServer interface, written in the form of the IDL compiler's
 * stubs beside it: while the object is remote, each operation marshals its arguments in IDL order,
 * invokes and unmarshals the reply or a declared user exception; a colocated servant is called
 * directly.
 * The ServerAdmin operations come from the admin stub it extends.
 */
public class _RDAServerStub extends cern.cmw.corba.admin._ServerAdminStub implements RDAServer {
  /**
   * Repository ids this reference answers to, most derived first; _ids returns this array.
   */
  private final String[] ids = {"IDL:rda/RDAServer:1.0", "IDL:admin/ServerAdmin:1.0", "IDL:admin/ServerConnectionsAdmin:1.0"};

  public String[] _ids() {
    return ids;
  }

  /**
   * Passed to _servant_preinvoke as the expected operations type of a colocated servant.
   */
  public static final Class _opsClass = RDAServerOperations.class;

  public Connection connect(ClientID clientID, ReplyHandler replyHandler) throws cern.cmw.corba.cmw.NoResources, cern.cmw.corba.cmw.NoPermission {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        // true asks for a reply, so _invoke waits until the server answers or raises an exception.
        org.omg.CORBA.portable.OutputStream _os = _request("connect", true);
        // Arguments are written in IDL parameter order, the order in which the server reads them
        // back.
        ClientIDHelper.write(_os, clientID);
        ReplyHandlerHelper.write(_os, replyHandler);
        _is = _invoke(_os);
        return ConnectionHelper.read(_is);
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        // Each declared user exception is matched by its repository id, read from the reply stream
        // and thrown; any other id becomes a RuntimeException carrying that id.
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.NoResourcesHelper.id())) {
          throw cern.cmw.corba.cmw.NoResourcesHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.NoPermissionHelper.id())) {
          throw cern.cmw.corba.cmw.NoPermissionHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("connect", _opsClass);
    // A null ServantObject means no servant was handed out for this operation, so the call fails
    // with UNKNOWN and is not sent remotely.
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((RDAServerOperations) _so.servant).connect(clientID, replyHandler);
    } finally {
      // Runs whether or not the servant throws, ending the colocated call that preinvoke began.
      _servant_postinvoke(_so);
    }
  }

  public cern.cmw.corba.admin.ConnectionAdmin[] getConnections() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getConnections", true);
        _is = _invoke(_os);
        return cern.cmw.corba.admin.ServerConnectionsAdminPackage.ConnectionsHelper.read(_is);
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        // getConnections declares no user exceptions, so every id here is unexpected.
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getConnections", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      // The servant is cast to the connections-admin operations interface, not to
      // RDAServerOperations.
      return ((cern.cmw.corba.admin.ServerConnectionsAdminOperations) _so.servant).getConnections();
    } finally {
      _servant_postinvoke(_so);
    }
  }
}
