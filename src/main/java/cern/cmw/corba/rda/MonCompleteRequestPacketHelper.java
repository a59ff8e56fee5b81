/*
 * Marshals a MonCompleteRequestPacket, an alias of a sequence of MonCompleteRequest, as an int
 * count followed by each element written through MonCompleteRequestHelper. type() wraps the
 * element type code in a sequence and an alias; insert and extract reuse read and write.
 */
package cern.cmw.corba.rda;

/**
* rda/MonCompleteRequestPacketHelper.java .
* CORBA Helper
*/

public final class MonCompleteRequestPacketHelper
{
  private static org.omg.CORBA.TypeCode _type = null;
  public static void insert (org.omg.CORBA.Any a, cern.cmw.corba.rda.MonCompleteRequest[] that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static cern.cmw.corba.rda.MonCompleteRequest[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null)
    {
      _type = org.omg.CORBA.ORB.init ().create_alias_tc (cern.cmw.corba.rda.MonCompleteRequestPacketHelper.id (), "MonCompleteRequestPacket", org.omg.CORBA.ORB.init ().create_sequence_tc (0, cern.cmw.corba.rda.MonCompleteRequestHelper.type ()));
    }
    return _type;
  }

  public static String id ()
  {
    return "IDL:rda/MonCompleteRequestPacket:1.0";
  }

  public static cern.cmw.corba.rda.MonCompleteRequest[] read (org.omg.CORBA.portable.InputStream istream)
  {
    cern.cmw.corba.rda.MonCompleteRequest value[] = null;
    // The count sizes the array before any element is read; 0 gives an empty array and a negative
    // count throws NegativeArraySizeException.
    int _len0 = istream.read_long ();
    value = new cern.cmw.corba.rda.MonCompleteRequest[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = cern.cmw.corba.rda.MonCompleteRequestHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, cern.cmw.corba.rda.MonCompleteRequest[] value)
  {
    // Example: two requests write the count 2, then element 0 and element 1; the array must be
    // non-null.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      cern.cmw.corba.rda.MonCompleteRequestHelper.write (ostream, value[_i0]);
  }

}
