package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding an array of short, one- or two-dimensional (stored flat, row after row).
 */
public class ShortArrayValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public ShortArrayValue() {
        // Starts as an empty array of length 0 rather than null.
        super(ValueType.SHORT_ARRAY, new short[0]);
    }

    public ShortArrayValue(short[] value) {
        // Flat one-dimensional array, so the dimensions are left null.
        super(ValueType.SHORT_ARRAY, value, null);
    }

    /** A two-dimensional array of dimensions {rows, columns}. */
    public ShortArrayValue(short[] value, int[] dimensions) {
        super(ValueType.SHORT_ARRAY_2D, value, dimensions);
    }
}
