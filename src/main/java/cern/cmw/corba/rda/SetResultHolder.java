package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;

/**
 * 
 * Holder class for : SetResult
 */
public final class SetResultHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Internal SetResult value
   */
  public cern.cmw.corba.rda.SetResult value;
  
  /**
   * Default constructor
   */
  public SetResultHolder()
  { }
  
  /**
   * Constructor with value initialisation
   * @param initial the initial value
   */
  public SetResultHolder(SetResult initial)
  {
    // Stores the reference without copying.
    value = initial;
  }
  
  /**
   * Read SetResult from a marshalled stream
   * @param in input CDR stream
   */
  public void _read(org.omg.CORBA.portable.InputStream in)
  {
    // Replaces value with a newly decoded result.
    value = SetResultHelper.read(in);
  }
  
  /**
   * Write SetResult into a marshalled stream
   * @param out output CDR stream
   */
  public void _write(org.omg.CORBA.portable.OutputStream out)
  {
    // A null value fails inside the helper.
    SetResultHelper.write(out, value);
  }
  
  /**
   * Return the SetResult TypeCode
   * @return a TypeCode
   */
  public TypeCode _type()
  {
    // Shares the helper's cached TypeCode.
    return SetResultHelper.type();
  }
}
