// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

/** Array tests. */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
