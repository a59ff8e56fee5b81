package cern.accsoft.gui.util.beans;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads and writes JavaBean properties by name.
 */
public final class BeanUtils {

    private BeanUtils() {
    }

    /**
     * @return the type of the named property of the bean class
     * @throws IllegalArgumentException if the class has no such property
     */
    public static Class<?> getPropertyType(Class<?> beanClass, String propertyName) {
        return getDescriptor(beanClass, propertyName).getPropertyType();
    }

    /**
     * @return the value of the named property of the bean
     * @throws IllegalArgumentException if the property is unknown or can't be read
     */
    public static Object getValue(Object bean, String propertyName) {
        // A null bean throws NullPointerException here, before any lookup.
        Method getter = getDescriptor(bean.getClass(), propertyName).getReadMethod();
        if (getter == null) {
            throw new IllegalArgumentException("Property " + propertyName + " of " + bean.getClass().getName()
                    + " is not readable");
        }
        return invoke(getter, bean);
    }

    /**
     * Sets the named property of the bean.
     * 
     * @throws IllegalArgumentException if the property is unknown, can't be written or the value has the wrong type
     */
    public static void setValue(Object bean, String propertyName, Object value) {
        Method setter = getDescriptor(bean.getClass(), propertyName).getWriteMethod();
        if (setter == null) {
            throw new IllegalArgumentException("Property " + propertyName + " of " + bean.getClass().getName()
                    + " is not writable");
        }
        // Method.invoke itself throws IllegalArgumentException for a value of the wrong type, or
        // for null given to a primitive setter. That exception reaches the caller unchanged.
        invoke(setter, bean, value);
    }

    private static PropertyDescriptor getDescriptor(Class<?> beanClass, String propertyName) {
        try {
            // Names match exactly and case-sensitively, so "Name" won't find a property "name". An
            // unknown name and a failed introspection both end in IllegalArgumentException.
            for (PropertyDescriptor pd : Introspector.getBeanInfo(beanClass).getPropertyDescriptors()) {
                if (pd.getName().equals(propertyName)) {
                    return pd;
                }
            }
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException("Cannot introspect " + beanClass.getName(), e);
        }
        throw new IllegalArgumentException("No property " + propertyName + " in " + beanClass.getName());
    }

    private static Object invoke(Method method, Object bean, Object... args) {
        try {
            return method.invoke(bean, args);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot access " + method, e);
        } catch (InvocationTargetException e) {
            // Runtime exceptions from the getter or setter pass through unchanged. Checked
            // exceptions and errors are wrapped in IllegalStateException, with the original kept
            // as the cause.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(method + " failed", cause);
        }
    }
}
