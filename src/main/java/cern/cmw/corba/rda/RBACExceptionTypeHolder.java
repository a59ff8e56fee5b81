package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder class for : RBACExceptionType
 *
**/


public final class RBACExceptionTypeHolder implements Streamable {

    /**
     * Null until set; write_Object is then given null.
     */
    public RBACExceptionType value;

    /**
     * Default constructor
     */
    public RBACExceptionTypeHolder() { }

    /**
     * Constructor
     * @param initial the initial value
     */
    public RBACExceptionTypeHolder(final RBACExceptionType initial) {
        this.value = initial;
    }

    /**
     * Read RBACExceptionType from a marshalled stream
     * @param in the stream
     */
    @Override
    public void _read(final InputStream in) {
        // Narrow with _is_a check, so a reference of another type raises BAD_PARAM.
        this.value = RBACExceptionTypeHelper.read(in);
    }

    /**
     * Write RBACExceptionType into a marshalled stream
     * @param out the stream
     */
    @Override
    public void _write(final OutputStream out) {
        // Writes the object reference, not any local state.
        RBACExceptionTypeHelper.write(out, this.value);
    }

    /**
     * Return the RBACExceptionType TypeCode
     * @return a TypeCode
     */
    @Override
    public TypeCode _type() {
        // Built anew on every call; this helper caches no TypeCode.
        return RBACExceptionTypeHelper.type();
    }
}
