/*
 * Wraps one DiscreteFunctionList in a simple value, tagged ValueType.DISCRETE_FUNCTION_LIST by
 * both constructors through the two-argument base constructor.
 */
package cern.japc.spi.value.simple;

import cern.japc.DiscreteFunctionList;
import cern.japc.ValueType;

/**
 * A simple value holding one DiscreteFunctionList.
 */
public class DiscreteFunctionListValue extends AbstractSimpleValue {
    private static final long serialVersionUID = 1L;

    /**
     * Holds null, not an empty list.
     */
    public DiscreteFunctionListValue() {
        super(ValueType.DISCRETE_FUNCTION_LIST, null);
    }

    public DiscreteFunctionListValue(DiscreteFunctionList value) {
        super(ValueType.DISCRETE_FUNCTION_LIST, value);
    }
}
