package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;

/**
 * 
 * Holder class for : ReplyType
 */
public final class ReplyTypeHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Internal ReplyType value
   */
  public cern.cmw.corba.rda.ReplyType value;
  
  /**
   * Default constructor
   */
  public ReplyTypeHolder()
  { }
  
  /**
   * Constructor with value initialisation
   * @param initial the initial value
   */
  public ReplyTypeHolder(ReplyType initial)
  {
    // Keeps the given instance reference.
    value = initial;
  }
  
  /**
   * Read ReplyType from a marshalled stream
   * @param in input CDR stream
   */
  public void _read(org.omg.CORBA.portable.InputStream in)
  {
    // The result is always one of ReplyType's static members.
    value = ReplyTypeHelper.read(in);
  }
  
  /**
   * Write ReplyType into a marshalled stream
   * @param out output CDR stream
   */
  public void _write(org.omg.CORBA.portable.OutputStream out)
  {
    // A null value fails in the helper's write.
    ReplyTypeHelper.write(out, value);
  }
  
  /**
   * Return the ReplyType TypeCode
   * @return a TypeCode
   */
  public TypeCode _type()
  {
    // Shares the helper's cached TypeCode.
    return ReplyTypeHelper.type();
  }
}
