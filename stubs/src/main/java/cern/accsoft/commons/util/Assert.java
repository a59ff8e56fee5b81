// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.util.Collection;
import java.util.Map;

/** Argument and state checks: each throws IllegalArgumentException (IllegalStateException for state) when it fails. */
public final class Assert {

    private Assert() {
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isTrue(boolean expression) {
        isTrue(expression, "[Assertion failed] - this expression must be true");
    }

    public static void state(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static void isNull(Object object, String message) {
        isTrue(object == null, message);
    }

    public static void isNull(Object object) {
        isNull(object, "[Assertion failed] - the object argument must be null");
    }

    public static void notNull(Object object, String message) {
        isTrue(object != null, message);
    }

    public static void notNull(Object object) {
        notNull(object, "[Assertion failed] - this argument is required; it must not be null");
    }

    public static void argNotNull(Object object, String argumentName) {
        notNull(object, "Argument '" + argumentName + "' must not be null");
    }

    public static void hasLength(String text, String message) {
        isTrue(text != null && !text.isEmpty(), message);
    }

    public static void hasLength(String text) {
        hasLength(text, "[Assertion failed] - this String argument must have length; it must not be null or empty");
    }

    public static void hasText(String text, String message) {
        isTrue(StringUtils.hasText(text), message);
    }

    public static void hasText(String text) {
        hasText(text, "[Assertion failed] - this String argument must have text; it must not be null, empty, or blank");
    }

    public static void argHasText(String text, String argumentName) {
        hasText(text, "Argument '" + argumentName + "' must not be null, empty or blank");
    }

    public static void isNumber(double value, String message) {
        isTrue(!Double.isNaN(value) && !Double.isInfinite(value), message);
    }

    public static void argIsNumber(double value, String argumentName) {
        isNumber(value, "Argument '" + argumentName + "' must be a finite number, but is " + value);
    }

    public static void isInstanceOf(Class<?> type, Object object, String message) {
        notNull(type, "Type to check against must not be null");
        isTrue(type.isInstance(object), message + ": object of class ["
                + (object == null ? "null" : object.getClass().getName()) + "] must be an instance of " + type);
    }

    public static void notEmpty(Collection<?> collection, String message) {
        isTrue(collection != null && !collection.isEmpty(), message);
    }

    public static void notEmpty(Collection<?> collection) {
        notEmpty(collection, "[Assertion failed] - this collection must not be empty");
    }

    public static void notEmpty(Map<?, ?> map, String message) {
        isTrue(map != null && !map.isEmpty(), message);
    }

    public static void notEmpty(Object[] array, String message) {
        isTrue(array != null && array.length > 0, message);
    }

    public static void notNullElements(Collection<?> collection, String message) {
        if (collection != null) {
            for (Object element : collection) {
                notNull(element, message);
            }
        }
    }

    public static void notNullElements(Object[] array, String message) {
        if (array != null) {
            for (Object element : array) {
                notNull(element, message);
            }
        }
    }
}
