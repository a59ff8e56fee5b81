/*
 * Represents status codes 0 to 3 as four shared instances. from_int maps a code to its instance
 * and toString maps an instance to its name. Both throw BAD_PARAM for any other code.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

/***************************************************************************
 * Traffic-light style status codes: {@code GREEN}, {@code YELLOW},
 * {@code RED} and {@code BLUE}.
 ***************************************************************************/
public final class Status
    implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value = -1;
    public static final int _GREEN = 0;
    public static final Status GREEN = new Status(_GREEN);
    public static final int _YELLOW = 1;
    public static final Status YELLOW = new Status(_YELLOW);
    public static final int _RED = 2;
    public static final Status RED = new Status(_RED);
    public static final int _BLUE = 3;
    public static final Status BLUE = new Status(_BLUE);
    public int value()
    {
        return __value;
    }
    /**
     * Returns the existing instance, so Status values can be compared with ==. For example, 2
     * gives RED and 4 throws BAD_PARAM.
     */
    public static Status from_int(int value)
    {
        switch (value) {
        case _GREEN:
            return GREEN;
        case _YELLOW:
            return YELLOW;
        case _RED:
            return RED;
        case _BLUE:
            return BLUE;
         default:
            throw new org.omg.CORBA.BAD_PARAM();
        }
    }
    public String toString()
    {
        switch (__value) {
        case _GREEN:
            return "GREEN";
        case _YELLOW:
            return "YELLOW";
        case _RED:
            return "RED";
        case _BLUE:
            return "BLUE";
         default:
            throw new org.omg.CORBA.BAD_PARAM();
        }
    }
    /**
     * Protected in a final class, so only this package can make further instances.
     */
    protected Status(int value)
    {
        __value = value;
    }
    /**
     * Used by Java serialization to swap a deserialized copy for the shared instance with the same
     * code, keeping == comparisons valid.
     */
    java.lang.Object readResolve()
        throws java.io.ObjectStreamException
    {
        return from_int(value());
    }
}
