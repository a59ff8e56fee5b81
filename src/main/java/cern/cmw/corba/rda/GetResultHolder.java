/*
 * Mutable Streamable around one GetResult for out or inout use; its stream and type operations
 * delegate to GetResultHelper.
 */
package cern.cmw.corba.rda;

/**
* rda/GetResultHolder.java .
* CORBA Holder
*/

public final class GetResultHolder
	implements org.omg.CORBA.portable.Streamable
{
  public cern.cmw.corba.rda.GetResult value = null;

  public GetResultHolder ()
  {
  }

  public GetResultHolder (cern.cmw.corba.rda.GetResult initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with a freshly built GetResult.
    value = cern.cmw.corba.rda.GetResultHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    cern.cmw.corba.rda.GetResultHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return cern.cmw.corba.rda.GetResultHelper.type ();
  }

}
