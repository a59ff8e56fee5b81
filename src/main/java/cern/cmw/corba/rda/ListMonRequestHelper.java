/*
 * Converts ListMonRequest structs to and from CORBA streams and Any values and builds their type
 * code. read and write handle the ids through IdentifiersHelper, the device names through
 * DevicesHelper, the property names through PropertiesHelper and then the cycle selector string,
 * in that order. Each array goes through its own helper, so each is written as a separate
 * encoding.
 */
package cern.cmw.corba.rda;

/**
* rda/ListMonRequestHelper.java .
* CORBA Helper
*/

public final class ListMonRequestHelper
{
  /**
   * Built lazily on the first type() call and then reused.
   */
  private static org.omg.CORBA.TypeCode _type = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (_type == null)
    {
      // Each array member takes its type code from the same helper that reads and writes it,
      // keeping the type description and the stream layout consistent.
      _type = org.omg.CORBA.ORB.init ().create_struct_tc (cern.cmw.corba.rda.ListMonRequestHelper.id (), "ListMonRequest", new org.omg.CORBA.StructMember[] { new org.omg.CORBA.StructMember ("ids", cern.cmw.corba.rda.IdentifiersHelper.type (), null), new org.omg.CORBA.StructMember ("deviceNames", cern.cmw.corba.rda.DevicesHelper.type (), null), new org.omg.CORBA.StructMember ("propertyNames", cern.cmw.corba.rda.PropertiesHelper.type (), null), new org.omg.CORBA.StructMember ("cycleSelector", org.omg.CORBA.ORB.init ().create_string_tc (0), null)});
    }
    return _type;
  }

  public static void insert (org.omg.CORBA.Any a, cern.cmw.corba.rda.ListMonRequest that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static cern.cmw.corba.rda.ListMonRequest extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  public static String id ()
  {
    return "IDL:rda/ListMonRequest:1.0";
  }

  public static cern.cmw.corba.rda.ListMonRequest read (org.omg.CORBA.portable.InputStream istream)
  {
    cern.cmw.corba.rda.ListMonRequest value = new cern.cmw.corba.rda.ListMonRequest ();
    // The ids come first with their own count prefix, so the device names start right after the
    // last id.
    value.ids = cern.cmw.corba.rda.IdentifiersHelper.read (istream);
    value.deviceNames = cern.cmw.corba.rda.DevicesHelper.read (istream);
    value.propertyNames = cern.cmw.corba.rda.PropertiesHelper.read (istream);
    value.cycleSelector = istream.read_string ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, cern.cmw.corba.rda.ListMonRequest value)
  {
    // Order must match read and the member list in type(); all three arrays must be non-null
    // because their helpers take the array itself.
    cern.cmw.corba.rda.IdentifiersHelper.write (ostream, value.ids);
    cern.cmw.corba.rda.DevicesHelper.write (ostream, value.deviceNames);
    cern.cmw.corba.rda.PropertiesHelper.write (ostream, value.propertyNames);
    ostream.write_string (value.cycleSelector);
  }

}
