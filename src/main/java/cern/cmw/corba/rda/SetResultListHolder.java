package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;

/**
 * 
 * Holder class for : SetResultList
 */
public final class SetResultListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Internal SetResult[] value
   */
  public cern.cmw.corba.rda.SetResult [] value;
  
  /**
   * Default constructor
   */
  public SetResultListHolder()
  { }
  
  /**
   * Constructor with value initialisation
   * @param initial the initial value
   */
  public SetResultListHolder(SetResult [] initial)
  {
    // Keeps the caller's array reference.
    value = initial;
  }
  
  /**
   * Read SetResultList from a marshalled stream
   * @param in input CDR stream
   */
  public void _read(org.omg.CORBA.portable.InputStream in)
  {
    // Replaces value with a newly allocated array.
    value = SetResultListHelper.read(in);
  }
  
  /**
   * Write SetResultList into a marshalled stream
   * @param out output CDR stream
   */
  public void _write(org.omg.CORBA.portable.OutputStream out)
  {
    // A null value fails in the helper.
    SetResultListHelper.write(out, value);
  }
  
  /**
   * Return the SetResultList TypeCode
   * @return a TypeCode
   */
  public TypeCode _type()
  {
    // Shares the helper's cached TypeCode.
    return SetResultListHelper.type();
  }
}
