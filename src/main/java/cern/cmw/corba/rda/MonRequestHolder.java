package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder class for : MonRequest
 *
**/


public final class MonRequestHolder implements Streamable {

    /**
     * Null until set; _write passes it straight to MonRequestHelper.write, which reads its fields.
     */
    public MonRequest value;

    /**
     * Default constructor
     */
    public MonRequestHolder() { }

    /**
     * Constructor
     * @param initial the initial value
     */
    public MonRequestHolder(final MonRequest initial) {
        this.value = initial;
    }

    /**
     * Read MonRequest from a marshalled stream
     * @param in the stream
     */
    @Override
    public void _read(final InputStream in) {
        // Replaces value with a fresh object rather than filling the existing one.
        this.value = MonRequestHelper.read(in);
    }

    /**
     * Write MonRequest into a marshalled stream
     * @param out the stream
     */
    @Override
    public void _write(final OutputStream out) {
        // Writes id, iop, then onChange, the order MonRequestHelper.read expects.
        MonRequestHelper.write(out, this.value);
    }

    /**
     * Return the MonRequest TypeCode
     * @return a TypeCode
     */
    @Override
    public TypeCode _type() {
        return MonRequestHelper.type();
    }
}
