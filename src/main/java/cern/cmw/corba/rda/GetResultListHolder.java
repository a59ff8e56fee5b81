/*
 * Streamable wrapper for a GetResult array, passed as a GetResultList in out or inout positions;
 * all operations delegate to GetResultListHelper.
 */
package cern.cmw.corba.rda;

/**
* rda/GetResultListHolder.java .
* CORBA Holder
*/

public final class GetResultListHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Holds the array reference given or read, not a copy; null until set.
   */
  public cern.cmw.corba.rda.GetResult value[] = null;

  public GetResultListHolder ()
  {
  }

  public GetResultListHolder (cern.cmw.corba.rda.GetResult[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = cern.cmw.corba.rda.GetResultListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    cern.cmw.corba.rda.GetResultListHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return cern.cmw.corba.rda.GetResultListHelper.type ();
  }

}
