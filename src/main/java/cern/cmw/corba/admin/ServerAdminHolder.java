/*
 * Carries a ServerAdmin reference for CORBA out and inout parameters; streaming and the TypeCode
 * are left to ServerAdminHelper.
 */
package cern.cmw.corba.admin;

/**
* IDL admin interface to a CMW Server.
*/

public final class ServerAdminHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until the one-argument constructor or _read assigns it.
   */
  public cern.cmw.corba.admin.ServerAdmin value = null;

  public ServerAdminHolder ()
  {
  }

  public ServerAdminHolder (cern.cmw.corba.admin.ServerAdmin initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = cern.cmw.corba.admin.ServerAdminHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    cern.cmw.corba.admin.ServerAdminHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return cern.cmw.corba.admin.ServerAdminHelper.type ();
  }

}
