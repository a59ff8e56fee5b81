/*
 * Marshals a MonRequest struct to and from CORBA streams and Any values, and describes its wire
 * layout as a TypeCode. insert sets the Any's type before writing through write, and extract reads
 * back through read, so both paths use the same field order: id, iop, onChange. The TypeCode is
 * built on the first call to type() and cached in a static field.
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
 * Helper class for : MonRequest
 *
**/


public final class MonRequestHelper {

    /**
     * Cached struct TypeCode. It is null until type() first runs, then reused by every later call,
     * including the one made by insert.
     */
    private static TypeCode _type = null;

    public static void insert(final Any any, final MonRequest s) {
        any.type(type());
        MonRequestHelper.write(any.create_output_stream(), s);
    }

    public static MonRequest extract(final Any any) {
        return MonRequestHelper.read(any.create_input_stream());
    }

    public static TypeCode type() {
        if (MonRequestHelper._type == null) {
            // Member order and kinds must match read and write: kind 3 pairs with the long id,
            // kind 8 with the boolean onChange, and iop takes its TypeCode from IOPointHelper.
            MonRequestHelper._type = ORB.init().create_struct_tc(MonRequestHelper.id(), "MonRequest", new StructMember[]{ //Struct MonRequest members:
                            new StructMember("id", ORB.init().get_primitive_tc(TCKind.from_int(3)), null), //Struct MonRequest member id:
                            new StructMember("iop", IOPointHelper.type(), null), //Struct MonRequest member iop:
                            new StructMember("onChange", ORB.init().get_primitive_tc(TCKind.from_int(8)), null), //Struct MonRequest member onChange:
                    });
        }
        return MonRequestHelper._type;
    }

    public static String id() {
        return "IDL:rda/MonRequest:1.0";
    }

    /**
     * Fields are read in the same order that write emits them; any other order would assign the
     * stream's bytes to the wrong fields.
     */
    public static MonRequest read(final InputStream in) {
        final MonRequest result = new MonRequest();
        result.id = in.read_long();
        result.iop = IOPointHelper.read(in);
        result.onChange = in.read_boolean();
        return result;
    }

    public static void write(final OutputStream out, final MonRequest s) {
        out.write_long(s.id);
        IOPointHelper.write(out, s.iop);
        out.write_boolean(s.onChange);
    }
}
