/*
 * Holds a single long as a simple value of type LONG; the no-argument constructor passes null
 * instead of a number.
 */
package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding one long.
 */
public class LongValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public LongValue() {
        super(ValueType.LONG, null);
    }

    public LongValue(long value) {
        super(ValueType.LONG, value);
    }
}
