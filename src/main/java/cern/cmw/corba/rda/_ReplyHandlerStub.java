/*
 * Every operation here returns void and declares no user exception, so nothing is read from a
 * reply: the stream returned by _invoke is kept only so finally can release it, and every
 * ApplicationException becomes a RuntimeException naming its id. A RemarshalException is swallowed
 * and restarts the loop, which builds a new request. When the reference is local, each method
 * calls the method of the same name on the servant through ReplyHandlerOperations, between
 * _servant_preinvoke and _servant_postinvoke.
 */
package cern.cmw.corba.rda;

/**
 * Client-side CORBA stub for the ReplyHandler interface, written in the form of the IDL compiler's
 * stubs beside it: while the object is remote, each operation marshals its arguments in IDL order,
 * invokes and unmarshals the reply or a declared user exception; a colocated servant is called
 * directly.
 */
public class _ReplyHandlerStub extends org.omg.CORBA.portable.ObjectImpl implements ReplyHandler {
  /**
   * Only one repository id, since this stub derives from ObjectImpl directly.
   */
  private final String[] ids = {"IDL:rda/ReplyHandler:1.0"};

  public String[] _ids() {
    return ids;
  }

  /**
   * Passed to _servant_preinvoke as the expected operations type of a colocated servant.
   */
  public static final Class _opsClass = ReplyHandlerOperations.class;

  public void handleReply(Reply rep) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        // true makes the call two-way, so the caller waits for the empty reply and sees any system
        // exception the server raises.
        org.omg.CORBA.portable.OutputStream _os = _request("handleReply", true);
        // The whole Reply struct is marshalled by its helper as the single argument.
        ReplyHelper.write(_os, rep);
        _is = _invoke(_os);
        // Returns only after the reply arrives; finally still runs and releases _is.
        return;
      } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        throw new RuntimeException("Unexpected exception " + _id);
      } finally {
        _releaseReply(_is);
      }
    }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("handleReply", _opsClass);
    // A null ServantObject means no servant was handed out, so the call fails with UNKNOWN and is
    // not sent remotely.
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ReplyHandlerOperations) _so.servant).handleReply(rep);
    } finally {
      // Runs whether or not the servant throws, ending the colocated call.
      _servant_postinvoke(_so);
    }
  }

  public void handleReplyPacket(ReplyPacket rep) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("handleReplyPacket", true);
        // The ReplyPacket helper writes the packet in its IDL field order.
        ReplyPacketHelper.write(_os, rep);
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
    // Same local path as handleReply, keyed by this operation's name.
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("handleReplyPacket", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ReplyHandlerOperations) _so.servant).handleReplyPacket(rep);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  public void handleReplyPacketComposite(ReplyPacketComposite rep) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("handleReplyPacketComposite", true);
        // The composite is written by its own helper, as the single argument.
        ReplyPacketCompositeHelper.write(_os, rep);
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
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("handleReplyPacketComposite", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ReplyHandlerOperations) _so.servant).handleReplyPacketComposite(rep);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  public void handleServerShutdown(String serverName) {
    while (!_is_local()) {
      org.omg.CORBA.portable.InputStream _is = null;
      try {
        org.omg.CORBA.portable.OutputStream _os = _request("handleServerShutdown", true);
        // serverName is a plain IDL string, so the stream writes it directly, with no helper.
        _os.write_string(serverName);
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
    // The operation name given to preinvoke must match this method for the servant call.
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("handleServerShutdown", _opsClass);
    if (_so == null) throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    try {
      ((ReplyHandlerOperations) _so.servant).handleServerShutdown(serverName);
    } finally {
      _servant_postinvoke(_so);
    }
  }
}
