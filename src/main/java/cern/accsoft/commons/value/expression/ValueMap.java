package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.ImmutableValue;

/**
 * A simple interface to look up values by name
 */
public interface ValueMap {

    /**
     * Returns the value stored under the name, or null when there is none; VariableExpression
     * turns that null into an OperationException.
     */
    public ImmutableValue get(String name);
    
    public ImmutableValue get(String name, int filterArraySize);
}
