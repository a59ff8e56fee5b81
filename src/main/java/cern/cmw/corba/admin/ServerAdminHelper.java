/*
 * Moves ServerAdmin references between CORBA Any values, CDR streams and typed Java references,
 * and supplies the interface TypeCode and repository id. Both extract and read finish in narrow.
 * Narrow checks the remote type with _is_a and then builds a _ServerAdminStub that shares the
 * original reference's delegate. unchecked_narrow builds the same stub without that check.
 */
package cern.cmw.corba.admin;

/**
* IDL admin interface to a CMW Server.
*/

public final class ServerAdminHelper
{
  public static void insert (org.omg.CORBA.Any a, cern.cmw.corba.admin.ServerAdmin that)
  {
    a.insert_Object (that);
  }

  public static cern.cmw.corba.admin.ServerAdmin extract (org.omg.CORBA.Any a)
  {
    return narrow (a.extract_Object ());
  }

  public static org.omg.CORBA.TypeCode type ()
  {
    // ORB.init() with no arguments yields the singleton ORB, used only to build the TypeCode from
    // id() and the name "ServerAdmin".
    return org.omg.CORBA.ORB.init ().create_interface_tc (cern.cmw.corba.admin.ServerAdminHelper.id (), "ServerAdmin");
  }

  public static String id ()
  {
    return "IDL:admin/ServerAdmin:1.0";
  }

  public static cern.cmw.corba.admin.ServerAdmin read (org.omg.CORBA.portable.InputStream istream)
  {
    return cern.cmw.corba.admin.ServerAdminHelper.narrow (istream.read_Object ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, cern.cmw.corba.admin.ServerAdmin value)
  {
    ostream.write_Object (value);
  }

  /**
   * Null fails both instanceof tests and so raises BAD_PARAM, unlike the CORBA.Object overload,
   * which maps null to null.
   */
  public static cern.cmw.corba.admin.ServerAdmin narrow (java.lang.Object obj)
  {
    if (obj instanceof cern.cmw.corba.admin.ServerAdmin)
      return (cern.cmw.corba.admin.ServerAdmin)obj;
    else if (obj instanceof org.omg.CORBA.Object)
      return narrow ((org.omg.CORBA.Object)obj);
    else
      throw new org.omg.CORBA.BAD_PARAM ("Failed to narrow in helper");
  }

  public static cern.cmw.corba.admin.ServerAdmin narrow (org.omg.CORBA.Object obj)
  {
    // The cheap instanceof test comes before _is_a, so local servant objects never trigger the
    // type query; a failed query raises BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof cern.cmw.corba.admin.ServerAdmin)
      return (cern.cmw.corba.admin.ServerAdmin)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ("Narrow failed");
    else
    {
      // obj must be an ObjectImpl for this cast; the stub takes over its delegate rather than a
      // new one.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _ServerAdminStub stub = new _ServerAdminStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * No _is_a query is made here, so a reference of the wrong type is wrapped silently.
   */
  public static cern.cmw.corba.admin.ServerAdmin unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof cern.cmw.corba.admin.ServerAdmin)
      return (cern.cmw.corba.admin.ServerAdmin)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _ServerAdminStub stub = new _ServerAdminStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
