/*
 * Wraps one DiscreteFunction in a simple value, tagged ValueType.DISCRETE_FUNCTION by both
 * constructors through the two-argument base constructor.
 */
package cern.japc.spi.value.simple;

import cern.japc.DiscreteFunction;
import cern.japc.ValueType;

/**
 * A simple value holding one DiscreteFunction.
 */
public class DiscreteFunctionValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    /**
     * Holds null; no function is created.
     */
    public DiscreteFunctionValue() {
        super(ValueType.DISCRETE_FUNCTION, null);
    }

    public DiscreteFunctionValue(DiscreteFunction value) {
        super(ValueType.DISCRETE_FUNCTION, value);
    }
}
