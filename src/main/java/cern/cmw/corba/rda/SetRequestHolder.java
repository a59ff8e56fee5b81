package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;

/**
 * 
 * Holder class for : SetRequest
 */
public final class SetRequestHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Internal SetRequest value
   */
  public cern.cmw.corba.rda.SetRequest value;
  
  /**
   * Default constructor
   */
  public SetRequestHolder()
  { }
  
  /**
   * Constructor with value initialisation
   * @param initial the initial value
   */
  public SetRequestHolder(SetRequest initial)
  {
    // Stores the reference without copying.
    value = initial;
  }
  
  /**
   * Read SetRequest from a marshalled stream
   * @param in input CDR stream
   */
  public void _read(org.omg.CORBA.portable.InputStream in)
  {
    // Replaces value with a freshly decoded request.
    value = SetRequestHelper.read(in);
  }
  
  /**
   * Write SetRequest into a marshalled stream
   * @param out output CDR stream
   */
  public void _write(org.omg.CORBA.portable.OutputStream out)
  {
    // A null value fails inside the helper.
    SetRequestHelper.write(out, value);
  }
  
  /**
   * Return the SetRequest TypeCode
   * @return a TypeCode
   */
  public TypeCode _type()
  {
    // Shares the helper's cached TypeCode.
    return SetRequestHelper.type();
  }
}
