/*
 * Converts MonCompleteRequest structs to and from CORBA streams and Any values and builds their
 * type code. read and write move the int id, the IOPoint through IOPointHelper, the onChange flag,
 * and the context through DataHelper, in that fixed order. insert sets the Any's type before
 * writing; MonCompleteRequestPacketHelper and the holder reuse read and write.
 */
package cern.cmw.corba.rda;

/**
* rda/MonCompleteRequestHelper.java .
* CORBA Helper
*/

public final class MonCompleteRequestHelper
{
  /**
   * Built lazily on the first type() call, then reused.
   */
  private static org.omg.CORBA.TypeCode _type = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null)
    {
      // The member list matches the field order used by read and write, with the nested IOPoint
      // and the context taking their type codes from their own helpers.
      _type = org.omg.CORBA.ORB.init ().create_struct_tc (cern.cmw.corba.rda.MonCompleteRequestHelper.id (), "MonCompleteRequest", new org.omg.CORBA.StructMember[] { new org.omg.CORBA.StructMember ("id", org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.from_int (3)), null), new org.omg.CORBA.StructMember ("iop", cern.cmw.corba.rda.IOPointHelper.type (), null), new org.omg.CORBA.StructMember ("onChange", org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.from_int (8)), null), new org.omg.CORBA.StructMember ("ctx", cern.cmw.corba.cmw.DataHelper.type (), null)});
    }
    return _type;
  }

  public static void insert (org.omg.CORBA.Any a, cern.cmw.corba.rda.MonCompleteRequest that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static cern.cmw.corba.rda.MonCompleteRequest extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  public static String id ()
  {
    return "IDL:rda/MonCompleteRequest:1.0";
  }

  public static cern.cmw.corba.rda.MonCompleteRequest read (org.omg.CORBA.portable.InputStream istream)
  {
    cern.cmw.corba.rda.MonCompleteRequest value = new cern.cmw.corba.rda.MonCompleteRequest ();
    value.id = istream.read_long ();
    value.iop = cern.cmw.corba.rda.IOPointHelper.read (istream);
    // onChange sits between the nested IOPoint and the context, so it is read only after
    // IOPointHelper has consumed all three strings.
    value.onChange = istream.read_boolean ();
    value.ctx = cern.cmw.corba.cmw.DataHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, cern.cmw.corba.rda.MonCompleteRequest value)
  {
    // Order must match read and type(); iop must be set because IOPointHelper writes its fields.
    ostream.write_long (value.id);
    cern.cmw.corba.rda.IOPointHelper.write (ostream, value.iop);
    ostream.write_boolean (value.onChange);
    cern.cmw.corba.cmw.DataHelper.write (ostream, value.ctx);
  }

}
