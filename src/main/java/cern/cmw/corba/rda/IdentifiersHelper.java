/*
 * Marshals an Identifiers value, an alias of a sequence of ints, as an int count followed by the
 * ints in one bulk array call. ListMonRequestHelper uses this read, write and type for its ids
 * field.
 */
package cern.cmw.corba.rda;

/**
* rda/IdentifiersHelper.java .
* CORBA Helper
*/

public final class IdentifiersHelper
{
  private static org.omg.CORBA.TypeCode _type = null;
  public static void insert (org.omg.CORBA.Any a, int[] that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static int[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null)
    {
      _type = org.omg.CORBA.ORB.init ().create_alias_tc (cern.cmw.corba.rda.IdentifiersHelper.id (), "Identifiers", org.omg.CORBA.ORB.init ().create_sequence_tc (0, org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.from_int (3))));
    }
    return _type;
  }

  public static String id ()
  {
    return "IDL:rda/Identifiers:1.0";
  }

  public static int[] read (org.omg.CORBA.portable.InputStream istream)
  {
    int value[] = null;
    // The count read first sizes the array that read_long_array then fills; a negative count
    // throws NegativeArraySizeException.
    int _len0 = istream.read_long ();
    value = new int[_len0];
    istream.read_long_array (value, 0, value.length);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, int[] value)
  {
    // Example: {5, 7} writes the count 2, then 5 and 7; the array must be non-null.
    ostream.write_long (value.length);
    ostream.write_long_array (value, 0, value.length);
  }

}
