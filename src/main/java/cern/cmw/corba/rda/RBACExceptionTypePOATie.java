/*
 * Tie servant that lets an object which does not extend the POA base serve RBACExceptionType, by
 * holding that object as a delegate. The optional POA passed to the constructor overrides the
 * default POA that the servant reports.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

@SuppressWarnings("all")
public class RBACExceptionTypePOATie extends RBACExceptionTypePOA {

    // Constructors
    public RBACExceptionTypePOATie(final RBACExceptionTypeOperations delegate) {
        this._delegate = delegate;
    }

    public RBACExceptionTypePOATie(final RBACExceptionTypeOperations delegate, final POA poa) {
        this._delegate = delegate;
        this._poa = poa;
    }

    @Override
    public RBACExceptionType _this() {
        return RBACExceptionTypeHelper.narrow(this._this_object());
    }

    @Override
    public RBACExceptionType _this(final ORB orb) {
        return RBACExceptionTypeHelper.narrow(this._this_object(orb));
    }

    public RBACExceptionTypeOperations _delegate() {
        return this._delegate;
    }

    public void _delegate(final RBACExceptionTypeOperations delegate) {
        this._delegate = delegate;
    }

    /**
     * Returns the POA passed to the two-argument constructor when one was given, and otherwise
     * falls back to the Servant default.
     */
    @Override
    public POA _default_POA() {
        if (this._poa != null) {
            return this._poa;
        }
        return super._default_POA();
    }

    /**
     * Target held by the tie. It can be replaced at any time through the one-argument _delegate
     * method.
     */
    private RBACExceptionTypeOperations _delegate;

    private POA _poa;
}
