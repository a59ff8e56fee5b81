package cern.jdve;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers of the style sheets: fields by name (in the class or its superclasses) and
 * bean properties by setter.
 */
final class BeanUtils {
    private BeanUtils() {
    }

    static Field getField(Object bean, String name) {
        // Walks up from the runtime class, so a field declared in a superclass is found too; the
        // lowest declaration of the name wins over a same-named field higher up.
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Lets get and set reach private and protected fields.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + bean.getClass().getName());
    }

    static Object getFieldValue(Object bean, String name) {
        try {
            return getField(bean, name).get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setFieldValue(Object bean, String name, Object value) {
        try {
            getField(bean, name).set(bean, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls the bean's public setter of the property with the value; a bean without such a
     * setter (taking that value) is left as it is.
     */
    static void setProperty(Object bean, String name, Object value) {
        // Bean setter name, e.g. "color" gives "setColor". An empty name throws
        // StringIndexOutOfBoundsException.
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            // Among overloads, the first public setter whose parameter accepts the value is
            // called. getMethods returns methods in no set order, so which of several fitting
            // overloads wins is not fixed.
            if (m.getName().equals(setterName) && m.getParameterCount() == 1
                    && accepts(m.getParameterTypes()[0], value)) {
                try {
                    m.invoke(bean, value);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot set property '" + name + "' of "
                            + bean.getClass().getName(), e);
                }
                return;
            }
        }
    }

    private static boolean accepts(Class<?> type, Object value) {
        if (value == null) {
            // null fits any reference parameter but no primitive one.
            return !type.isPrimitive();
        }
        if (type.isPrimitive()) {
            // A primitive parameter accepts only its own wrapper: int takes an Integer but not a
            // Long, since widening is not checked.
            return MethodType.methodType(type).wrap().returnType().isInstance(value);
        }
        return type.isInstance(value);
    }
}
