/*
 * Converts Java String arrays to and from the CORBA StringArray form, an alias of an unbounded
 * sequence of unbounded strings. The encoding is a 32-bit count followed by each string in order.
 */
package cern.cmw.corba.cmw;

/** 
 * cern/cmw/corba/cmw/StringArrayHelper.java
 */
public final class StringArrayHelper
{
   /* private type code */
    private static org.omg.CORBA.TypeCode _type = null;
    
   /* insert and extract */
    public static void insert(org.omg.CORBA.Any a, String[] that)
    {
        a.type(type());
        write(a.create_output_stream(), that);
    }

    public static String[] extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

   /* type method */
    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null)
        {
            // Created lazily on the first call and then cached; both bounds of 0 mean unbounded.
            _type = org.omg.CORBA.ORB.init().create_alias_tc(cern.cmw.corba.cmw.StringArrayHelper.id(), "StringArray", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().create_string_tc(0)));
        }
        return _type;
    }

   /* repository ids */
    public static String id()
    {
        return "IDL:cmw/StringArray:1.0";
    }

   /* read and write methods */
    public static String[] read(org.omg.CORBA.portable.InputStream in)
    {
        String[] result = null;
        int _len0 = in.read_long();
        result = new String[_len0];
        // Strings are decoded one at a time, so the count read just before must equal the number
        // of strings that follow.
        for (int ctr0 = 0; ctr0 < result.length; ctr0++)
            result[ctr0] = in.read_string();
        return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, String[] s)
    {
        out.write_long(s.length);
        for (int ctr0 = 0; ctr0 < s.length; ctr0++)
            out.write_string(s[ctr0]);
    }

}
