/*
 * Marshals Properties, an alias for an unbounded sequence of strings, as a String array. write
 * sends the element count as a long and then each string, and read rebuilds the array in the same
 * order. The alias TypeCode is created on the first call to type() and cached.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Helper class for : Properties
 *
**/


public final class PropertiesHelper {

    private static TypeCode _type = null;

    public static void insert(final Any any, final String[] s) {
        any.type(type());
        PropertiesHelper.write(any.create_output_stream(), s);
    }

    public static String[] extract(final Any any) {
        return PropertiesHelper.read(any.create_input_stream());
    }

    public static TypeCode type() {
        if (PropertiesHelper._type == null) {
            PropertiesHelper._type = ORB.init().create_alias_tc(PropertiesHelper.id(), "Properties", ORB.init().create_sequence_tc(0, ORB.init().create_string_tc(0)));
        }
        return PropertiesHelper._type;
    }

    public static String id() {
        return "IDL:rda/Properties:1.0";
    }

    /**
     * An empty sequence reads as a count of 0 and returns an empty array. For a count of 3, the
     * next three strings fill slots 0 to 2.
     */
    public static String[] read(final InputStream in) {
        final int length = in.read_long();
        final String[] result = new String[length];
        for (int i = 0; i < result.length; i++) {
            result[i] = in.read_string();
        }
        return result;
    }

    public static void write(final OutputStream out, final String[] s) {
        out.write_long(s.length);
        for (int i = 0; i < s.length; i++) {
            out.write_string(s[i]);
        }
    }
}
