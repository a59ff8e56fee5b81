/*
 * Carries a short array as a CORBA out or inout parameter, with the type code and encoding
 * supplied by ShortArrayHelper.
 */
package cern.cmw.corba.cmw;

/** 
 * cern/cmw/corba/cmw/ShortArrayHolder.java
 */
public final class ShortArrayHolder
    implements org.omg.CORBA.portable.Streamable
{
   /* instance variables */
    public short[] value;

   /* constructors */
    public ShortArrayHolder()
    {
    }
    
    public ShortArrayHolder(short[] initial)
    {
        value = initial;
    }

   /* public operations */
    public org.omg.CORBA.TypeCode _type()
    {
        return cern.cmw.corba.cmw.ShortArrayHelper.type();
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        value = cern.cmw.corba.cmw.ShortArrayHelper.read(in);
    }

    /**
     * If value is still null, as after the no-argument constructor, ShortArrayHelper.write throws
     * NullPointerException on s.length.
     */
    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        cern.cmw.corba.cmw.ShortArrayHelper.write(out, value);
    }

}
