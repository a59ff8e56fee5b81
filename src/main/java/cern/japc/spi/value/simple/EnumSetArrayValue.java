package cern.japc.spi.value.simple;

import cern.japc.EnumItemSet;
import cern.japc.ValueType;

/**
 * A simple value holding an array of EnumItemSet, one- or two-dimensional (stored flat, row after row).
 */
public class EnumSetArrayValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public EnumSetArrayValue() {
        // Starts as an empty array of length 0 rather than null.
        super(ValueType.ENUM_SET_ARRAY, new EnumItemSet[0]);
    }

    public EnumSetArrayValue(EnumItemSet[] value) {
        // Flat one-dimensional array, so the dimensions are left null.
        super(ValueType.ENUM_SET_ARRAY, value, null);
    }

    /** A two-dimensional array of dimensions {rows, columns}. */
    public EnumSetArrayValue(EnumItemSet[] value, int[] dimensions) {
        super(ValueType.ENUM_SET_ARRAY_2D, value, dimensions);
    }
}
