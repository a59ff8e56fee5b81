/*
 * Tie servant that fills in the ReplyHandler skeleton by forwarding each callback unchanged to a
 * ReplyHandlerOperations delegate, so the callback logic can live in a class with its own
 * superclass. The delegate can be replaced at runtime, and a POA given at construction overrides
 * the default one.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

public class ReplyHandlerPOATie extends ReplyHandlerPOA {
    private ReplyHandlerOperations _delegate;
    /**
     * Null unless the two-argument constructor was used; in that case _default_POA falls back to
     * the inherited choice.
     */
    private POA _poa;

    public ReplyHandlerPOATie(ReplyHandlerOperations delegate) {
        _delegate = delegate;
    }

    public ReplyHandlerPOATie(ReplyHandlerOperations delegate, POA poa) {
        this._delegate = delegate;
        this._poa = poa;
    }

    public ReplyHandler _this() {
        return ReplyHandlerHelper.narrow(super._this_object());
    }

    public ReplyHandler _this(ORB orb) {
        return ReplyHandlerHelper.narrow(super._this_object(orb));
    }

    public ReplyHandlerOperations _delegate() {
        return _delegate;
    }

    public void _delegate(ReplyHandlerOperations delegate) {
        _delegate = delegate;
    }

    public POA _default_POA() {
        if (_poa != null) {
            return _poa;
        } else {
            return super._default_POA();
        }
    }

    public void handleReply(cern.cmw.corba.rda.Reply rep) {
        // Forwards without any check, so a null delegate fails here with NullPointerException.
        _delegate.handleReply(rep);
    }

    public void handleReplyPacketComposite(cern.cmw.corba.rda.ReplyPacketComposite rep) {
        _delegate.handleReplyPacketComposite(rep);
    }

    public void handleServerShutdown(java.lang.String serverName) {
        _delegate.handleServerShutdown(serverName);
    }

    public void handleReplyPacket(cern.cmw.corba.rda.ReplyPacket rep) {
        _delegate.handleReplyPacket(rep);
    }

}
