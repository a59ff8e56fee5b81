/*
 * Client-side stub for RBACExceptionType whose _ids reports its single repository ID, while
 * _opsClass names the operations interface used for the Java-to-IDL mapping.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.portable.ObjectImpl;

public class _RBACExceptionTypeStub extends ObjectImpl
    implements RBACExceptionType
{
    // Constructors
    public _RBACExceptionTypeStub() {}
    public String[] _ids()
    {
        return __ids;
    }

    // Data
    private String[] __ids = {"IDL:rda/RBACExceptionType:1.0"};
    // Java-to-IDL operation map
    public static final Class _opsClass = RBACExceptionTypeOperations.class;
}
