/*
 * Carries a String array as a CORBA out or inout parameter, with StringArrayHelper supplying the
 * type code and encoding.
 */
package cern.cmw.corba.cmw;

/** 
 * cern/cmw/corba/cmw/StringArrayHolder.java
 */
public final class StringArrayHolder
    implements org.omg.CORBA.portable.Streamable
{
   /* instance variables */
    public String[] value;

   /* constructors */
    public StringArrayHolder()
    {
    }
    
    public StringArrayHolder(String[] initial)
    {
        value = initial;
    }

   /* public operations */
    public org.omg.CORBA.TypeCode _type()
    {
        return cern.cmw.corba.cmw.StringArrayHelper.type();
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        value = cern.cmw.corba.cmw.StringArrayHelper.read(in);
    }

    /**
     * A null value reaches StringArrayHelper.write, which throws NullPointerException when it
     * reads s.length.
     */
    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        cern.cmw.corba.cmw.StringArrayHelper.write(out, value);
    }

}
