package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder class for : MonResult
 *
**/


public final class MonResultHolder implements Streamable {

    /**
     * Null until assigned; _write dereferences it through MonResultHelper.write.
     */
    public MonResult value;

    /**
     * Default constructor
     */
    public MonResultHolder() { }

    /**
     * Constructor
     * @param initial the initial value
     */
    public MonResultHolder(final MonResult initial) {
        this.value = initial;
    }

    /**
     * Read MonResult from a marshalled stream
     * @param in the stream
     */
    @Override
    public void _read(final InputStream in) {
        // Builds a new MonResult from the stream, discarding any previous value.
        this.value = MonResultHelper.read(in);
    }

    /**
     * Write MonResult into a marshalled stream
     * @param out the stream
     */
    @Override
    public void _write(final OutputStream out) {
        // Emits success then errorCause, the layout MonResultHelper.read decodes.
        MonResultHelper.write(out, this.value);
    }

    /**
     * Return the MonResult TypeCode
     * @return a TypeCode
     */
    @Override
    public TypeCode _type() {
        return MonResultHelper.type();
    }
}
