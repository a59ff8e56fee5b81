/*
 * Holds a boolean literal as an immutable scalar and returns a fresh mutable copy on each
 * evaluation, so a caller that changes the result leaves the constant intact; it depends on no
 * variables.
 */
package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.ValueFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a boolean constant in literal form
 */
public class BooleanConstantExpression implements Expression {

    private final ImmutableValue value;

    public BooleanConstantExpression(String value) {
	// Boolean.valueOf gives true only for "true" in any case, so any other text, such as "yes",
	// becomes false.
	this.value = ValueFactory.createScalar(Boolean.valueOf(value.toLowerCase()));
    }

    public BooleanConstantExpression(boolean value) {
	this.value = ValueFactory.createScalar(value);
    }

    @Override
    public Value evaluate(ValueMap variableNamesMap) {
	return value.makeMutable();
    }

    @Override
    public String toString() {
	return this.value.toString();
    }

    @Override
    public List<String> getVariableNames() {
	return new ArrayList<String>();
    }

}
