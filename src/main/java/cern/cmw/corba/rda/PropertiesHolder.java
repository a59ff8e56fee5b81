package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder class for : Properties
 *
**/


public final class PropertiesHolder implements Streamable {

    /**
     * Null until assigned; _write needs a non-null array.
     */
    public String[] value;

    /**
     * Default constructor
     */
    public PropertiesHolder() { }

    /**
     * Constructor
     * @param initial the initial value
     */
    public PropertiesHolder(final String[] initial) {
        this.value = initial;
    }

    /**
     * Read Properties from a marshalled stream
     * @param in the stream
     */
    @Override
    public void _read(final InputStream in) {
        // Reads a length-prefixed string sequence and replaces value.
        this.value = PropertiesHelper.read(in);
    }

    /**
     * Write Properties into a marshalled stream
     * @param out the stream
     */
    @Override
    public void _write(final OutputStream out) {
        // Writes the count followed by each string in order.
        PropertiesHelper.write(out, this.value);
    }

    /**
     * Return the Properties TypeCode
     * @return a TypeCode
     */
    @Override
    public TypeCode _type() {
        return PropertiesHelper.type();
    }
}
