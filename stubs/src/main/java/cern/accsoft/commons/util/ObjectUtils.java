// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.util.Arrays;

/** Null-safe equality and hash codes. */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean nullSafeEquals(Object o1, Object o2) {
        return Arrays.deepEquals(new Object[] { o1 }, new Object[] { o2 });
    }

    public static int hashCode(double value) {
        return Double.hashCode(value);
    }

    public static int hashCode(long value) {
        return Long.hashCode(value);
    }
}
