package cern.japc.spi.value.simple;

import cern.japc.EnumItem;
import cern.japc.ValueType;

/**
 * A simple value holding an array of EnumItem, one- or two-dimensional (stored flat, row after row).
 */
public class EnumArrayValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public EnumArrayValue() {
        // Starts as an empty array of length 0 rather than null.
        super(ValueType.ENUM_ARRAY, new EnumItem[0]);
    }

    public EnumArrayValue(EnumItem[] value) {
        // Flat one-dimensional array, so the dimensions are left null.
        super(ValueType.ENUM_ARRAY, value, null);
    }

    /** A two-dimensional array of dimensions {rows, columns}. */
    public EnumArrayValue(EnumItem[] value, int[] dimensions) {
        super(ValueType.ENUM_ARRAY_2D, value, dimensions);
    }
}
