/*
 * Wraps one byte in a simple value, tagged ValueType.BYTE by both constructors.
 */
package cern.japc.spi.value.simple;

import cern.japc.ValueType;

/**
 * A simple value holding one byte.
 */
public class ByteValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    /**
     * Holds null, not zero.
     */
    public ByteValue() {
        super(ValueType.BYTE, null);
    }

    public ByteValue(byte value) {
        super(ValueType.BYTE, value);
    }
}
