/*
 * Client-side proxy for a CSManager bound in the RMI registry. Each interface method forwards to
 * RemoteRef.invoke with the matching cached Method object and casts the returned value. The Method
 * objects are looked up once in a static block when the class loads.
 */
package cern.accsoft.timing.gserver;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class AbstractCSManager_Stub
    extends RemoteStub
    implements CSManager, Remote
{
    private static final long serialVersionUID = 2;

    /**
     * Resolved once from CSManager and shared by all instances.
     */
    private static Method $method_getRemoteSrvApplicNames_0;
    private static Method $method_getSystemInfo_1;

     // Cached class of the CSManager interface
    private static Class csManagerClass;

    static
    {
        try
        {
            // Both methods take no arguments, hence the empty parameter array; a missing method
            // makes class initialization fail with NoSuchMethodError.
            $method_getRemoteSrvApplicNames_0 = (csManagerClass!=null ? csManagerClass : (csManagerClass = classForName("cern.accsoft.timing.gserver.CSManager"))).getMethod("getRemoteSrvApplicNames", new Class[0]);
            $method_getSystemInfo_1 = (csManagerClass!=null ? csManagerClass: (csManagerClass = classForName("cern.accsoft.timing.gserver.CSManager"))).getMethod("getSystemInfo", new Class[0]);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    public AbstractCSManager_Stub(RemoteRef ref)
    {
        super(ref);
    }

    static Class classForName( String className)
    {
        // A missing class is turned into an Error, so the static block needs no
        // ClassNotFoundException handler.
        try {return Class.forName(className);}
        catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
     }


    public String[] getRemoteSrvApplicNames() throws RemoteException
    {
        try
        {
            // No arguments are sent, so the parameter array is null.
            Object $result = ref.invoke(this, $method_getRemoteSrvApplicNames_0, null, 2496605276636011219L);
            return ((String[]) $result);
        }
        catch (RuntimeException e) { throw e;}
        catch (RemoteException e) {throw e;}
        catch (Exception e) {throw new UnexpectedException("undeclared checked exception", e);}
    }


    public CSSystemInfo getSystemInfo() throws RemoteException
    {
        try
        {
            Object $result = ref.invoke(this, $method_getSystemInfo_1, null, -5665479011552346247L);
            return ((CSSystemInfo) $result);
        }
                catch (RuntimeException e) { throw e;}
        catch (RemoteException e) {throw e;}
        catch (Exception e) {throw new UnexpectedException("undeclared checked exception", e);}
    }
}
