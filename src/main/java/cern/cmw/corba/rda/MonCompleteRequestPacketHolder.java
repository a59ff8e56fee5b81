/*
 * Streamable wrapper for a MonCompleteRequest array, passed as a MonCompleteRequestPacket in out
 * or inout positions; all operations delegate to MonCompleteRequestPacketHelper.
 */
package cern.cmw.corba.rda;

/**
* rda/MonCompleteRequestPacketHolder.java .
* CORBA Holder
*/

public final class MonCompleteRequestPacketHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Holds the array reference given or read, not a copy; null until set or read.
   */
  public cern.cmw.corba.rda.MonCompleteRequest value[] = null;

  public MonCompleteRequestPacketHolder ()
  {
  }

  public MonCompleteRequestPacketHolder (cern.cmw.corba.rda.MonCompleteRequest[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = cern.cmw.corba.rda.MonCompleteRequestPacketHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    cern.cmw.corba.rda.MonCompleteRequestPacketHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return cern.cmw.corba.rda.MonCompleteRequestPacketHelper.type ();
  }

}
