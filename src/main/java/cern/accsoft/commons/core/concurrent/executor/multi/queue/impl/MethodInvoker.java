package cern.accsoft.commons.core.concurrent.executor.multi.queue.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.util.ReflectionUtils;

/**
 * Invokes a method on a target object for a {@link Command}. The method is either given as a {@link Method} object
 * (see {@link #setMethodObject(Method)}), which is then invoked as it is, or looked up by name and arguments when the
 * invoker is prepared.
 */
public class MethodInvoker extends org.springframework.util.MethodInvoker {

    /**
     * When null, the invoker falls back to Spring's lookup by target method name and arguments.
     */
    private Method methodObject;

    /**
     * @param methodObject the method to invoke; when null, the method is looked up by the target method name
     */
    public void setMethodObject(Method methodObject) {
        this.methodObject = methodObject;
        if (methodObject != null) {
            // The name is kept in step with the method object. Passing null leaves the earlier
            // name, which prepare() then looks up.
            setTargetMethod(methodObject.getName());
        }
    }

    @Override
    public void prepare() throws ClassNotFoundException, NoSuchMethodException {
        // With a method object, no lookup by name or argument types runs, so unmatched arguments
        // only fail in invoke().
        if (methodObject == null) {
            super.prepare();
        }
    }

    @Override
    public Method getPreparedMethod() {
        return methodObject != null ? methodObject : super.getPreparedMethod();
    }

    @Override
    public boolean isPrepared() {
        return methodObject != null || super.isPrepared();
    }

    @Override
    public Object invoke() throws InvocationTargetException, IllegalAccessException {
        if (methodObject == null) {
            return super.invoke();
        }
        // This makes non-public methods callable too.
        ReflectionUtils.makeAccessible(methodObject);
        return methodObject.invoke(getTargetObject(), getArguments());
    }
}
