/*
 * Wraps one boolean in a simple value, tagged ValueType.BOOLEAN by both constructors.
 */
package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding one boolean.
 */
public class BooleanValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    /**
     * Holds null, not false.
     */
    public BooleanValue() {
        super(ValueType.BOOLEAN, null);
    }

    public BooleanValue(boolean value) {
        super(ValueType.BOOLEAN, value);
    }
}
