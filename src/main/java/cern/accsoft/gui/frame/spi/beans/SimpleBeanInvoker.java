package cern.accsoft.gui.frame.spi.beans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang3.ClassUtils;

/**
 * Invokes a public method, found by its name and the given arguments, on a target object.
 */
public class SimpleBeanInvoker {

    private final Object target;
    private final String methodName;
    private final Object[] args;

    public SimpleBeanInvoker(Object target, String methodName, Object[] args) {
        if (target == null || methodName == null) {
            throw new IllegalArgumentException("Target and method name cannot be null");
        }
        this.target = target;
        this.methodName = methodName;
        // A null argument array becomes an empty one, so only methods without parameters match.
        this.args = args == null ? new Object[0] : args;
    }

    /**
     * Invokes the method.
     * 
     * @return what the method returned
     * @throws NoSuchMethodException if the target has no public method of that name taking these arguments
     * @throws InvocationTargetException wrapping what the method threw
     */
    public Object execute() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = findMethod();
        // For a void method, invoke returns null.
        return method.invoke(target, args);
    }

    private Method findMethod() throws NoSuchMethodException {
        // getMethods lists only public methods, inherited ones included, in no fixed order. If
        // several overloads accept the arguments, whichever comes first is invoked.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(methodName) && accepts(m.getParameterTypes())) {
                return m;
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName + " taking " + args.length
                + " arguments");
    }

    private boolean accepts(Class<?>[] types) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any non-primitive parameter. A non-null one is checked with
            // autoboxing on, so an Integer argument also fits an int parameter.
            if (args[i] == null ? types[i].isPrimitive() : !ClassUtils.isAssignable(args[i].getClass(), types[i], true)) {
                return false;
            }
        }
        return true;
    }
}
