/*
 * Mutable Streamable around one ListMonRequest for out or inout use; all stream and type
 * operations delegate to ListMonRequestHelper.
 */
package cern.cmw.corba.rda;

/**
* rda/ListMonRequestHolder.java .
* CORBA Holder
*/

public final class ListMonRequestHolder
	implements org.omg.CORBA.portable.Streamable
{
  public cern.cmw.corba.rda.ListMonRequest value = null;

  public ListMonRequestHolder ()
  {
  }

  public ListMonRequestHolder (cern.cmw.corba.rda.ListMonRequest initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with a newly read ListMonRequest.
    value = cern.cmw.corba.rda.ListMonRequestHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    cern.cmw.corba.rda.ListMonRequestHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return cern.cmw.corba.rda.ListMonRequestHelper.type ();
  }

}
