package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;

/**
 * 
 * Holder class for : ReplyPacketComposite
 */
public final class ReplyPacketCompositeHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Internal ReplyPacketComposite value
   */
  public cern.cmw.corba.rda.ReplyPacketComposite value;
  
  /**
   * Default constructor
   */
  public ReplyPacketCompositeHolder()
  { }
  
  /**
   * Constructor with value initialisation
   * @param initial the initial value
   */
  public ReplyPacketCompositeHolder(ReplyPacketComposite initial)
  {
    // The holder keeps the given reference, not a copy.
    value = initial;
  }
  
  /**
   * Read ReplyPacketComposite from a marshalled stream
   * @param in input CDR stream
   */
  public void _read(org.omg.CORBA.portable.InputStream in)
  {
    // Replaces value with a freshly built struct each time.
    value = ReplyPacketCompositeHelper.read(in);
  }
  
  /**
   * Write ReplyPacketComposite into a marshalled stream
   * @param out output CDR stream
   */
  public void _write(org.omg.CORBA.portable.OutputStream out)
  {
    // A null value fails inside the helper's write.
    ReplyPacketCompositeHelper.write(out, value);
  }
  
  /**
   * Return the ReplyPacketComposite TypeCode
   * @return a TypeCode
   */
  public TypeCode _type()
  {
    // Shares the helper's cached TypeCode.
    return ReplyPacketCompositeHelper.type();
  }
}
