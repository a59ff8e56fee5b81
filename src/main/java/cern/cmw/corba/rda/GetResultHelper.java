/*
 * Converts GetResult structs to and from CORBA streams and Any values, and builds their type code.
 * read and write move the success flag, the entry array through DataHelper, and the errorCause
 * string, always in that order. insert sets the Any's type before writing, and GetResultHolder and
 * GetResultListHelper reuse read and write.
 */
package cern.cmw.corba.rda;

/**
* rda/GetResultHelper.java .
* CORBA Helper
*/

public final class GetResultHelper
{
  /**
   * Built lazily on the first type() call, then reused.
   */
  private static org.omg.CORBA.TypeCode _type = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null)
    {
      // The value member takes DataHelper's type code, matching the DataHelper.read and write
      // calls used for that field.
      _type = org.omg.CORBA.ORB.init ().create_struct_tc (cern.cmw.corba.rda.GetResultHelper.id (), "GetResult", new org.omg.CORBA.StructMember[] { new org.omg.CORBA.StructMember ("success", org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.from_int (8)), null), new org.omg.CORBA.StructMember ("value", cern.cmw.corba.cmw.DataHelper.type (), null), new org.omg.CORBA.StructMember ("errorCause", org.omg.CORBA.ORB.init ().create_string_tc (0), null)});
    }
    return _type;
  }

  public static void insert (org.omg.CORBA.Any a, cern.cmw.corba.rda.GetResult that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static cern.cmw.corba.rda.GetResult extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  public static String id ()
  {
    return "IDL:rda/GetResult:1.0";
  }

  public static cern.cmw.corba.rda.GetResult read (org.omg.CORBA.portable.InputStream istream)
  {
    cern.cmw.corba.rda.GetResult value = new cern.cmw.corba.rda.GetResult ();
    value.success = istream.read_boolean ();
    value.value = cern.cmw.corba.cmw.DataHelper.read (istream);
    value.errorCause = istream.read_string ();
    return value;
  }

  /**
   * Keep this order in step with read and with the member list in type(), since fields are matched
   * only by position.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, cern.cmw.corba.rda.GetResult value)
  {
    ostream.write_boolean (value.success);
    cern.cmw.corba.cmw.DataHelper.write (ostream, value.value);
    ostream.write_string (value.errorCause);
  }

}
