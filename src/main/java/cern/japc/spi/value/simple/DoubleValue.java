/*
 * Wraps one double in a simple value, tagged ValueType.DOUBLE by both constructors.
 */
package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding one double.
 */
public class DoubleValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    /**
     * Holds null, not zero.
     */
    public DoubleValue() {
        super(ValueType.DOUBLE, null);
    }

    public DoubleValue(double value) {
        super(ValueType.DOUBLE, value);
    }
}
