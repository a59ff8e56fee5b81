/*
 * Converts the Tags alias, a sequence of strings, between Java String arrays and CORBA streams or
 * Any values. read and write share one wire layout: a long element count followed by each string
 * in order. insert and extract reuse them through the Any's own streams.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * cern/cmw/corba/rda/TagsHelper.java
 * Helper class for : Tags
 *  
 * Generated from IDL definition of alias "Tags"
 */
public final class TagsHelper {
    private static TypeCode _type = null;

    public TagsHelper() {
    }

    public static void insert(Any any, String[] value) {
        any.type(type());
        write(any.create_output_stream(), value);
    }

    public static String[] extract(final Any any) {
        return read(any.create_input_stream());
    }

    public static TypeCode type() {
        // Built once on first use from an unbounded sequence (bound 0) of unbounded strings, then
        // cached for later calls.
        if (_type == null) {
            _type = ORB.init().create_alias_tc(id(), "Tags", ORB.init().create_sequence_tc(0, ORB.init().create_string_tc(0)));
        }
        return _type;
    }

    public static String id() {
        return "IDL:rda/Tags:1.0";
    }

    public static String[] read(InputStream in) {
        // The leading count sizes the array, so a count of 3 is followed by exactly three string
        // reads.
        final String[] value = new String[in.read_long()];
        for (int i = 0; i < value.length; i++) {
            value[i] = in.read_string();
        }
        return value;
    }

    public static void write(final OutputStream out, final String[] value) {
        out.write_long(value.length);
        for (int i = 0; i < value.length; i++) {
            out.write_string(value[i]);
        }
    }
}
