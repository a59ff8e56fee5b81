/*
 * Client-side proxy for the history service. Each remote method boxes its arguments and hands
 * them, with a cached reflective Method, to the RemoteRef that RemoteStub keeps. It then casts the
 * returned Object back to the declared result type. The four Method objects are looked up once in
 * the static initializer, which must succeed before any call can be made. Besides the three
 * history queries, the proxy also forwards getState. Runtime and remote exceptions pass through
 * unchanged; any other checked exception is wrapped in UnexpectedException.
 */
package cern.accsoft.timing.tgmserver.his;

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

public final class SrvHistory_Stub extends RemoteStub implements CSAppRemInterface, SrvHistoryInterface, Remote {

	  private static final long serialVersionUID = 2L;

	  /**
	   * Set once by the static block below and shared by every stub instance and every call.
	   */
	  private static Method $method_getBcdMachineHistory_0;
	  private static Method $method_getBcdSetById_1;
	  private static Method $method_getBcdSetIds_2;
	  private static Method $method_getState_3;

	  // cached interface classes used for method lookup
	  static Class class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface;
	  /**
	   * Filled lazily by the static block: each field is tested for null, loaded through class$ if
	   * needed and stored, so later lookups reuse the same Class.
	   */
	  static Class class$java$lang$String;
	  static Class class$cern$accsoft$timing$gserver$CSAppRemInterface;
	  
	  static {
	    try {
	      // The parameter types must match the interface signature exactly (String, int, int).
	      // Otherwise getMethod throws NoSuchMethodException and the stub class cannot be
	      // initialised.
	      $method_getBcdMachineHistory_0 = (class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface != null ? class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface : (class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface = SrvHistory_Stub.class$("cern.accsoft.timing.tgm.srv.SrvHistoryInterface"))).getMethod("getBcdMachineHistory", new Class[] { class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = SrvHistory_Stub.class$("java.lang.String")), Integer.TYPE, Integer.TYPE });
	      $method_getBcdSetById_1 = (class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface != null ? class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface : (class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface = SrvHistory_Stub.class$("cern.accsoft.timing.tgm.srv.SrvHistoryInterface"))).getMethod("getBcdSetById", new Class[] { Integer.TYPE });
	      $method_getBcdSetIds_2 = (class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface != null ? class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface : (class$cern$accsoft$timing$tgm$srv$SrvHistoryInterface = SrvHistory_Stub.class$("cern.accsoft.timing.tgm.srv.SrvHistoryInterface"))).getMethod("getBcdSetIds", new Class[] { Integer.TYPE, Integer.TYPE });
	      // getState is looked up on CSAppRemInterface rather than SrvHistoryInterface, and the
	      // empty Class array matches its empty parameter list.
	      $method_getState_3 = (class$cern$accsoft$timing$gserver$CSAppRemInterface != null ? class$cern$accsoft$timing$gserver$CSAppRemInterface : (class$cern$accsoft$timing$gserver$CSAppRemInterface = SrvHistory_Stub.class$("cern.accsoft.timing.gserver.CSAppRemInterface"))).getMethod("getState", new Class[0]);
	    } catch (NoSuchMethodException e) {
	      
	      // A missing method becomes a linkage error, so loading this class fails instead of
	      // leaving a Method field null.
	      throw new NoSuchMethodError("stub class initialization failed");
	    }
	  }

	  /**
	   * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can be
	   * used inside the static initializer.
	   */
	  static Class class$(String className) {
	    try {
	      return Class.forName(className);
	    } catch ( ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }

	  // constructors
	  public SrvHistory_Stub(RemoteRef ref) {
	    // RemoteStub keeps this reference as ref, and every remote method below calls invoke on
	    // it.
	    super(ref);
	  }
	  
	  // methods from remote interfaces

	  // implementation of getBcdMachineHistory(String, int, int)
	  public TgmBcdHistory[] getBcdMachineHistory(String $param_String_1, int $param_int_2, int $param_int_3)
	    throws RemoteException
	  {
	    try {
	      // The ints are boxed because invoke takes an Object array, and the result comes back as
	      // a plain Object.
	      Object $result = ref.invoke(this, $method_getBcdMachineHistory_0, new Object[] { $param_String_1, new Integer($param_int_2), new Integer($param_int_3) }, 5554439783883621864L);
	      // If the remote side returns another type, the cast throws ClassCastException; that is a
	      // RuntimeException, so the first catch rethrows it unchanged.
	      return ((TgmBcdHistory[])$result);
	    } catch (RuntimeException e) {
	      throw e;
	    } catch (RemoteException e) {
	      throw e;
	    } catch (Exception e) {
	      // Only checked exceptions that are not RemoteException reach this branch; wrapping them
	      // keeps the throws clause limited to RemoteException.
	      throw new UnexpectedException("undeclared checked exception", e);
	    }
	  }

	  // implementation of getBcdSetById(int)
	  public TgmBcdSet getBcdSetById(int $param_int_1)
	    throws RemoteException
	  {
	    try {
	      Object $result = ref.invoke(this, $method_getBcdSetById_1, new Object[] { new Integer($param_int_1) }, -926137091361968316L);
	      return ((TgmBcdSet)$result);
	    } catch (RuntimeException e) {
	      throw e;
	    } catch (RemoteException e) {
	      throw e;
	    } catch (Exception e) {
	      throw new UnexpectedException("undeclared checked exception", e);
	    }
	  }

	  // implementation of getBcdSetIds(int, int)
	  public int[] getBcdSetIds(int $param_int_1, int $param_int_2)
	    throws RemoteException
	  {
	    try {
	      Object $result = ref.invoke(this, $method_getBcdSetIds_2, new Object[] { new Integer($param_int_1), new Integer($param_int_2) }, -6356765975280256164L);
	      return ((int[])$result);
	    } catch (RuntimeException e) {
	      throw e;
	    } catch (RemoteException e) {
	      throw e;
	    } catch (Exception e) {
	      throw new UnexpectedException("undeclared checked exception", e);
	    }
	  }

	  // implementation of getState()
	  public int getState()
	    throws RemoteException
	  {
	    try {
	      // Null is passed as the argument array because getState takes no parameters.
	      Object $result = ref.invoke(this, $method_getState_3, null, 905183520575560769L);
	      // The remote int arrives boxed as an Integer and is unboxed here; a null result would
	      // throw NullPointerException.
	      return ((Integer)$result).intValue();
	    } catch (RuntimeException e) {
	      throw e;
	    } catch (RemoteException e) {
	      throw e;
	    } catch (Exception e) {
	      throw new UnexpectedException("undeclared checked exception", e);
	    }
	  }
	}
