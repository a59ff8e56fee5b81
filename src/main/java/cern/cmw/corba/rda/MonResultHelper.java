/*
 * Converts a MonResult between its object form and CORBA streams or Any values, writing success
 * first and errorCause second, and builds a cached struct TypeCode describing that layout. insert
 * and extract go through write and read, so a change to the field order must be made in read,
 * write and type() together.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Helper class for : MonResult
 *
**/


public final class MonResultHelper {

    private static TypeCode _type = null;

    public static void insert(final Any any, final MonResult s) {
        any.type(type());
        MonResultHelper.write(any.create_output_stream(), s);
    }

    public static MonResult extract(final Any any) {
        return MonResultHelper.read(any.create_input_stream());
    }

    public static TypeCode type() {
        if (MonResultHelper._type == null) {
            // create_string_tc(0) declares errorCause as an unbounded string, and kind 8 matches
            // the boolean written for success.
            MonResultHelper._type = ORB.init().create_struct_tc(MonResultHelper.id(), "MonResult", new StructMember[]{ //Struct MonResult members:
                            new StructMember("success", ORB.init().get_primitive_tc(TCKind.from_int(8)), null), //Struct MonResult member success:
                            new StructMember("errorCause", ORB.init().create_string_tc(0), null), //Struct MonResult member errorCause:
                    });
        }
        return MonResultHelper._type;
    }

    public static String id() {
        return "IDL:rda/MonResult:1.0";
    }

    public static MonResult read(final InputStream in) {
        final MonResult result = new MonResult();
        result.success = in.read_boolean();
        result.errorCause = in.read_string();
        return result;
    }

    /**
     * errorCause is passed to write_string as it stands. MonResult sets it to an empty string by
     * default, but the two-argument constructor stores whatever value it receives.
     */
    public static void write(final OutputStream out, final MonResult s) {
        out.write_boolean(s.success);
        out.write_string(s.errorCause);
    }
}
