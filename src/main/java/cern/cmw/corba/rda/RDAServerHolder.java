package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder class for : RDAServer
 *
**/


public final class RDAServerHolder implements Streamable {

    /**
     * Null until set; writing then sends a null reference.
     */
    public RDAServer value;

    /**
     * Default constructor
     */
    public RDAServerHolder() { }

    /**
     * Constructor
     * @param initial the initial value
     */
    public RDAServerHolder(final RDAServer initial) {
        this.value = initial;
    }

    /**
     * Read RDAServer from a marshalled stream
     * @param in the stream
     */
    @Override
    public void _read(final InputStream in) {
        // Narrows with a type check, so a foreign reference throws BAD_PARAM.
        this.value = RDAServerHelper.read(in);
    }

    /**
     * Write RDAServer into a marshalled stream
     * @param out the stream
     */
    @Override
    public void _write(final OutputStream out) {
        // Marshals the reference only.
        RDAServerHelper.write(out, this.value);
    }

    /**
     * Return the RDAServer TypeCode
     * @return a TypeCode
     */
    @Override
    public TypeCode _type() {
        // Builds a new interface TypeCode on each call.
        return RDAServerHelper.type();
    }
}
