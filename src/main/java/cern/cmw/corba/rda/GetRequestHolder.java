/*
 * Wraps one GetRequest in a mutable Streamable so a call can pass it as an out or inout value;
 * reading, writing and the type code all delegate to GetRequestHelper.
 */
package cern.cmw.corba.rda;

/**
* rda/GetRequestHolder.java .
* CORBA Holder
*/

public final class GetRequestHolder
	implements org.omg.CORBA.portable.Streamable
{
  public cern.cmw.corba.rda.GetRequest value = null;

  public GetRequestHolder ()
  {
  }

  public GetRequestHolder (cern.cmw.corba.rda.GetRequest initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces value with a newly read object instead of filling the existing one.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = cern.cmw.corba.rda.GetRequestHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    cern.cmw.corba.rda.GetRequestHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return cern.cmw.corba.rda.GetRequestHelper.type ();
  }

}
