/*
 * Converts ConnectionAdmin object references to and from CORBA Any values, CDR streams and
 * TypeCodes, and turns generic CORBA references into typed ones. Reading a reference goes through
 * read, which calls narrow. Narrow either returns an object that already implements
 * ConnectionAdmin or wraps the reference's delegate in a new _ConnectionAdminStub. Calls on a
 * typed reference made this way therefore go through the same delegate as the reference it came
 * from.
 */
package cern.cmw.corba.admin;

/**
* IDL admin interface to a CMW Connection.
*/

public final class ConnectionAdminHelper
{
  public static void insert (org.omg.CORBA.Any a, cern.cmw.corba.admin.ConnectionAdmin that)
  {
    a.insert_Object (that);
  }

  public static cern.cmw.corba.admin.ConnectionAdmin extract (org.omg.CORBA.Any a)
  {
    return narrow (a.extract_Object ());
  }

  public static org.omg.CORBA.TypeCode type ()
  {
    // The no-argument ORB.init() gives the singleton ORB, which serves here only as a factory for
    // an interface TypeCode built from id().
    return org.omg.CORBA.ORB.init ().create_interface_tc (cern.cmw.corba.admin.ConnectionAdminHelper.id (), "ConnectionAdmin");
  }

  public static String id ()
  {
    return "IDL:admin/ConnectionAdmin:1.0";
  }

  public static cern.cmw.corba.admin.ConnectionAdmin read (org.omg.CORBA.portable.InputStream istream)
  {
    return cern.cmw.corba.admin.ConnectionAdminHelper.narrow (istream.read_Object ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, cern.cmw.corba.admin.ConnectionAdmin value)
  {
    ostream.write_Object (value);
  }

  /**
   * A null argument matches neither instanceof test, so it ends in BAD_PARAM, whereas the
   * CORBA.Object overload below returns null for null.
   */
  public static cern.cmw.corba.admin.ConnectionAdmin narrow (java.lang.Object obj)
  {
    if (obj instanceof cern.cmw.corba.admin.ConnectionAdmin)
      return (cern.cmw.corba.admin.ConnectionAdmin)obj;
    else if (obj instanceof org.omg.CORBA.Object)
      return narrow ((org.omg.CORBA.Object)obj);
    else
      throw new org.omg.CORBA.BAD_PARAM ("Failed to narrow in helper");
  }

  public static cern.cmw.corba.admin.ConnectionAdmin narrow (org.omg.CORBA.Object obj)
  {
    // Null passes through as null and a local ConnectionAdmin is returned as it is; for anything
    // else, _is_a asks the object whether it supports id(), and a negative answer raises
    // BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof cern.cmw.corba.admin.ConnectionAdmin)
      return (cern.cmw.corba.admin.ConnectionAdmin)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ("Narrow failed");
    else
    {
      // The cast requires obj to be an ObjectImpl, or a ClassCastException follows; the stub is
      // given obj's delegate, so its calls travel the same way obj's would.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _ConnectionAdminStub stub = new _ConnectionAdminStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Works like narrow but makes no _is_a query, so a reference of another type is wrapped without
   * any error at this point.
   */
  public static cern.cmw.corba.admin.ConnectionAdmin unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof cern.cmw.corba.admin.ConnectionAdmin)
      return (cern.cmw.corba.admin.ConnectionAdmin)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _ConnectionAdminStub stub = new _ConnectionAdminStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
