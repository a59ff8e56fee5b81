/*
 * Holds a single short as a simple value of type SHORT; the no-argument constructor passes null
 * instead of a number.
 */
package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding one short.
 */
public class ShortValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public ShortValue() {
        super(ValueType.SHORT, null);
    }

    public ShortValue(short value) {
        super(ValueType.SHORT, value);
    }
}
