/*
 * Client-side proxy for the connections administration interface, offering one operation that
 * fetches the server's connection list. It uses the same pattern as the other admin stubs: a
 * remote request loop that retries on RemarshalException, then a direct call to a colocated
 * servant between preinvoke and postinvoke.
 */
package cern.cmw.corba.admin;

import org.omg.CORBA.UNKNOWN;

public class _ServerConnectionsAdminStub extends org.omg.CORBA.portable.ObjectImpl implements ServerConnectionsAdmin {
  private String[] ids = {"IDL:admin/ServerConnectionsAdmin:1.0"};

  public String[] _ids() {
    return ids;
  }

  public static final Class _opsClass = ServerConnectionsAdminOperations.class;

  /**
   * Decodes a sequence of ConnectionAdmin references with ConnectionsHelper. No user exception is
   * declared, so any ApplicationException becomes a RuntimeException.
   */
  public ConnectionAdmin[] getConnections() {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("getConnections", true);
        _is = _invoke(_os);
        ConnectionAdmin[] _result = cern.cmw.corba.admin.ServerConnectionsAdminPackage.ConnectionsHelper.read(_is);
        return _result;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getConnections", _opsClass);
    if (_so == null) throw new UNKNOWN("local invocations not supported!");
    ServerConnectionsAdminOperations _localServant = (ServerConnectionsAdminOperations)_so.servant;
    ConnectionAdmin[] _result;
    try {
      _result = _localServant.getConnections();
    } finally {
      _servant_postinvoke(_so);
    }
    return _result;
  }

}
