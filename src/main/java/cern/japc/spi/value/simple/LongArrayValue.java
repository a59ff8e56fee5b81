package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding an array of long, one- or two-dimensional (stored flat, row after row).
 */
public class LongArrayValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public LongArrayValue() {
        // Starts as an empty array of length 0 rather than null.
        super(ValueType.LONG_ARRAY, new long[0]);
    }

    public LongArrayValue(long[] value) {
        // Flat one-dimensional array, so the dimensions are left null.
        super(ValueType.LONG_ARRAY, value, null);
    }

    /** A two-dimensional array of dimensions {rows, columns}. */
    public LongArrayValue(long[] value, int[] dimensions) {
        super(ValueType.LONG_ARRAY_2D, value, dimensions);
    }
}
