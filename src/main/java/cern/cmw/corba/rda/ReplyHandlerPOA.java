/*
 * Skeleton that dispatches incoming callback requests to the abstract ReplyHandlerOperations
 * methods. _invoke looks up the operation name in a shared static table, reads the single argument
 * with the matching helper, creates a normal reply and calls the handler method. None of the four
 * operations returns a value or declares an exception, so every reply is empty and no exception
 * reply is ever built here.
 */
package cern.cmw.corba.rda;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class ReplyHandlerPOA extends Servant implements InvokeHandler, ReplyHandlerOperations {
    /**
     * Operation name to case index, filled once in the static block and shared by all instances. A
     * name missing here is rejected with BAD_OPERATION before any argument is read.
     */
    private static final Hashtable opsHash = new Hashtable();
    private String[] ids = {"IDL:rda/ReplyHandler:1.0"};

    static {
        // The indices only need to be unique and equal to the case labels in _invoke.
        ReplyHandlerPOA.opsHash.put("handleReply", new Integer(0));
        ReplyHandlerPOA.opsHash.put("handleReplyPacketComposite", new Integer(1));
        ReplyHandlerPOA.opsHash.put("handleServerShutdown", new Integer(2));
        ReplyHandlerPOA.opsHash.put("handleReplyPacket", new Integer(3));
    }

    public ReplyHandler _this() {
        return ReplyHandlerHelper.narrow(super._this_object());
    }

    public ReplyHandler _this(ORB orb) {
        return ReplyHandlerHelper.narrow(super._this_object(orb));
    }

    // This method is called by the ORB when a request is received for this servant.
    public OutputStream _invoke(String method, InputStream input, ResponseHandler handler) throws SystemException {
        OutputStream out = null;

        Integer opsIndex = (Integer) ReplyHandlerPOA.opsHash.get(method);

        if (null == opsIndex) {
            throw new BAD_OPERATION(method + " not found");
        }

        switch (opsIndex) {

            case 0: { // handleReply
                Reply rep;
                rep = ReplyHelper.read(input);
                // The reply stream exists before the handler runs. Any exception the handler
                // throws is not caught here and propagates out of _invoke.
                out = handler.createReply();
                this.handleReply(rep);
                break;
            }

            case 1: { // handleReplyPacketComposite
                ReplyPacketComposite rep;
                rep = ReplyPacketCompositeHelper.read(input);
                out = handler.createReply();
                this.handleReplyPacketComposite(rep);
                break;
            }

            case 2: { // handleServerShutdown
                String serverName;
                // The server name is the only argument and is passed to the handler as read.
                serverName = input.read_string();
                out = handler.createReply();
                this.handleServerShutdown(serverName);
                break;
            }

            case 3: { // handleReplyPacket
                ReplyPacket rep;
                rep = ReplyPacketHelper.read(input);
                out = handler.createReply();
                this.handleReplyPacket(rep);
                break;
            }
        }

        // The empty reply tells the caller the callback finished, because the handlers write
        // nothing into it.
        return out;
    }

    /**
     * Only the ReplyHandler id is reported, whatever the POA or object id.
     */
    public String[] _all_interfaces(POA poa, byte[] obj_id) {
        return ids;
    }
}
