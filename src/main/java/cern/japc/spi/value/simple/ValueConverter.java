/*
 * Converts the values that simple values hold between booleans, the numeric primitives, strings
 * and enumeration items. Narrowing to a smaller number goes through a range check on a double or a
 * long and then rounds. convert picks the conversion from a target component class, and
 * convertToPrimitiveArray uses it to build an array typed after its first element. Failures are
 * raised as ValueConversionException, with describe naming the class and value that could not be
 * converted.
 */
package cern.japc.spi.value.simple;

import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ValueConversionException;

import java.lang.reflect.Array;

/**
 * Conversions between the primitive types, strings and enumeration items that simple values hold.
 * Narrowing conversions fail with {@link ValueConversionException} when the value does not fit;
 * floating point values are rounded to the nearest whole number.
 */
public final class ValueConverter {

    private ValueConverter() {
    }

    /**
     * Any non-zero value, NaN included, gives true; only 0.0 and -0.0 give false.
     */
    public static boolean convertToBoolean(double value) {
        return value != 0;
    }

    public static boolean convertToBoolean(String value) {
        // A null string becomes empty, which matches neither word and then fails as a number, so
        // null and blank input throw; case and surrounding spaces are ignored, so " TRUE " gives
        // true, "0" false and "2.5" true.
        String v = value == null ? "" : value.trim();
        if ("true".equalsIgnoreCase(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v)) {
            return false;
        }
        return convertToBoolean(convertToDouble(v));
    }

    /**
     * The range is checked on the unrounded value before rounding, so 127.4 gives 127 while 127.6
     * throws.
     */
    public static byte convertToByte(double value) {
        return (byte) checkRange(value, Byte.MIN_VALUE, Byte.MAX_VALUE, "byte");
    }

    public static short convertToShort(double value) {
        return (short) checkRange(value, Short.MIN_VALUE, Short.MAX_VALUE, "short");
    }

    public static int convertToInt(double value) {
        return (int) checkRange(value, Integer.MIN_VALUE, Integer.MAX_VALUE, "int");
    }

    public static long convertToLong(double value) {
        return checkRange(value, Long.MIN_VALUE, Long.MAX_VALUE, "long");
    }

    public static float convertToFloat(double value) {
        // NaN and the infinities pass through; only finite values larger in magnitude than
        // Float.MAX_VALUE throw, and values in range are rounded to the nearest float by the cast.
        if (!Double.isNaN(value) && !Double.isInfinite(value) && Math.abs(value) > Float.MAX_VALUE) {
            throw new ValueConversionException("Value " + value + " does not fit in a float");
        }
        return (float) value;
    }

    public static double convertToDouble(String value) {
        try {
            // Null input raises the NullPointerException caught below, so it fails with
            // ValueConversionException just like unparsable text.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            throw new ValueConversionException("Cannot convert '" + value + "' to a number");
        }
    }

    public static long convertToLong(String value) {
        try {
            // Integer text is parsed exactly first, keeping longs beyond double precision; other
            // text such as "2.6" falls back to the double path, which range-checks it and rounds
            // it to 3.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return convertToLong(convertToDouble(value));
        }
    }

    /** Reads a held value (boxed number, boolean, string or enumeration) as a double. */
    public static double convertToDouble(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        // Enumeration items and sets are read through their long code or bit mask.
        if (value instanceof EnumItem || value instanceof EnumItemSet) {
            return convertToLong(value);
        }
        if (value instanceof String) {
            return convertToDouble((String) value);
        }
        // Null and every other type end here.
        throw new ValueConversionException("Cannot convert " + describe(value) + " to a number");
    }

    /** Reads a held value as a long, exactly for integral values and enumerations. */
    public static long convertToLong(Object value) {
        // The four integral box types are read exactly; Float, Double and Boolean fall to the last
        // line, where the double is range-checked and rounded, so 2.5f gives 3 and true gives 1.
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof EnumItem) {
            return ((EnumItem) value).getCode();
        }
        if (value instanceof EnumItemSet) {
            return ((EnumItemSet) value).asLong();
        }
        if (value instanceof String) {
            return convertToLong((String) value);
        }
        return convertToLong(convertToDouble(value));
    }

    /** Reads a held value as a boolean: numbers are true when not zero. */
    public static boolean convertToBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return convertToBoolean((String) value);
        }
        // Numbers and enumerations are true when their value or code is non-zero.
        return convertToBoolean(convertToDouble(value));
    }

    /** The text of a held value: enumeration items give their symbol. */
    public static String convertToString(Object value) {
        if (value instanceof EnumItem) {
            return ((EnumItem) value).getString();
        }
        // String.valueOf gives "null" for null and the toString of anything else, EnumItemSet
        // included.
        return String.valueOf(value);
    }

    /**
     * Turns an array of boxed numbers, booleans or strings into the primitive (or String) array of
     * the kind of its first element.
     */
    public static Object convertToPrimitiveArray(Object[] values) {
        // The element type is taken from the first element alone, so an empty array has no type to
        // convert to.
        if (values.length == 0) {
            throw new ValueConversionException("Cannot decide the type of an empty array");
        }
        Object first = values[0];
        Class<?> type;
        if (first instanceof String) {
            type = String.class;
        } else if (first instanceof Boolean) {
            type = Boolean.TYPE;
        } else if (first instanceof Byte) {
            type = Byte.TYPE;
        } else if (first instanceof Short) {
            type = Short.TYPE;
        } else if (first instanceof Integer) {
            type = Integer.TYPE;
        } else if (first instanceof Long) {
            type = Long.TYPE;
        } else if (first instanceof Float) {
            type = Float.TYPE;
        } else if (first instanceof Double) {
            type = Double.TYPE;
        } else {
            throw new ValueConversionException("Cannot convert an array of " + describe(first));
        }
        // Later elements are converted to the first element's type, so {Integer 1, Double 2.7}
        // becomes int[]{1, 3} and a later element that does not fit throws; Array.set unboxes each
        // result into the primitive array.
        Object result = Array.newInstance(type, values.length);
        for (int i = 0; i < values.length; i++) {
            Array.set(result, i, convert(values[i], type, null));
        }
        return result;
    }

    /**
     * Converts one held value to the given component class (a primitive type, String, EnumItem or
     * EnumItemSet); enumerations are looked up in the given holder's type.
     */
    static Object convert(Object value, Class<?> type, AbstractSimpleValue enumSource) {
        // Primitive targets and String are tested first, so they never reach the enumeration
        // cases; any other class takes the value unchanged when it is already an instance, and
        // only then are enumerations looked up, which needs a non-null enumSource.
        if (type == Boolean.TYPE) {
            return convertToBoolean(value);
        } else if (type == Byte.TYPE) {
            // Integral targets go through the exact long reading and then the long range check, so
            // 300 to byte throws while 100 gives 100.
            return convertToByte(convertToLong(value));
        } else if (type == Short.TYPE) {
            return convertToShort(convertToLong(value));
        } else if (type == Integer.TYPE) {
            return convertToInt(convertToLong(value));
        } else if (type == Long.TYPE) {
            return convertToLong(value);
        } else if (type == Float.TYPE) {
            return convertToFloat(convertToDouble(value));
        } else if (type == Double.TYPE) {
            return convertToDouble(value);
        } else if (type == String.class) {
            return convertToString(value);
        } else if (type.isInstance(value)) {
            return value;
        } else if (enumSource != null && type == EnumItem.class) {
            return enumSource.toEnumItem(value);
        } else if (enumSource != null && type == EnumItemSet.class) {
            return enumSource.toEnumItemSet(convertToLong(value));
        }
        // Reached for a class with no conversion, or for an enumeration class when enumSource is
        // null.
        throw new ValueConversionException("Cannot convert " + describe(value) + " to " + type.getSimpleName());
    }

    /**
     * Rejects NaN and values beyond either end, infinities included, then rounds half up: 2.5
     * gives 3 and -2.5 gives -2.
     */
    private static long checkRange(double value, long min, long max, String type) {
        if (Double.isNaN(value) || value < min || value > max) {
            throw new ValueConversionException("Value " + value + " does not fit in a " + type);
        }
        return Math.round(value);
    }

    /**
     * Exact comparison for values already read as longs; nothing is rounded.
     */
    private static long checkRange(long value, long min, long max, String type) {
        if (value < min || value > max) {
            throw new ValueConversionException("Value " + value + " does not fit in a " + type);
        }
        return value;
    }

    static byte convertToByte(long value) {
        return (byte) checkRange(value, Byte.MIN_VALUE, Byte.MAX_VALUE, "byte");
    }

    static short convertToShort(long value) {
        return (short) checkRange(value, Short.MIN_VALUE, Short.MAX_VALUE, "short");
    }

    static int convertToInt(long value) {
        return (int) checkRange(value, Integer.MIN_VALUE, Integer.MAX_VALUE, "int");
    }

    /**
     * An Integer 5 is described as "Integer 5".
     */
    private static String describe(Object value) {
        return value == null ? "null" : value.getClass().getSimpleName() + " " + value;
    }
}
