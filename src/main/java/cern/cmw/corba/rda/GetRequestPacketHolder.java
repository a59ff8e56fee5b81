/*
 * Streamable wrapper for a GetRequest array, used where a call passes a GetRequestPacket as out or
 * inout; every operation delegates to GetRequestPacketHelper.
 */
package cern.cmw.corba.rda;

/**
* rda/GetRequestPacketHolder.java .
* CORBA Holder
*/

public final class GetRequestPacketHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Holds the array reference given or read, not a copy; null until set.
   */
  public cern.cmw.corba.rda.GetRequest value[] = null;

  public GetRequestPacketHolder ()
  {
  }

  public GetRequestPacketHolder (cern.cmw.corba.rda.GetRequest[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = cern.cmw.corba.rda.GetRequestPacketHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    cern.cmw.corba.rda.GetRequestPacketHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return cern.cmw.corba.rda.GetRequestPacketHelper.type ();
  }

}
