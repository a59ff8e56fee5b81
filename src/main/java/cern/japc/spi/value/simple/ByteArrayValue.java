package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding an array of byte, one- or two-dimensional (stored flat, row after row).
 */
public class ByteArrayValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public ByteArrayValue() {
        // Starts as an empty array of length 0 rather than null.
        super(ValueType.BYTE_ARRAY, new byte[0]);
    }

    public ByteArrayValue(byte[] value) {
        // Flat one-dimensional array, so the dimensions are left null.
        super(ValueType.BYTE_ARRAY, value, null);
    }

    /** A two-dimensional array of dimensions {rows, columns}. */
    public ByteArrayValue(byte[] value, int[] dimensions) {
        super(ValueType.BYTE_ARRAY_2D, value, dimensions);
    }
}
