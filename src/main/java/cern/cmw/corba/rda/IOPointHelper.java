/*
 * Converts IOPoint structs to and from CORBA streams and Any values and builds their type code.
 * read and write move the three strings as deviceName, propertyName, cycleSelector, in that fixed
 * order. GetRequestHelper and MonCompleteRequestHelper embed an IOPoint by calling this read,
 * write and type.
 */
package cern.cmw.corba.rda;

/**
* rda/IOPointHelper.java .
* CORBA Helper
*/

public final class IOPointHelper
{
  /**
   * Built lazily on the first type() call and reused afterwards.
   */
  private static org.omg.CORBA.TypeCode _type = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null)
    {
      _type = org.omg.CORBA.ORB.init ().create_struct_tc (cern.cmw.corba.rda.IOPointHelper.id (), "IOPoint", new org.omg.CORBA.StructMember[] { new org.omg.CORBA.StructMember ("deviceName", org.omg.CORBA.ORB.init ().create_string_tc (0), null), new org.omg.CORBA.StructMember ("propertyName", org.omg.CORBA.ORB.init ().create_string_tc (0), null), new org.omg.CORBA.StructMember ("cycleSelector", org.omg.CORBA.ORB.init ().create_string_tc (0), null)});
    }
    return _type;
  }

  public static void insert (org.omg.CORBA.Any a, cern.cmw.corba.rda.IOPoint that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static cern.cmw.corba.rda.IOPoint extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  public static String id ()
  {
    return "IDL:rda/IOPoint:1.0";
  }

  /**
   * Strings are taken by position only, so a writer that swapped two fields would make read place
   * them in the wrong members.
   */
  public static cern.cmw.corba.rda.IOPoint read (org.omg.CORBA.portable.InputStream istream)
  {
    cern.cmw.corba.rda.IOPoint value = new cern.cmw.corba.rda.IOPoint ();
    value.deviceName = istream.read_string ();
    value.propertyName = istream.read_string ();
    value.cycleSelector = istream.read_string ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, cern.cmw.corba.rda.IOPoint value)
  {
    // Order must match read and the three members declared in type().
    ostream.write_string (value.deviceName);
    ostream.write_string (value.propertyName);
    ostream.write_string (value.cycleSelector);
  }

}
