/*
 * Holds a single String as a simple value of type STRING; the no-argument constructor passes null
 * instead of a string.
 */
package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding one String.
 */
public class StringValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    public StringValue() {
        super(ValueType.STRING, null);
    }

    public StringValue(String value) {
        super(ValueType.STRING, value);
    }
}
