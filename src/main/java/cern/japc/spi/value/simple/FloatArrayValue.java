package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding an array of float, one- or two-dimensional (stored flat, row after row).
 */
public class FloatArrayValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public FloatArrayValue() {
        // Starts as an empty array of length 0 rather than null.
        super(ValueType.FLOAT_ARRAY, new float[0]);
    }

    public FloatArrayValue(float[] value) {
        // Flat one-dimensional array, so the dimensions are left null.
        super(ValueType.FLOAT_ARRAY, value, null);
    }

    /** A two-dimensional array of dimensions {rows, columns}. */
    public FloatArrayValue(float[] value, int[] dimensions) {
        super(ValueType.FLOAT_ARRAY_2D, value, dimensions);
    }
}
