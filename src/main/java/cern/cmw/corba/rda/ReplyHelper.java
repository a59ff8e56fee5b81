/*
 * Marshals Reply structs to and from CORBA streams and Any values and describes them with a
 * TypeCode. read, write and the TypeCode all list the fields in the same order: id, type, body.
 */
package cern.cmw.corba.rda;

import cern.cmw.corba.cmw.DataHelper;

public final class ReplyHelper {
    /**
     * Built on the first call to type() and reused after that.
     */
    private static org.omg.CORBA.TypeCode typeCode = null;

    public static org.omg.CORBA.TypeCode type() {
        if (typeCode == null) {
            typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(), "Reply",
                    new org.omg.CORBA.StructMember[]{
                            new org.omg.CORBA.StructMember("id",
                                    org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(3)), null),
                            new org.omg.CORBA.StructMember("type", ReplyTypeHelper.type(), null),
                            new org.omg.CORBA.StructMember("body", DataHelper.type(), null)});
        }
        return typeCode;
    }

    public static void insert(org.omg.CORBA.Any a, Reply that) {
        // Gives the Any the Reply TypeCode before the value is written into its stream.
        a.type(type());
        write(a.create_output_stream(), that);
    }

    public static Reply extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static String _id = "IDL:rda/Reply:1.0";

    public static String id() {
        return _id;
    }

    public static Reply read(org.omg.CORBA.portable.InputStream istream) {
        // Fields are read in exactly the order write sends them. Changing the order in one method
        // but not the other garbles every field from the change onward.
        Reply value = new cern.cmw.corba.rda.Reply();
        value.id = istream.read_long();
        value.type = ReplyTypeHelper.read(istream);
        value.body = DataHelper.read(istream);
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, Reply value) {
        // The int id goes first as a 32-bit CORBA long, then the type, then the body sequence.
        ostream.write_long(value.id);
        ReplyTypeHelper.write(ostream, value.type);
        DataHelper.write(ostream, value.body);
    }

}
