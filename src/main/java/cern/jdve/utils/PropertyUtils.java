package cern.jdve.utils;

/**
 * Reads typed values out of untyped properties.
 */
public final class PropertyUtils {
    private PropertyUtils() {
    }

    /** The property as a boolean: a Boolean, or a String parsed as one; the default otherwise. */
    public static boolean getBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Any string other than "true" in any case, such as "yes" or "1", gives false, not the
            // default.
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }
}
