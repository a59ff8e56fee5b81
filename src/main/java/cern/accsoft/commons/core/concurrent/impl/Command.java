package cern.accsoft.commons.core.concurrent.impl;

import cern.accsoft.commons.core.concurrent.executor.multi.queue.CommandExceptionHandler;
import cern.accsoft.commons.core.concurrent.executor.multi.queue.CommandResultHandler;
import cern.accsoft.commons.core.concurrent.executor.multi.queue.NamedRunnable;
import cern.accsoft.commons.core.concurrent.executor.multi.queue.impl.MethodInvoker;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * specialized runnable type which supports the invocation of a method on a target object, and the handling of any
 * exception that might be thrown.
 * </p>
 * <p>
 * The complete purpose is to have a runnable where an error handler can be set, which also includes the code where the
 * exception should be handled.
 * </p>
 */
@Deprecated
public class Command implements NamedRunnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(Command.class);

    private String targetName;
    /**
     * Held weakly so that a queued command does not keep its target alive; run() only logs a
     * warning once the target has been collected.
     */
    private WeakReference<Object> ref;
    private String methodName;
    private Object[] methodParams = new Object[] {};
    private CommandResultHandler resultHandler;
    private CommandExceptionHandler errorHandler;
    private boolean synchronizeOnTarget;

    /**
     * When null, the method is looked up by methodName each time a MethodInvoker is prepared.
     */
    private Method method;

    // Hold a strong reference , used when no references are available
    // (e.g. Inlined in executor(Runnable))
    private Object holder;

    /**
     * @return the name of the method
     */
    public String getMethodName() {
	return methodName;
    }

    /**
     * @param methodName the name of the method
     */
    public void setMethodName(String methodName) {
	this.methodName = methodName;
    }

    /**
     * @return true if invocation should be synchronized on target object, false otherwise
     */
    public boolean isSynchronizeOnTarget() {
	return synchronizeOnTarget;
    }

    /**
     * @param enabled true if invocation should be synchronized on target object, false otherwise
     */
    public void setSynchronizeOnTarget(boolean enabled) {
	this.synchronizeOnTarget = enabled;
    }

    /**
     * @return the method object to invoke, if any
     */
    public Method getMethod() {
	return method;
    }

    /**
     * Provide a method object. If it is not null, the method name is taken from it as well.
     */
    public void setMethod(Method method) {
	// Setting null clears the method object but keeps the previous methodName, so later runs fall
	// back to lookup by name.
	this.method = method;
	if (this.method != null) {
	    methodName = method.getName();
	}
    }

    public void setTargetName(String targetName) {
	this.targetName = targetName;
	// Force prepare method on next run
	this.method = null;
    }

    public void setTargetObject(Object obj) {
	setTargetObject(obj, false);
    }

    /**
     * @param holdReference if true, holds a strong reference to the object
     */
    public void setTargetObject(Object obj, boolean holdReference) {
	// Replaces any earlier target, but a strong reference held from an earlier call with
	// holdReference true stays in holder.
	this.ref = new WeakReference<Object>(obj);

	// Without this strong reference, an object referenced only by this command can be collected
	// before run() executes.
	if (holdReference) {
	    this.holder = obj;
	}
    }

    public void setMethodParams(Object[] methodParams) {
	this.methodParams = methodParams;
    }

    public void setResultHandler(CommandResultHandler resultHandler) {
	this.resultHandler = resultHandler;
    }

    public void setErrorHandler(CommandExceptionHandler errorHandler) {
	this.errorHandler = errorHandler;
    }

    public Command() {
	// empty constructor, all arguments are set using the setters above
    }

    public Command(Object target, String methodName, Object[] methodParams, CommandExceptionHandler errorHandler) {
	this(target, methodName, methodParams, errorHandler, null, true);
    }

    public Command(Object target, String methodName, Object[] methodParams, CommandExceptionHandler errorHandler,
	    boolean synchronize) {
	this(target, methodName, methodParams, errorHandler, null, synchronize);
    }

    public Command(Object target, String methodName, Object[] methodParams, CommandExceptionHandler errorHandler,
	    CommandResultHandler resultHandler, boolean synchronize) {
	// The name-based constructors check only target and method name, so methodParams and
	// errorHandler may be null.
	if ((target == null) || (methodName == null)) {
	    throw new IllegalArgumentException("Target and method name cannot be null");
	}
	this.errorHandler = errorHandler;
	// No strong reference is kept here, so the caller must keep the target reachable until the
	// command runs.
	this.ref = new WeakReference<Object>(target);
	this.methodName = methodName;
	this.methodParams = methodParams;
	this.resultHandler = resultHandler;
	this.synchronizeOnTarget = synchronize;
    }

    public Command(Object target, String targetName, String methodName, Object[] methodParams,
	    CommandExceptionHandler errorHandler) {
	this(target, targetName, methodName, methodParams, errorHandler, null, true);
    }

    public Command(Object target, String targetName, String methodName, Object[] methodParams,
	    CommandExceptionHandler errorHandler, CommandResultHandler resultHandler, boolean synchronize) {
	this(target, methodName, methodParams, errorHandler, resultHandler, synchronize);
	this.targetName = targetName;
    }

    public Command(Object target, Method method, Object[] methodParams, CommandExceptionHandler errorHandler) {
	this(target, method, methodParams, errorHandler, null, true);
    }

    public Command(Object target, Method method, Object[] methodParams, CommandExceptionHandler errorHandler,
	    boolean synchronize) {
	this(target, method, methodParams, errorHandler, null, synchronize);
    }

    public Command(Object target, Method method, Object[] methodParams, CommandExceptionHandler errorHandler,
	    CommandResultHandler resultHandler, boolean synchronize) {

	if ((target == null) || (method == null)) {
	    throw new IllegalArgumentException("Target and method name cannot be null");
	}
	this.errorHandler = errorHandler;
	this.ref = new WeakReference<Object>(target);
	this.method = method;
	this.methodName = method.getName();
	this.methodParams = methodParams;
	this.resultHandler = resultHandler;
	this.synchronizeOnTarget = synchronize;
    }

    public Command(Object target, String targetName, Method method, Object[] methodParams,
	    CommandExceptionHandler errorHandler) {
	this(target, targetName, method, methodParams, errorHandler, null, true);
    }

    public Command(Object target, String targetName, Method method, Object[] methodParams,
	    CommandExceptionHandler errorHandler, CommandResultHandler resultHandler, boolean synchronize) {
	this(target, method, methodParams, errorHandler, resultHandler, synchronize);
	this.targetName = targetName;
    }

    @Override
    public void run() {

	// The level check skips building log calls when debug logging is off.
	if (LOGGER.isDebugEnabled()) {
	    LOGGER.debug("Running command - start");
	}
	try {
	    // Read once into a local so the target cannot be collected between the null check and the
	    // invocation.
	    Object target = ref.get();

	    if (target != null) {
		// Locking on the target makes this call wait for, and exclude, any other code synchronized
		// on the same object.
		if (synchronizeOnTarget) {
		    synchronized (target) {
			invokeMethod(target, methodName, method, methodParams);
		    }
		} else {
		    invokeMethod(target, methodName, method, methodParams);
		}
	    } else if (LOGGER.isWarnEnabled()) {
		// A collected target is logged, not treated as an error, so neither handler is called.
		LOGGER.warn("Target object [" + targetName + "] has been released!");
	    }
	} catch (Exception ex) {
	    handleExeption(ex);
	}
    }

    public String getTargetMethod() {
	return methodName;
    }

    public Object[] getMethodParams() {
	return methodParams;
    }

    public Object getTargetObject() {
	return ref.get();
    }

    public String getTargetName() {
	// An explicit target name takes priority; otherwise the target's toString() is used, and null
	// once it is collected.
	if (targetName != null) {
	    return targetName;
	}
	Object target = ref.get();
	if (target != null) {
	    return target.toString();
	}
	return null;
    }

    public CommandResultHandler getResultHandler() {
	return resultHandler;
    }

    public CommandExceptionHandler getErrorHandler() {
	return errorHandler;
    }

    protected void invokeMethod(Object target, String methodName, Method method, Object[] params)
	    throws InvocationTargetException, IllegalAccessException {
	MethodInvoker methodInvoker = createMethodInvoker(target, methodName, method, params);
	// The result handler runs on the same thread and, when synchronizing, still inside the lock on
	// the target.
	Object result = methodInvoker.invoke();
	if (this.resultHandler != null) {
	    this.resultHandler.processResult(result);
	}
    }

    /**
     * A new invoker is created and prepared on every run, so a method given by name is looked up
     * again each time.
     */
    protected MethodInvoker createMethodInvoker(Object targetObj, String targetMethod, Method method, Object[] params) {

	MethodInvoker mi = new MethodInvoker();
	mi.setTargetObject(targetObj);
	mi.setTargetMethod(targetMethod);
	mi.setMethodObject(method);
	mi.setArguments(params);
	try {
	    mi.prepare();
	} catch (ClassNotFoundException e) {
	    throw new RuntimeException("Error in configuration", e);
	} catch (NoSuchMethodException e) {
	    throw new RuntimeException("Error in configuration", e);
	}
	return mi;
    }

    /**
     * Logs the exception and passes it on to the error handler, or rethrows it wrapped if no handler is set.
     */
    protected void handleExeption(Exception ex) {
	if (LOGGER.isErrorEnabled()) {
	    LOGGER.error("Exception occured", ex);
	}
	if (errorHandler != null) {
	    errorHandler.handleException(ex);
	} else {
	    // Without an error handler the failure is rethrown from run(), so it reaches the executing
	    // thread.
	    throw new RuntimeException(ex);
	}
    }

    @Override
    public String getName() {
	// This name is the key used by MultiQueueExecutorImpl, so commands with the same name share
	// one queue and run in order.
	return getTargetName();
    }
}
