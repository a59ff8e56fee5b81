/*
 * Evaluates exactly like its parent binary expression but prints in call form, op(a, b), rather
 * than infix; the parser builds it for two-argument functions.
 */
package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.operation.BinaryOperation;

class BinaryOperationFunctionExpression extends BinaryOperationExpression {

    public BinaryOperationFunctionExpression(BinaryOperation o, Expression e1, Expression e2) {
	super(o, e1, e2);
    }

    @Override
    public String toString() {
        return operation.toString() + "("   + leftExpression.toString() + ", " + rightExpression.toString() + ")";
    }


}
