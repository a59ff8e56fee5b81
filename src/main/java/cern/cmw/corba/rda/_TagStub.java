package cern.cmw.corba.rda;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * Client-side CORBA stub for the Tag interface, which has no operations, only key-name constants.
 */
public class _TagStub extends ObjectImpl
    implements Tag
{
    /**
     * Tag has no operations, so this id is all the stub reports.
     */
    private String[] __ids = {"IDL:rda/Tag:1.0"};

    public String[] _ids()
    {
        return __ids;
    }

    public static final Class _opsClass = TagOperations.class;
}
