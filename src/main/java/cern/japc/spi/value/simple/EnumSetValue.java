/*
 * Wraps one EnumItemSet in a simple value, tagged ValueType.ENUM_SET by both constructors.
 */
package cern.japc.spi.value.simple;

import cern.japc.EnumItemSet;
import cern.japc.ValueType;

/**
 * A simple value holding one EnumItemSet.
 */
public class EnumSetValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    /**
     * Holds null rather than an empty set.
     */
    public EnumSetValue() {
        super(ValueType.ENUM_SET, null);
    }

    public EnumSetValue(EnumItemSet value) {
        super(ValueType.ENUM_SET, value);
    }
}
