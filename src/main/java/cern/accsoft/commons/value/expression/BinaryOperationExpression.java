package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.OperationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Class BinaryOperationExpression implements the {@link Expression} interface and offers an expression as a composition
 * of 2 Expressions using a BinaryOperation.
 */
public class BinaryOperationExpression implements Expression {
    /** left Expression */
    protected final Expression leftExpression;
    /** right Expression */
    protected final Expression rightExpression;
    /** operation between left and right Expressions */
    protected final BinaryOperation operation;

    /**
     * Initialises the expression to represent an operation between 2 Expressions
     * 
     * @param o the binary operation to apply between the two expressions
     * @param e1 left expression
     * @param e2 right expression
     */
    public BinaryOperationExpression(BinaryOperation o, Expression e1, Expression e2) {
        leftExpression = e1;
        rightExpression = e2;
        operation = o;
    }

    /**
     * Returns a String representation of the expression
     * 
     * @return the expression as a String
     */
    public String toString() {
        return "(" + leftExpression.toString() + " " + operation.toString() + " " + rightExpression.toString() + ")";
    }

    /**
     * Executes the expression on the dynamic set of properties given as a map. Returns the {@link Value}
     * corresponding to the expression.
     *
     * @param variableNamesMap map containing the dynamic set of properties to use for evaluating the Expression
     * @return the evaluation of the expression
     */
    public Value evaluate(ValueMap variableNamesMap) {
        // Both operands are evaluated before either is checked, so a variable missing from the map
        // throws from the right side even when the left side is null.
        Value v1 = leftExpression.evaluate(variableNamesMap);
        Value v2 = rightExpression.evaluate(variableNamesMap);
        if (v1 != null && v2 != null) {
            // An array on the right and a scalar on the left cannot run the operation on the
            // scalar, so the operands are swapped; this only keeps the result when the operation
            // is symmetric, e.g. 2 * {1, 3} gives {2, 6}.
            if (v2.getType().isArray() && v1.getType().isScalar()) {
                if (operation.isSymmetric()) {
                    v2.execute(operation, v1);
                    return v2;
                } else {
                    throw new OperationException("unsupported operation " + this + " on " + v1 + ", " + v2);
                }
            } else {
                // The result is written into the left value, which is returned; this relies on
                // evaluate handing back a fresh mutable value each time.
                v1.execute(operation, v2);
                return v1;
            }
        } else {
            // A null from either side makes the whole expression null, with no exception.
            return null;
        }
    }

    /* (non-Javadoc)
     * @see cern.accsoft.commons.value.expression.Expression#getVariableNames()
     */
    @Override
    public List<String> getVariableNames() {
	ArrayList<String> r = new ArrayList<String>();
	// Left names come before right ones and duplicates are kept, so "a + a" yields [a, a].
	r.addAll(leftExpression.getVariableNames());
	r.addAll(rightExpression.getVariableNames());
	return r;
    }

}
