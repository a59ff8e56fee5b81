package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding an array of String, one- or two-dimensional (stored flat, row after row).
 */
public class StringArrayValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public StringArrayValue() {
        // Starts as an empty array of length 0 rather than null.
        super(ValueType.STRING_ARRAY, new String[0]);
    }

    public StringArrayValue(String[] value) {
        // Flat one-dimensional array, so the dimensions are left null.
        super(ValueType.STRING_ARRAY, value, null);
    }

    /** A two-dimensional array of dimensions {rows, columns}. */
    public StringArrayValue(String[] value, int[] dimensions) {
        super(ValueType.STRING_ARRAY_2D, value, dimensions);
    }
}
