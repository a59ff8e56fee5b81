package cern.accsoft.commons.core.concurrent.executor.multi.queue.impl;

import cern.accsoft.commons.core.concurrent.executor.multi.queue.CommandExceptionHandler;
import cern.accsoft.commons.core.concurrent.executor.multi.queue.CommandResultHandler;
import cern.accsoft.commons.core.concurrent.executor.multi.queue.NamedRunnable;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The command is used as a generic container for methods on objects.
 * 
 */
public class Command implements NamedRunnable
{
    private static final Logger LOGGER = LoggerFactory.getLogger(Command.class);

    // The name of the object. This is used by the scheduler to choose the executor.
    private String targetName;
    // The target object is weakly referenced, because executors can exist longer than a device.
    private WeakReference<Object> ref;
    // The target method name.
    private String methodName;
    // The parameter for the method.
    private Object[] methodParams = new Object[0];
    // This handler is invoked with the result of the command.
    private CommandResultHandler resultHandler;
    // This handler is invoked when an execption occurs.
    private CommandExceptionHandler errorHandler;
    // Should the command synchronize the on the command object during the execution.
    // This is usefull when the object should be in state X before executing the command and when
    // the command does not change the state of the object, so it could be - without synchronizing - in state Y when
    // the method is executed.
    private boolean synchronizeOnTarget;

    // The method associated with this command. When this is null, the method will be searched by name.
    // This is usefull for c wrapper, where the methods are always created or when a function should be executed, those
    // name is unknown. When null, the methodName will be used for the execution.
    private Method method;

    // This object is used to hold a hard reference to the target object, so that the
    // garbage collection won't release the target object before the command has been executed.
    // This is useul in cases where the user subscribe an attribute reader in an executor an will update the reader
    // object periodically. When the object falls out of scope, it won't be collect so fast when the command has a
    // reference to it and it won't be update anymore.
    private Object holder;

    public String getMethodName()
    {
        return this.methodName;
    }

    public void setMethodName(String methodName)
    {
        this.methodName = methodName;
    }

    public boolean isSynchronizeOnTarget()
    {
        return this.synchronizeOnTarget;
    }

    public void setSynchronizeOnTarget(boolean synchronizeOnTarget)
    {
        this.synchronizeOnTarget = synchronizeOnTarget;
    }

    public Method getMethod()
    {
        return this.method;
    }

    /**
     * Sets the method object with this command. The method object is use to invoke the method. The method name will be
     * set too.
     * 
     * @param method
     *            The method object.
     */
    public void setMethod(Method method)
    {
        this.method = method;
        // A null method is accepted and leaves methodName untouched, so the command falls back to
        // lookup by the previously set name.
        if (this.method != null)
        {
            this.methodName = this.method.getName();
        }

    }

    public void setTargetName(String targetName)
    {
        this.targetName = targetName;
        // Clearing the method here means a Method set earlier is dropped and the next run resolves
        // the method by methodName against the target.
        this.method = null; // when target name change, method become irrelevant
    }

    public void setTargetObject(Object obj)
    {
        this.setTargetObject(obj, false);
    }

    public void setTargetObject(Object obj, boolean keepReference)
    {
        // The weak reference alone does not keep the target alive; once it is collected, run()
        // only logs a warning and invokes nothing.
        this.ref = new WeakReference<Object>(obj);
        if (keepReference)
        {
            // With keepReference false, a holder from an earlier call is kept, so the old object
            // stays strongly reachable.
            this.holder = obj;
        }
    }

    public void setMethodParams(Object[] methodParams)
    {
        // The array is stored as given, so changes the caller makes to it later are seen by the
        // next run.
        this.methodParams = methodParams;
    }

    public void setResultHandler(CommandResultHandler resultHandler)
    {
        this.resultHandler = resultHandler;
    }

    public void setErrorHandler(CommandExceptionHandler errorHandler)
    {
        this.errorHandler = errorHandler;
    }

    /**
     * Creates an empty command invoker.
     */
    public Command()
    {
        // nothing to do
    }

    /**
     * Creates the command with the given target object, method name, method parameter and error handler, but without
     * a result-handler.
     * 
     * @param target
     *            The target object, whose method will be invoked.
     * @param methodName
     *            The name of the method.
     * @param methodParams
     *            The method parameters.
     * @param errorHandler
     *            The error handler.
     */
    public Command(Object target, String methodName, Object[] methodParams, CommandExceptionHandler errorHandler)
    {
        // Commands built without an explicit sync flag synchronize on the target by default.
        this(target, methodName, methodParams, errorHandler, null, true);
    }

    /**
     * Creates the command with the given target object, method name, method parameter and error handler, but without
     * a result-handler.
     * 
     * @param target
     *            The target object, whose method will be invoked.
     * @param methodName
     *            The name of the method.
     * @param methodParams
     *            The method parameters.
     * @param errorHandler
     *            The error handler.
     * @param sync
     *            Whether to synchronize on the target during execution.
     */
    public Command(Object target, String methodName, Object[] methodParams, CommandExceptionHandler errorHandler,
            boolean sync)
    {
        this(target, methodName, methodParams, errorHandler, null, sync);
    }

    /**
     * Creates the command with the given target object, method name and method parameter. Additional to those
     * given parameter, a result and error handler can be specified.
     * 
     * @param target
     *            The target object, whose method will be invoked.
     * @param methodName
     *            The name of the method.
     * @param methodParams
     *            The method parameters.
     * @param errorHandler
     *            The error handler.
     * @param resultHandler
     *            The result handler.
     * @param sync
     *            Whether to synchronize on the target during execution.
     */
    public Command(Object target, String methodName, Object[] methodParams,
            CommandExceptionHandler errorHandler, CommandResultHandler resultHandler, boolean sync)
    {
        // The target must be non-null at construction, but it may still be collected before run()
        // is called.
        if (target == null || methodName == null)
        {
            throw new IllegalArgumentException("Target and method name cannot be null");
        }

        this.errorHandler = errorHandler;
        this.ref = new WeakReference<Object>(target);
        this.methodName = methodName;
        // A null params array is stored as is, replacing the empty-array default; how it is
        // treated is left to MethodInvoker.
        this.methodParams = methodParams;
        this.resultHandler = resultHandler;
        this.synchronizeOnTarget = sync;
    }

    /**
     * Creates the command with the given target object, target name, method name, method parameter and error handler,
     * but without a result-handler.
     * 
     * @param target
     *            The target object, whose method will be invoked.
     * @param targetName
     *            The name of the object.
     * @param methodName
     *            The name of the method.
     * @param methodParams
     *            The method parameters.
     * @param errorHandler
     *            The error handler.
     */
    public Command(Object target, String targetName, String methodName, Object[] methodParams,
            CommandExceptionHandler errorHandler)
    {
        this(target, targetName, methodName, methodParams, errorHandler, null, true);
    }

    /**
     * Creates the command with the given target object, target name, method name and method parameter. Additional to
     * those given parameter, a result and error handler can be specified.
     * 
     * @param target
     *            The target object, whose method will be invoked.
     * @param targetName
     *            The name of the object.
     * @param methodName
     *            The name of the method.
     * @param methodParams
     *            The method parameters.
     * @param errorHandler
     *            The error handler.
     * @param resultHandler
     *            The result handler.
     * @param sync
     *            Whether to synchronize on the target during execution.
     */
    public Command(Object target, String targetName, String methodName, Object[] methodParams,
            CommandExceptionHandler errorHandler, CommandResultHandler resultHandler, boolean sync)
    {
        // targetName is set after delegation because the delegate constructor does not take it;
        // leaving it null makes getName() fall back to the target's toString().
        this(target, methodName, methodParams, errorHandler, resultHandler, sync);
        this.targetName = targetName;
    }

    /**
     * Creates the command with the given target object, method, method parameter and error handler, but without a
     * result-handler.
     * 
     * @param target
     *            The target object, whose method will be invoked.
     * @param method
     *            The method.
     * @param methodParams
     *            The method parameters.
     * @param errorHandler
     *            The error handler.
     */
    public Command(Object target, Method method, Object[] methodParams, CommandExceptionHandler errorHandler)
    {
        this(target, method, methodParams, errorHandler, null, true);
    }

    /**
     * Creates the command with the given target object, method, method parameter and error handler, but without a
     * result-handler.
     * 
     * @param target
     *            The target object, whose method will be invoked.
     * @param method
     *            The method.
     * @param methodParams
     *            The method parameters.
     * @param errorHandler
     *            The error handler.
     * @param sync
     *            Whether to synchronize on the target during execution.
     */
    public Command(Object target, Method method, Object[] methodParams, CommandExceptionHandler errorHandler,
            boolean sync)
    {
        this(target, method, methodParams, errorHandler, null, sync);
    }

    /**
     * Creates the command with the given target object, method and method parameter. Additional to those
     * given parameter, a result and error handler can be specified.
     * 
     * @param target
     *            The target object, whose method will be invoked.
     * @param method
     *            The method.
     * @param methodParams
     *            The method parameters.
     * @param errorHandler
     *            The error handler.
     * @param resultHandler
     *            The result handler.
     * @param sync
     *            Whether to synchronize on the target during execution.
     */
    public Command(Object target, Method method, Object[] methodParams,
            CommandExceptionHandler errorHandler, CommandResultHandler resultHandler, boolean sync)
    {
        if (target == null || method == null)
        {
            throw new IllegalArgumentException("Target and method name cannot be null");
        }

        this.errorHandler = errorHandler;
        this.ref = new WeakReference<Object>(target);
        this.method = method;
        this.methodName = method.getName();
        this.methodParams = methodParams;
        this.resultHandler = resultHandler;
        this.synchronizeOnTarget = sync;
    }

    /**
     * Creates the command with the given target object, target name, method, method parameter and error handler, but
     * without a result-handler.
     * 
     * @param target
     *            The target object, whose method will be invoked.
     * @param targetName
     *            The name of the object.
     * @param method
     *            The method.
     * @param methodParams
     *            The method parameters.
     * @param errorHandler
     *            The error handler.
     */
    public Command(Object target, String targetName, Method method, Object[] methodParams,
            CommandExceptionHandler errorHandler)
    {
        this(target, targetName, method, methodParams, errorHandler, null, true);
    }

    /**
     * Creates the command with the given target object, target name, method and method parameter. Additional to those
     * given parameter, a result and error handler can be specified.
     * 
     * @param target
     *            The target object, whose method will be invoked.
     * @param targetName
     *            The name of the object.
     * @param method
     *            The method.
     * @param methodParams
     *            The method parameters.
     * @param errorHandler
     *            The error handler.
     * @param resultHandler
     *            The result handler.
     * @param sync
     *            Whether to synchronize on the target during execution.
     */
    public Command(Object target, String targetName, Method method, Object[] methodParams,
            CommandExceptionHandler errorHandler, CommandResultHandler resultHandler, boolean sync)
    {
        this(target, method, methodParams, errorHandler, resultHandler, sync);
        this.targetName = targetName;
    }

    /**
     * Executes the command.
     */
    @Override
    public void run()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Running command - start");
        }
        try
        {
            // The target is fetched into a local strong reference first, so it cannot be collected
            // between this null check and the invocation.
            Object target = ref.get();
            if (target != null)
            {
                if (synchronizeOnTarget)
                {
                    // Holding the target's monitor makes this call mutually exclusive with any
                    // other code that synchronizes on the same object, including other commands
                    // with the flag set.
                    synchronized (target)
                    {
                        invokeMethod(target, methodName, method, methodParams);
                    }
                }
                else
                {
                    invokeMethod(target, methodName, method, methodParams);
                }
            }
            else
            {
                if (LOGGER.isWarnEnabled())
                {
                    LOGGER.warn("Target object [" + targetName + "] has been released!");
                }
            }
        }
        catch (Exception ex)
        {
            // Checked reflection errors, configuration RuntimeExceptions and exceptions thrown by
            // the result handler all arrive here.
            handleExeption(ex);
        }
    }

    /**
     * Returns the name of the method, which should be invoked.
     * 
     * @return The name of the method.
     */
    public String getTargetMethod()
    {
        return methodName;
    }

    /**
     * Returns the paramer for the method.
     * 
     * @return The method parameters.
     */
    public Object[] getMethodParams()
    {
        return methodParams;
    }

    /**
     * Returns the target object.
     * 
     * @return The target object.
     */
    public Object getTargetObject()
    {
        // Returns null once the target has been collected, unless a strong holder was kept.
        return ref.get();
    }

    /**
     * Returns the name of the object. If the name is not set, the target object toString() method will be invoked and
     * the result will be returned.
     * 
     * @return The name of the object.
     */
    public String getTargetName()
    {
        // The name is also the key that MultiQueueExecutorImpl uses to pick an executor. Unnamed
        // commands for the same target share an executor only while its toString() stays stable.
        if (targetName != null)
        {
            return targetName;
        }
        Object target = ref.get();
        if (target != null)
        {
            return target.toString();
        }
        // A null name here still works as a map key in the synchronized HashMap, so all commands
        // with collected targets share one executor.
        return null;
    }

    /**
     * Returns the result-handler.
     * 
     * @return The result-handler.
     */
    public CommandResultHandler getResultHandler()
    {
        return resultHandler;
    }

    /**
     * Returns the error-handler.
     * 
     * @return The error-handler.
     */
    public CommandExceptionHandler getErrorHandler()
    {
        return errorHandler;
    }

    /**
     * This method invokes the method of the target object.
     * 
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    protected void invokeMethod(Object target, String methodName, Method method, Object[] params)
            throws InvocationTargetException, IllegalAccessException
    {
        MethodInvoker methodInvoker = createMethodInvoker(target, methodName, method, params);
        // The result handler is called only after the invocation succeeds. If synchronizeOnTarget
        // is set, it still runs under the target's lock.
        Object result = methodInvoker.invoke();

        // if there is a result handler, call it.
        if (resultHandler != null)
        {
            resultHandler.processResult(result);
        }
    }

    /**
     * Creates the method invoker. This can be overridden, for example when, for any reason the arguments passed to
     * the method have to be changed.
     * 
     * @param target
     * @param targetMethod
     * @param method
     * @param params
     * @return The method invoker for the command
     */
    protected MethodInvoker createMethodInvoker(Object target, String targetMethod, Method method, Object[] params)
    {
        MethodInvoker mi = new MethodInvoker();
        mi.setTargetObject(target);
        mi.setTargetMethod(targetMethod);
        mi.setMethodObject(method);
        mi.setArguments(params);

        try
        {
            // Lookup failures are wrapped as unchecked exceptions, so run() sends them to
            // handleExeption like any invocation error.
            mi.prepare();
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException("Error in configuration", e);
        }
        catch (NoSuchMethodException e)
        {
            throw new RuntimeException("Error in configuration", e);
        }
        
        return mi;
    }

    /**
     * This method is called when an exception occurs while executing the command.
     */
    protected void handleExeption(Exception ex)
    {
        if (LOGGER.isErrorEnabled())
        {
            LOGGER.error("Exception occured", ex);
        }
        if (errorHandler != null)
        {
            errorHandler.handleException(ex);
        }
        else
        {
            // Without an error handler, the exception is logged and then rethrown wrapped, so it
            // reaches the executor thread that runs this command.
            throw new RuntimeException(ex);
        }
    }

    /* @see cern.accsoft.commons.core.concurrent.executor.multi.queue.NamedRunnable#getName() */
    @Override
    public String getName()
    {
        return getTargetName();
    }
}
