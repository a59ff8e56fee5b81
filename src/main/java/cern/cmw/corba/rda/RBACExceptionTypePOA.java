/*
 * Server-side skeleton base for RBACExceptionType. _this obtains the servant's object reference
 * through _this_object and narrows it to the interface, _all_interfaces reports a single
 * repository id, and _invoke answers each request by throwing BAD_OPERATION that names the
 * requested method.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

@SuppressWarnings("all")
public abstract class RBACExceptionTypePOA extends Servant implements
        InvokeHandler, RBACExceptionTypeOperations {

    /**
     * Repository ids reported by _all_interfaces; it holds only this interface's id.
     */
    private String[] ids = {RBACExceptionTypeHelper.id()};

    public RBACExceptionType _this() {
        return RBACExceptionTypeHelper.narrow(this._this_object());
    }

    /**
     * This variant obtains the reference through the given ORB before narrowing it.
     */
    public RBACExceptionType _this(final ORB orb) {
        return RBACExceptionTypeHelper.narrow(this._this_object(orb));
    }

    @Override
    public OutputStream _invoke(final String method,
            final InputStream _input, final ResponseHandler handler) throws SystemException {
        final OutputStream _out = null;

        // The interface declares no operations, so every request is rejected

        throw new BAD_OPERATION(method + " not found");

    } // _invoke

    @Override
    public String[] _all_interfaces(final POA poa, final byte[] obj_id) {
        return this.ids;
    }

} // class RBACExceptionTypePOA
