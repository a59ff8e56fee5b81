/*
 * Carries a ConnectionAdmin reference for CORBA out and inout parameters, where the callee
 * replaces value; _read, _write and _type all defer to ConnectionAdminHelper.
 */
package cern.cmw.corba.admin;

/**
* IDL admin interface to a CMW Connection.
*/

public final class ConnectionAdminHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until a constructor argument or _read sets it.
   */
  public cern.cmw.corba.admin.ConnectionAdmin value = null;

  public ConnectionAdminHolder ()
  {
  }

  public ConnectionAdminHolder (cern.cmw.corba.admin.ConnectionAdmin initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = cern.cmw.corba.admin.ConnectionAdminHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    cern.cmw.corba.admin.ConnectionAdminHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return cern.cmw.corba.admin.ConnectionAdminHelper.type ();
  }

}
