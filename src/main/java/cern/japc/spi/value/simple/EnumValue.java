/*
 * Wraps one EnumItem in a simple value, tagged ValueType.ENUM by both constructors.
 */
package cern.japc.spi.value.simple;

import cern.japc.EnumItem;
import cern.japc.ValueType;

/**
 * A simple value holding one EnumItem.
 */
public class EnumValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    /**
     * Holds null; no enum item is chosen.
     */
    public EnumValue() {
        super(ValueType.ENUM, null);
    }

    public EnumValue(EnumItem value) {
        super(ValueType.ENUM, value);
    }
}
