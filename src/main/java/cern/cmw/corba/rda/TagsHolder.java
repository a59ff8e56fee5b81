/*
 * Wraps a Tags string array in a mutable Streamable for out and inout arguments, deferring
 * reading, writing and the TypeCode to TagsHelper.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * cern/cmw/corba/rda/TagsHolder.java
 * Holder class for : Tags
 *  
 * Generated from IDL definition of alias "Tags"
 */
public final class TagsHolder implements Streamable {
    public String[] value = null;

    public TagsHolder() {
    }

    public TagsHolder(final String[] initial) {
        value = initial;
    }

    public TypeCode _type() {
        return TagsHelper.type();
    }

    public void _read(final InputStream in) {
        value = TagsHelper.read(in);
    }

    public void _write(final OutputStream out) {
        // A null value fails inside TagsHelper.write, which reads its length.
        TagsHelper.write(out, value);
    }
}
