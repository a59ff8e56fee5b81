package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.MathFunction;
import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.operation.MathFunctionOperation;
import cern.accsoft.commons.value.operation.UnaryOperation;

import java.util.List;

/**
 * <p>UnaryOperationExpression class.</p>
 */
public class UnaryOperationExpression implements Expression {
    /** operand */
    private final Expression expression;
    /** operation */
    private final UnaryOperation operation;

    /**
     * <p>Constructor for UnaryOperationExpression.</p>
     *
     * @param operation a {@link cern.accsoft.commons.value.operation.UnaryOperation} object.
     * @param expression a {@link cern.accsoft.commons.value.expression.Expression} object.
     */
    public UnaryOperationExpression(final UnaryOperation operation, final Expression expression) {
        this.expression = expression;
        this.operation = operation;
    }

    /**
     * <p>Constructor for UnaryOperationExpression.</p>
     *
     * @param func a {@link cern.accsoft.commons.value.MathFunction} object.
     * @param expression a {@link cern.accsoft.commons.value.expression.Expression} object.
     */
    public UnaryOperationExpression(final MathFunction func, final Expression expression) {
        // The function is wrapped so that it can be treated like any other unary operation.
        this(new MathFunctionOperation(func), expression);
    }

    /**
     * Returns a String representation of the expression
     * 
     * @return the expression as a String
     */
    public String toString() {
        return operation.toString() + "(" + expression.toString() + ")";
    }

    /** {@inheritDoc} */
    public final Value evaluate(final ValueMap variableNamesMap) {
        final Value value = expression.evaluate(variableNamesMap);
        // The operation runs on the operand's value in place. A null operand causes a
        // NullPointerException here, because nothing checks for it first.
        value.execute(operation);
        return value;
    }

	@Override
    public List<String> getVariableNames() {
	    return expression.getVariableNames();
    }

}
