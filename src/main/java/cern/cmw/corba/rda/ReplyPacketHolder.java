package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;

/**
 * 
 * Holder class for : ReplyPacket
 */
public final class ReplyPacketHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Internal ReplyPacket value
   */
  public cern.cmw.corba.rda.ReplyPacket value;
  
  /**
   * Default constructor
   */
  public ReplyPacketHolder()
  { }
  
  /**
   * Constructor with value initialisation
   * @param initial the initial value
   */
  public ReplyPacketHolder(ReplyPacket initial)
  {
    // Stores the given reference as is.
    value = initial;
  }
  
  /**
   * Read ReplyPacket from a marshalled stream
   * @param in input CDR stream
   */
  public void _read(org.omg.CORBA.portable.InputStream in)
  {
    // Overwrites value with a newly read packet.
    value = ReplyPacketHelper.read(in);
  }
  
  /**
   * Write ReplyPacket into a marshalled stream
   * @param out output CDR stream
   */
  public void _write(org.omg.CORBA.portable.OutputStream out)
  {
    // A null value fails inside the helper.
    ReplyPacketHelper.write(out, value);
  }
  
  /**
   * Return the ReplyPacket TypeCode
   * @return a TypeCode
   */
  public TypeCode _type()
  {
    // Shares the helper's cached TypeCode.
    return ReplyPacketHelper.type();
  }
}
