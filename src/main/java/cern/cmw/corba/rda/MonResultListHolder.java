package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder class for : MonResultList
 *
**/


public final class MonResultListHolder implements Streamable {

    /**
     * May be null until set; _write reads its length and fails on null.
     */
    public MonResult[] value;

    /**
     * Default constructor
     */
    public MonResultListHolder() { }

    /**
     * Constructor
     * @param initial the initial value
     */
    public MonResultListHolder(final MonResult[] initial) {
        this.value = initial;
    }

    /**
     * Read MonResultList from a marshalled stream
     * @param in the stream
     */
    @Override
    public void _read(final InputStream in) {
        // Delegates to the helper, which reads the length prefix and then that many MonResult
        // structs.
        this.value = MonResultListHelper.read(in);
    }

    /**
     * Write MonResultList into a marshalled stream
     * @param out the stream
     */
    @Override
    public void _write(final OutputStream out) {
        // Writes the element count followed by each struct in array order.
        MonResultListHelper.write(out, this.value);
    }

    /**
     * Return the MonResultList TypeCode
     * @return a TypeCode
     */
    @Override
    public TypeCode _type() {
        return MonResultListHelper.type();
    }
}
