/*
 * Wraps one RBACNoPermissionTypes value so it can travel as a CORBA out or inout parameter through
 * the Streamable interface. The type code and all marshalling come from
 * RBACNoPermissionTypesHelper.
 */
package cern.cmw.corba.cmw;

/** 
 * cern/cmw/corba/cmw/RBACNoPermissionTypesHolder.java
 */
public final class RBACNoPermissionTypesHolder
    implements org.omg.CORBA.portable.Streamable
{
   /* instance variables */
    public cern.cmw.corba.cmw.RBACNoPermissionTypes value;

   /* constructors */
    public RBACNoPermissionTypesHolder()
    {
    }
    
    public RBACNoPermissionTypesHolder(cern.cmw.corba.cmw.RBACNoPermissionTypes initial)
    {
        value = initial;
    }

   /* public operations */
    public org.omg.CORBA.TypeCode _type()
    {
        return cern.cmw.corba.cmw.RBACNoPermissionTypesHelper.type();
    }

    /**
     * Replaces value with a newly decoded instance rather than filling in the existing one.
     */
    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        value = cern.cmw.corba.cmw.RBACNoPermissionTypesHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        cern.cmw.corba.cmw.RBACNoPermissionTypesHelper.write(out, value);
    }

}
