/*
 * Mutable Streamable around one IOPoint for out or inout use; reading, writing and the type code
 * delegate to IOPointHelper.
 */
package cern.cmw.corba.rda;

/**
* rda/IOPointHolder.java .
* CORBA Holder
*/

public final class IOPointHolder
	implements org.omg.CORBA.portable.Streamable
{
  public cern.cmw.corba.rda.IOPoint value = null;

  public IOPointHolder ()
  {
  }

  public IOPointHolder (cern.cmw.corba.rda.IOPoint initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with a newly read IOPoint.
    value = cern.cmw.corba.rda.IOPointHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    cern.cmw.corba.rda.IOPointHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return cern.cmw.corba.rda.IOPointHelper.type ();
  }

}
