/*
 * Looks up one named value in the map and returns a mutable copy, throwing OperationException when
 * the map returns null for the name.
 */
package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.operation.OperationException;

import java.util.ArrayList;
import java.util.List;

class VariableExpression implements Expression {
    private String variableName;

    /**
     * Leaves the name null; subclasses that override evaluation use this.
     */
    public VariableExpression() {
    }

    public VariableExpression(String variableName) {
        this.variableName = variableName;
    }

    public String toString() {
        return variableName;
    }

    public Value evaluate(ValueMap variableNamesMap) {
	// Only the one-argument get is used, so any array-size filtering in the map is not applied
	// here.
	ImmutableValue value = variableNamesMap.get(variableName);
	if (value == null){
	    throw new OperationException("The variable " + variableName + " doesn't exist in the context");
	}
	return value.makeMutable();
    }

    @Override
    public List<String> getVariableNames() {
	ArrayList<String>r = new ArrayList<String>();
	// A list with exactly one entry, the name as written in the expression.
	r.add(variableName);
	return r;
   }
}
