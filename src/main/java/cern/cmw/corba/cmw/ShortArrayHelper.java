/*
 * Converts Java short arrays to and from the CORBA ShortArray form, an alias of an unbounded
 * sequence of short. On the wire this is a 32-bit element count followed by the elements, and
 * insert and extract reuse read and write through an Any's streams.
 */
package cern.cmw.corba.cmw;

/** 
 * cern/cmw/corba/cmw/ShortArrayHelper.java
 */
public final class ShortArrayHelper
{
   /* private type code */
    private static org.omg.CORBA.TypeCode _type = null;
    
   /* insert and extract */
    public static void insert(org.omg.CORBA.Any a, short[] that)
    {
        a.type(type());
        write(a.create_output_stream(), that);
    }

    public static short[] extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

   /* type method */
    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null)
        {
            // Built once, on the first call, through the default singleton ORB; a bound of 0 makes
            // the sequence unbounded.
            _type = org.omg.CORBA.ORB.init().create_alias_tc(cern.cmw.corba.cmw.ShortArrayHelper.id(), "ShortArray", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_short))));
        }
        return _type;
    }

   /* repository ids */
    public static String id()
    {
        return "IDL:cmw/ShortArray:1.0";
    }

   /* read and write methods */
    public static short[] read(org.omg.CORBA.portable.InputStream in)
    {
        short[] result = null;
        // Example: a count of 3 yields short[3] filled from the next three shorts, and a count of
        // 0 yields an empty array.
        int _len0 = in.read_long();
        result = new short[_len0];
        in.read_short_array(result, 0, _len0);
        return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, short[] s)
    {
        out.write_long(s.length);
        out.write_short_array(s, 0, s.length);
    }

}
