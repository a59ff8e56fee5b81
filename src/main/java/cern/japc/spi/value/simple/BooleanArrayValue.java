package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding an array of boolean, one- or two-dimensional (stored flat, row after row).
 */
public class BooleanArrayValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty array of length 0 rather than null.
     */
    public BooleanArrayValue() {
        super(ValueType.BOOLEAN_ARRAY, new boolean[0]);
    }

    public BooleanArrayValue(boolean[] value) {
        // Flat one-dimensional array, so the dimensions are left null.
        super(ValueType.BOOLEAN_ARRAY, value, null);
    }

    /** A two-dimensional array of dimensions {rows, columns}. */
    public BooleanArrayValue(boolean[] value, int[] dimensions) {
        super(ValueType.BOOLEAN_ARRAY_2D, value, dimensions);
    }
}
