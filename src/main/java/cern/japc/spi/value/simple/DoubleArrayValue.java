package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding an array of double, one- or two-dimensional (stored flat, row after row).
 */
public class DoubleArrayValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public DoubleArrayValue() {
        // Starts as an empty array of length 0 rather than null.
        super(ValueType.DOUBLE_ARRAY, new double[0]);
    }

    public DoubleArrayValue(double[] value) {
        // Flat one-dimensional array, so the dimensions are left null.
        super(ValueType.DOUBLE_ARRAY, value, null);
    }

    /** A two-dimensional array of dimensions {rows, columns}. */
    public DoubleArrayValue(double[] value, int[] dimensions) {
        super(ValueType.DOUBLE_ARRAY_2D, value, dimensions);
    }
}
