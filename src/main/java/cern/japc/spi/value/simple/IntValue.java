/*
 * Holds a single int as a simple value of type INT; the no-argument constructor passes null
 * instead of a number.
 */
package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding one int.
 */
public class IntValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public IntValue() {
        super(ValueType.INT, null);
    }

    public IntValue(int value) {
        super(ValueType.INT, value);
    }
}
