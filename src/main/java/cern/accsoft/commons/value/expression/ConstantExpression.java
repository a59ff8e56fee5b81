package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.ValueFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Class ConstantExpression implements the {@link Expression} interface and represents constant values in the
 * composition of expressions.
 */
public class ConstantExpression implements Expression {
    /** constant value */
    protected final ImmutableScalar constant;

    /**
     * Initialises a ConstantExpression instance from its value to represent
     * 
     * @param value initialisation value
     */
    public ConstantExpression(double value) {
        // Every numeric literal is held as a double, so "3" is stored as 3.0.
        constant = ValueFactory.createScalar(value);
    }

    /**
     * Returns a String representation of the expression
     * 
     * @return the expression as a String
     */
    public String toString() {
        return constant.toString();
    }

    /**
     * Returns a mutable copy of the constant. A ConstantExpression always evaluates to its initialising value
     * 
     * @param variableNamesMap map containing the dynamic set of properties to use for evaluating the Expression
     * @return the constant value for this Expression
     */
    public final Value evaluate(ValueMap variableNamesMap) {
        // Binary and unary expressions write their result into the evaluated value, so a copy is
        // needed here; handing out the stored constant would let one evaluation change every later
        // one.
        return constant.makeMutable();
    }

    /**
     * Returns an empty list - this class is a constant
     */
    @Override
    public List<String> getVariableNames() {
	return new ArrayList<String>();
    }
}
