/*
 * Marshals MonResultList, an alias for an unbounded sequence of MonResult, as a plain MonResult
 * array: a long element count followed by each element in order, written through MonResultHelper.
 * insert and extract wrap write and read around an Any, and type() caches the alias TypeCode after
 * its first use.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Helper class for : MonResultList
 *
**/


public final class MonResultListHelper {

    private static TypeCode _type = null;

    public static void insert(final Any any, final MonResult[] s) {
        any.type(type());
        MonResultListHelper.write(any.create_output_stream(), s);
    }

    public static MonResult[] extract(final Any any) {
        return MonResultListHelper.read(any.create_input_stream());
    }

    public static TypeCode type() {
        if (MonResultListHelper._type == null) {
            MonResultListHelper._type = ORB.init().create_alias_tc(MonResultListHelper.id(), "MonResultList", ORB.init().create_sequence_tc(0, MonResultHelper.type()));
        }
        return MonResultListHelper._type;
    }

    public static String id() {
        return "IDL:rda/MonResultList:1.0";
    }

    /**
     * The length prefix sizes the array before any element is read, so a count of 0 yields an
     * empty array rather than null. For a count of 2, two MonResult structs are read back to back.
     */
    public static MonResult[] read(final InputStream in) {
        final int length = in.read_long();
        final MonResult[] result = new MonResult[length];
        for (int i = 0; i < result.length; i++) {
            result[i] = MonResultHelper.read(in);
        }
        return result;
    }

    public static void write(final OutputStream out, final MonResult[] s) {
        out.write_long(s.length);
        for (int i = 0; i < s.length; i++) {
            MonResultHelper.write(out, s[i]);
        }
    }
}
