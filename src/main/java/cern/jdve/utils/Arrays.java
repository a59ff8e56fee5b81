package cern.jdve.utils;

import java.util.Collection;

/**
 * Array helpers used by the point and index containers.
 */
public final class Arrays {
    private Arrays() {
    }

    /** True if the first size values are strictly ascending. */
    public static boolean isAscending(double[] values, int size) {
        for (int i = 1; i < size; i++) {
            // The negated test also returns false for NaN and for equal neighbours. A size of 0 or
            // 1 counts as ascending.
            if (!(values[i] > values[i - 1])) {
                return false;
            }
        }
        return true;
    }

    public static int[] toSimpleArray(Collection<Integer> values) {
        int[] result = new int[values.size()];
        int i = 0;
        for (Integer v : values) {
            result[i++] = v;
        }
        return result;
    }
}
