/*
 * Client-side proxy for the switching history server. Each remote method boxes its arguments into
 * an Object array, passes them to the inherited RemoteRef together with a Method object that was
 * looked up once at class load, and casts the returned Object back to the declared type. The
 * static initializer resolves those Method objects through class$, which caches each Class in a
 * static field, so all lookups must succeed before any call is made. Runtime and remote exceptions
 * propagate unchanged, while any other checked exception is wrapped.
 */
package cern.accsoft.timing.tgmserver.switchhis;

import cern.accsoft.timing.gserver.CSAppRemInterface;
import cern.accsoft.timing.tgm.TgmBcdHistory;
import cern.accsoft.timing.tgm.TgmBcdSet;
import cern.accsoft.timing.tgm.srv.SrvHistoryInterface;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RMI client stub of SrvSwitchHis: each call is forwarded through the remote reference.
 */

public final class SrvSwitchHis_Stub extends RemoteStub implements CSAppRemInterface, SrvHistoryInterface, Remote {
    private static final long serialVersionUID = 2;

    /**
     * Method handles are resolved once in the static initializer and reused by every call; the
     * trailing number in each name only keeps them apart.
     */
    private static Method $method_getBcdMachineHistory_0;

    private static Method $method_getBcdSetById_1;

    private static Method $method_getBcdSetIds_2;

    private static Method $method_getState_3;

    /**
     * Class caches filled lazily by class$ the first time the initializer needs each type; a null
     * field means that type has not been loaded yet.
     */
    static Class class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface;

    static Class class$java$lang$String;

    static Class class$cern$accsoft$timing$gserver$CSAppRemInterface;

    static {
	try {
	    // getBcdMachineHistory is looked up by a String plus two int parameters (Integer.TYPE is
	    // the primitive int class), matching the interface signature exactly; any mismatch raises
	    // NoSuchMethodException.
	    $method_getBcdMachineHistory_0 = ((class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface == null
		    ? (class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface = class$("cern.accsoft.timing.tgm.srv.SrvHistoryInterface"))
		    : class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface)).getMethod("getBcdMachineHistory",
		    new Class[] {
			    (class$java$lang$String == null
				    ? (class$java$lang$String = class$("java.lang.String"))
				    : class$java$lang$String), Integer.TYPE, Integer.TYPE });
	    $method_getBcdSetById_1 = ((class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface == null
		    ? (class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface = class$("cern.accsoft.timing.tgm.srv.SrvHistoryInterface"))
		    : class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface)).getMethod("getBcdSetById",
		    new Class[] { Integer.TYPE });
	    $method_getBcdSetIds_2 = ((class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface == null
		    ? (class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface = class$("cern.accsoft.timing.tgm.srv.SrvHistoryInterface"))
		    : class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface)).getMethod("getBcdSetIds", new Class[] {
		    Integer.TYPE, Integer.TYPE });
	    $method_getState_3 = ((class$cern$accsoft$timing$gserver$CSAppRemInterface == null
		    ? (class$cern$accsoft$timing$gserver$CSAppRemInterface = class$("cern.accsoft.timing.gserver.CSAppRemInterface"))
		    : class$cern$accsoft$timing$gserver$CSAppRemInterface)).getMethod("getState", new Class[0]);
	} catch (NoSuchMethodException e) {
	    // A missing method is turned into an Error, so class initialization fails and the stub
	    // cannot be used at all.
	    throw new NoSuchMethodError("stub class initialization failed");
	}
    }

    /**
     * RemoteStub keeps the given RemoteRef as ref, which carries every call below to the server.
     */
    public SrvSwitchHis_Stub(RemoteRef ref) {
	super(ref);
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so the static initializer only has
     * to catch NoSuchMethodException.
     */
    static Class class$(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    public TgmBcdHistory[] getBcdMachineHistory(String $param_String_1, int $param_int_2, int $param_int_3)
	    throws RemoteException {
	try {
	    // The int arguments are boxed as Integer because invoke takes an Object array; the long
	    // literal is the per-method value RemoteRef.invoke requires with each call.
	    Object $result = ref.invoke(this, $method_getBcdMachineHistory_0, new Object[] { $param_String_1,
		    new Integer($param_int_2), new Integer($param_int_3) }, 5554439783883621864L);
	    return (TgmBcdHistory[]) $result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    // Only RuntimeException and RemoteException pass through unchanged; any other checked
	    // exception from invoke is wrapped, since the method may declare nothing else.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public TgmBcdSet getBcdSetById(int $param_int_1) throws RemoteException {
	try {
	    Object $result = ref.invoke(this, $method_getBcdSetById_1, new Object[] { new Integer($param_int_1) },
		    -926137091361968316L);
	    return (TgmBcdSet) $result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public int[] getBcdSetIds(int $param_int_1, int $param_int_2) throws RemoteException {
	try {
	    Object $result = ref.invoke(this, $method_getBcdSetIds_2,
		    new Object[] { new Integer($param_int_1), new Integer($param_int_2) }, -6356765975280256164L);
	    return (int[]) $result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public int getState() throws RemoteException {
	try {
	    // A method with no parameters passes null instead of an empty argument array.
	    Object $result = ref.invoke(this, $method_getState_3, null, 905183520575560769L);
	    // The int result comes back boxed, so it is unboxed here; a null reply would throw
	    // NullPointerException.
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
