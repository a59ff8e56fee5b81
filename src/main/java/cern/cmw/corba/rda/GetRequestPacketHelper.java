/*
 * Marshals a GetRequestPacket, an alias of a sequence of GetRequest, as an int count followed by
 * each element written through GetRequestHelper. type() wraps GetRequestHelper's type code in a
 * sequence and then an alias, and insert and extract reuse read and write.
 */
package cern.cmw.corba.rda;

/**
* rda/GetRequestPacketHelper.java .
* CORBA Helper
*/

public final class GetRequestPacketHelper
{
  private static org.omg.CORBA.TypeCode _type = null;
  public static void insert (org.omg.CORBA.Any a, cern.cmw.corba.rda.GetRequest[] that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static cern.cmw.corba.rda.GetRequest[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null)
    {
      _type = org.omg.CORBA.ORB.init ().create_alias_tc (cern.cmw.corba.rda.GetRequestPacketHelper.id (), "GetRequestPacket", org.omg.CORBA.ORB.init ().create_sequence_tc (0, cern.cmw.corba.rda.GetRequestHelper.type ()));
    }
    return _type;
  }

  public static String id ()
  {
    return "IDL:rda/GetRequestPacket:1.0";
  }

  public static cern.cmw.corba.rda.GetRequest[] read (org.omg.CORBA.portable.InputStream istream)
  {
    cern.cmw.corba.rda.GetRequest value[] = null;
    // The count read first sizes the array; 0 gives an empty array, and a negative count makes the
    // allocation throw NegativeArraySizeException.
    int _len0 = istream.read_long ();
    value = new cern.cmw.corba.rda.GetRequest[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = cern.cmw.corba.rda.GetRequestHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, cern.cmw.corba.rda.GetRequest[] value)
  {
    // Example: an array of two requests writes the count 2, then the first and second request in
    // index order; the array itself must be non-null.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      cern.cmw.corba.rda.GetRequestHelper.write (ostream, value[_i0]);
  }

}
