/*
 * Converts between generic CORBA object references and RDAServer, whose operations include
 * connect, and carries such references through Any values and streams. read and extract both pass
 * through narrow, which returns an existing RDAServer unchanged; otherwise it checks the
 * repository id with _is_a before binding an _RDAServerStub to the reference's delegate.
 * unchecked_narrow binds the stub without that check, and type() creates a new interface TypeCode
 * on every call.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 * Helper class for : RDAServer
 *
**/


public final class RDAServerHelper {

    public static void insert(final Any any, final RDAServer s) {
        any.insert_Object(s);
    }

    public static RDAServer extract(final Any any) {
        return RDAServerHelper.narrow(any.extract_Object());
    }

    public static TypeCode type() {
        return ORB.init().create_interface_tc(RDAServerHelper.id(), "RDAServer");
    }

    public static String id() {
        return RDAServerHelper._id;
    }
    private static final String _id = "IDL:rda/RDAServer:1.0";

    public static RDAServer read(final InputStream in) {
        return RDAServerHelper.narrow(in.read_Object());
    }

    public static void write(final OutputStream out, final RDAServer s) {
        out.write_Object(s);
    }

    /**
     * Objects that are neither an RDAServer nor a CORBA object, such as a plain string, raise
     * BAD_PARAM.
     */
    public static RDAServer narrow(final Object obj) {
        if (obj instanceof RDAServer) {
            return (RDAServer) obj;
        }
        else if (obj instanceof org.omg.CORBA.Object) {
            return RDAServerHelper.narrow((org.omg.CORBA.Object) obj);
        }
        throw new BAD_PARAM("Failed to narrow in helper");
    }

    /**
     * Null narrows to null. An object that fails the _is_a check for the RDAServer id raises
     * BAD_PARAM instead of being wrapped.
     */
    public static RDAServer narrow(final org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return (RDAServer) obj;
        }
        catch (final ClassCastException c) {
            // go on!
        }
        if (obj._is_a(RDAServerHelper.id())) {
            final _RDAServerStub stub = new _RDAServerStub();
            stub._set_delegate(((ObjectImpl) obj)._get_delegate());
            return stub;
        }
        throw new BAD_PARAM("Narrow failed");
    }

    /**
     * Skips _is_a, so no remote call is made. The given object must be an ObjectImpl so that its
     * delegate can be copied into the stub.
     */
    public static RDAServer unchecked_narrow(final org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return (RDAServer) obj;
        }
        catch (final ClassCastException c) {
            // go on!
        }
        final _RDAServerStub stub = new _RDAServerStub();
        stub._set_delegate(((ObjectImpl) obj)._get_delegate());
        return stub;
    }
}
