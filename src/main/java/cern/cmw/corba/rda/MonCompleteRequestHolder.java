/*
 * Mutable Streamable around one MonCompleteRequest for out or inout use; reading, writing and the
 * type code delegate to MonCompleteRequestHelper.
 */
package cern.cmw.corba.rda;

/**
* rda/MonCompleteRequestHolder.java .
* CORBA Holder
*/

public final class MonCompleteRequestHolder
	implements org.omg.CORBA.portable.Streamable
{
  public cern.cmw.corba.rda.MonCompleteRequest value = null;

  public MonCompleteRequestHolder ()
  {
  }

  public MonCompleteRequestHolder (cern.cmw.corba.rda.MonCompleteRequest initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with a freshly read request rather than updating the current one.
    value = cern.cmw.corba.rda.MonCompleteRequestHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    cern.cmw.corba.rda.MonCompleteRequestHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return cern.cmw.corba.rda.MonCompleteRequestHelper.type ();
  }

}
