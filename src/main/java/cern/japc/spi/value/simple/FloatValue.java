/*
 * Holds a single float as a simple value of type FLOAT; the no-argument constructor passes null
 * instead of a number.
 */
package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding one float.
 */
public class FloatValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public FloatValue() {
        super(ValueType.FLOAT, null);
    }

    public FloatValue(float value) {
        super(ValueType.FLOAT, value);
    }
}
