/*
 * Client-side proxy for the remote event service that forwards getEventHistory and getState
 * through the RemoteRef held by RemoteStub. It names the target of each call with a Method object,
 * resolved once in the static initializer, and a fixed method hash. Arguments are packed into an
 * Object array, and the reply is cast back to the declared return type.
 */
package cern.accsoft.timing.tgmserver.evt;

import cern.accsoft.timing.gserver.CSAppRemInterface;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventFilter;
import cern.accsoft.timing.tgm.srv.SrvEventInterface;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class SrvEvent_Stub extends RemoteStub implements CSAppRemInterface, SrvEventInterface, Remote {
    private static final long serialVersionUID = 2L;
    
    private static Method $method_getEventHistory_0;
    private static Method $method_getState_1;
    
    static Class srvEventInterfaceClass;
    static Class tgmEventFilterClass;
    static Class csAppRemInterfaceClass;
    
    static {
	try {
	    $method_getEventHistory_0 = (srvEventInterfaceClass != null ? srvEventInterfaceClass : (srvEventInterfaceClass = loadClass("cern.accsoft.timing.tgm.srv.SrvEventInterface"))).getMethod("getEventHistory", new Class[] {(tgmEventFilterClass != null ? tgmEventFilterClass : (tgmEventFilterClass = loadClass("cern.accsoft.timing.tgm.TgmEventFilter"))), Integer.TYPE});
	    $method_getState_1 = (csAppRemInterfaceClass != null ? csAppRemInterfaceClass : (csAppRemInterfaceClass = loadClass("cern.accsoft.timing.gserver.CSAppRemInterface"))).getMethod("getState", new Class[] {});
	} catch (NoSuchMethodException e) {
	    // A missing method becomes an Error during class initialization, so the stub class cannot
	    // be used at all.
	    throw new NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    public SrvEvent_Stub(RemoteRef ref) { super(ref); }
    
    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    public TgmEvent[] getEventHistory(TgmEventFilter filter, int aSearchRange) throws RemoteException {
	try {
	    // The int is boxed so it fits the Object array; the long is the hash the remote side uses
	    // to select the method.
	    Object $result = ref.invoke(this, $method_getEventHistory_0, new Object[] {filter, new Integer(aSearchRange)}, -9137517572414111115L);
	    return ((TgmEvent[]) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    // Checked exceptions not declared by the interface are wrapped in UnexpectedException,
	    // itself a RemoteException.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public int getState() throws RemoteException {
	try {
	    // No arguments, so null is passed instead of an array.
	    Object $result = ref.invoke(this, $method_getState_1, null, 905183520575560769L);
	    // The remote int comes back boxed as an Integer.
	    return ((Integer) $result).intValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
