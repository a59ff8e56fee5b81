package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;

/**
 * 
 * Holder class for : SetRequestPacket
 */
public final class SetRequestPacketHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Internal SetRequest[] value
   */
  public cern.cmw.corba.rda.SetRequest [] value;
  
  /**
   * Default constructor
   */
  public SetRequestPacketHolder()
  { }
  
  /**
   * Constructor with value initialisation
   * @param initial the initial value
   */
  public SetRequestPacketHolder(SetRequest [] initial)
  {
    // Keeps the caller's array itself.
    value = initial;
  }
  
  /**
   * Read SetRequestPacket from a marshalled stream
   * @param in input CDR stream
   */
  public void _read(org.omg.CORBA.portable.InputStream in)
  {
    // Replaces value with a newly allocated array.
    value = SetRequestPacketHelper.read(in);
  }
  
  /**
   * Write SetRequestPacket into a marshalled stream
   * @param out output CDR stream
   */
  public void _write(org.omg.CORBA.portable.OutputStream out)
  {
    // A null value fails inside the helper.
    SetRequestPacketHelper.write(out, value);
  }
  
  /**
   * Return the SetRequestPacket TypeCode
   * @return a TypeCode
   */
  public TypeCode _type()
  {
    // Shares the helper's cached TypeCode.
    return SetRequestPacketHelper.type();
  }
}
