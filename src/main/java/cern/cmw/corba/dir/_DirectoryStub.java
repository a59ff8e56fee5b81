/*
 * Sends the two Directory look-ups: serverName maps one string to one string, and
 * serverNamesResolve maps an input string to a DeviceServerEntry array. Both declare the
 * InternalException and BadParameter of cern.cmw.corba.cmw, and both test for them in that order;
 * any other user exception id becomes a RuntimeException.
 */
package cern.cmw.corba.dir;

/**
 * Client-side CORBA stub for the Directory interface, written in the form of the IDL compiler's
 * stubs beside it: while the object is remote, each operation marshals its arguments in IDL order,
 * invokes and unmarshals the reply or a declared user exception; a colocated servant is called
 * directly.
 * The ServerAdmin operations come from the admin stub it extends.
 */
public class _DirectoryStub extends cern.cmw.corba.admin._ServerAdminStub implements Directory {
  /**
   * Repository ids that _ids reports, with the Directory id before the inherited ServerAdmin id.
   */
  private final String[] ids = {"IDL:cmw/dir/Directory:1.0", "IDL:admin/ServerAdmin:1.0"};

  public String[] _ids() {
    return ids;
  }

  /**
   * Type that _servant_preinvoke checks the colocated servant against; the local branches cast to
   * it.
   */
  public static final Class _opsClass = DirectoryOperations.class;

  public String serverName(String device_name) throws cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.BadParameter {
    // Repeats only after a RemarshalException; ORB system exceptions are not caught and reach the
    // caller unchanged.
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("serverName", true);
        _os.write_string(device_name);
        _is = _invoke(_os);
        return _is.read_string();
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        // Releases the reply on every exit; _is is still null when _invoke threw before returning
        // a stream.
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("serverName", _opsClass);
    // No colocated servant can be used, so the call fails with CORBA UNKNOWN; the remote path is
    // not tried instead.
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((DirectoryOperations) _so.servant).serverName(device_name);
    } finally {
      // Pairs with the preinvoke and runs even when the servant throws.
      _servant_postinvoke(_so);
    }
  }

  /**
   * Handles exceptions the same way as serverName; only the result type differs.
   */
  public DeviceServerEntry[] serverNamesResolve(String input) throws cern.cmw.corba.cmw.InternalException, cern.cmw.corba.cmw.BadParameter {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("serverNamesResolve", true);
        _os.write_string(input);
        _is = _invoke(_os);
        // DeviceServerSetHelper reads the whole entry sequence from the reply.
        return DeviceServerSetHelper.read(_is);
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        if (_id.equals(cern.cmw.corba.cmw.InternalExceptionHelper.id())) {
          throw cern.cmw.corba.cmw.InternalExceptionHelper.read(_ax.getInputStream());
        }
        if (_id.equals(cern.cmw.corba.cmw.BadParameterHelper.id())) {
          throw cern.cmw.corba.cmw.BadParameterHelper.read(_ax.getInputStream());
        }
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("serverNamesResolve", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      return ((DirectoryOperations) _so.servant).serverNamesResolve(input);
    } finally {
      _servant_postinvoke(_so);
    }
  }
}
