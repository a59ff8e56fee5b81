/*
 * Converts between generic CORBA object references and the RBACExceptionType interface, and moves
 * such references through Any values and streams. Reading a reference goes through narrow, which
 * returns the object itself when it already implements the interface; otherwise it checks the
 * remote type and wraps the object's delegate in a _RBACExceptionTypeStub. unchecked_narrow skips
 * that check. Unlike the struct helpers, type() builds a new interface TypeCode on every call.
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
 * Helper class for : RBACExceptionType
 *
**/


public final class RBACExceptionTypeHelper {

    public static void insert(final Any any, final RBACExceptionType s) {
        any.insert_Object(s);
    }

    public static RBACExceptionType extract(final Any any) {
        return RBACExceptionTypeHelper.narrow(any.extract_Object());
    }

    public static TypeCode type() {
        return ORB.init().create_interface_tc(RBACExceptionTypeHelper.id(), "RBACExceptionType");
    }

    public static String id() {
        return RBACExceptionTypeHelper._id;
    }
    private static final String _id = "IDL:rda/RBACExceptionType:1.0";

    public static RBACExceptionType read(final InputStream in) {
        return RBACExceptionTypeHelper.narrow(in.read_Object());
    }

    public static void write(final OutputStream out, final RBACExceptionType s) {
        out.write_Object(s);
    }

    /**
     * Accepts any Java object. An instance of the interface is returned directly, any other CORBA
     * object goes to the checked overload, and anything else raises BAD_PARAM.
     */
    public static RBACExceptionType narrow(final Object obj) {
        if (obj instanceof RBACExceptionType) {
            return (RBACExceptionType) obj;
        }
        else if (obj instanceof org.omg.CORBA.Object) {
            return RBACExceptionTypeHelper.narrow((org.omg.CORBA.Object) obj);
        }
        throw new BAD_PARAM("Failed to narrow in helper");
    }

    /**
     * A null reference narrows to null. The cast handles local objects; otherwise _is_a asks the
     * object whether it supports the repository id, and only then is a stub bound to the same
     * delegate.
     */
    public static RBACExceptionType narrow(final org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return (RBACExceptionType) obj;
        }
        catch (final ClassCastException c) {
            // go on!
        }
        if (obj._is_a(RBACExceptionTypeHelper.id())) {
            final _RBACExceptionTypeStub stub = new _RBACExceptionTypeStub();
            stub._set_delegate(((ObjectImpl) obj)._get_delegate());
            return stub;
        }
        throw new BAD_PARAM("Narrow failed");
    }

    /**
     * Works like narrow but binds the stub without the _is_a check, so no call is made to the
     * object before the stub is returned.
     */
    public static RBACExceptionType unchecked_narrow(final org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return (RBACExceptionType) obj;
        }
        catch (final ClassCastException c) {
            // go on!
        }
        final _RBACExceptionTypeStub stub = new _RBACExceptionTypeStub();
        stub._set_delegate(((ObjectImpl) obj)._get_delegate());
        return stub;
    }
}
