/*
 * Streamable wrapper for an int array sent as Identifiers in out or inout positions; all
 * operations delegate to IdentifiersHelper.
 */
package cern.cmw.corba.rda;

/**
* rda/IdentifiersHolder.java .
* CORBA Holder
*/

public final class IdentifiersHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Holds the array reference given or read; null until set.
   */
  public int value[] = null;

  public IdentifiersHolder ()
  {
  }

  public IdentifiersHolder (int[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = cern.cmw.corba.rda.IdentifiersHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    cern.cmw.corba.rda.IdentifiersHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return cern.cmw.corba.rda.IdentifiersHelper.type ();
  }

}
