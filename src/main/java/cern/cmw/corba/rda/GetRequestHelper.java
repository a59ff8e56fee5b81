/*
 * Converts GetRequest structs to and from CORBA streams and Any values, and builds the matching
 * type code. insert sets the Any's type code and then calls write, extract calls read, and
 * GetRequestHolder delegates to the same read and write. Both walk the int id, the IOPoint and the
 * context data in one fixed order, with the nested parts handled by IOPointHelper and DataHelper.
 */
package cern.cmw.corba.rda;

/**
* rda/GetRequestHelper.java .
* CORBA Helper
*/

public final class GetRequestHelper
{
  /**
   * Cached type code, built on the first type() call and returned unchanged by later calls.
   */
  private static org.omg.CORBA.TypeCode _type = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null)
    {
      _type = org.omg.CORBA.ORB.init ().create_struct_tc (cern.cmw.corba.rda.GetRequestHelper.id (), "GetRequest", new org.omg.CORBA.StructMember[] { new org.omg.CORBA.StructMember ("id", org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.from_int (3)), null), new org.omg.CORBA.StructMember ("iop", cern.cmw.corba.rda.IOPointHelper.type (), null), new org.omg.CORBA.StructMember ("ctx", cern.cmw.corba.cmw.DataHelper.type (), null)});
    }
    return _type;
  }

  public static void insert (org.omg.CORBA.Any a, cern.cmw.corba.rda.GetRequest that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static cern.cmw.corba.rda.GetRequest extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  public static String id ()
  {
    return "IDL:rda/GetRequest:1.0";
  }

  public static cern.cmw.corba.rda.GetRequest read (org.omg.CORBA.portable.InputStream istream)
  {
    cern.cmw.corba.rda.GetRequest value = new cern.cmw.corba.rda.GetRequest ();
    value.id = istream.read_long ();
    value.iop = cern.cmw.corba.rda.IOPointHelper.read (istream);
    value.ctx = cern.cmw.corba.cmw.DataHelper.read (istream);
    return value;
  }

  /**
   * The stream carries no field names, so this order must match read and the member order declared
   * in type(); reordering one side misreads every later field.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, cern.cmw.corba.rda.GetRequest value)
  {
    ostream.write_long (value.id);
    cern.cmw.corba.rda.IOPointHelper.write (ostream, value.iop);
    cern.cmw.corba.cmw.DataHelper.write (ostream, value.ctx);
  }

}
