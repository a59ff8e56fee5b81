/*
 * Wraps a Tag reference as a Streamable, so it can be passed by reference, delegating reading,
 * writing and its type code to TagHelper.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;

/**
 * 
 * Holder class for : Tag
 */
public final class TagHolder implements org.omg.CORBA.portable.Streamable  
{
  public Tag value;
  public TagHolder()
  {
  }
  public TagHolder(Tag initial)
  {
    value = initial;
  }
  public void _read(org.omg.CORBA.portable.InputStream input)
  {
    // TagHelper narrows the read reference, so a non-Tag object raises BAD_PARAM.
    value = TagHelper.read(input);
  }
  public void _write(org.omg.CORBA.portable.OutputStream output)
  {
    TagHelper.write(output, value);
  }
  public TypeCode _type()
  {
    return TagHelper.type();
  }
}
