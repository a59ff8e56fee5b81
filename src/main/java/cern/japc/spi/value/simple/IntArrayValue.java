package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding an array of int, one- or two-dimensional (stored flat, row after row).
 */
public class IntArrayValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public IntArrayValue() {
        // Starts as an empty array of length 0 rather than null.
        super(ValueType.INT_ARRAY, new int[0]);
    }

    public IntArrayValue(int[] value) {
        // Flat one-dimensional array, so the dimensions are left null.
        super(ValueType.INT_ARRAY, value, null);
    }

    /** A two-dimensional array of dimensions {rows, columns}. */
    public IntArrayValue(int[] value, int[] dimensions) {
        super(ValueType.INT_ARRAY_2D, value, dimensions);
    }
}
