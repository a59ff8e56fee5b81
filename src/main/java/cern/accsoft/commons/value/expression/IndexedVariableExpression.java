/*
 * Applies an Indexing operation to the value of an inner expression, which may itself be indexed,
 * so a[1][2] nests two of these. Evaluation throws when the inner value is null. It indexes scalar
 * arrays and 2D scalar arrays and returns any other type as an unindexed mutable copy.
 */
package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.ScalarArray2D;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.operation.OperationException;
import cern.accsoft.commons.value.spi.operation.Indexing;

import java.util.ArrayList;
import java.util.List;

class IndexedVariableExpression extends VariableExpression {

    /**
     * Inner expression: a plain variable or an earlier indexed level, as chained by the parser.
     */
    private Expression expression;
    private Indexing operation;

    public IndexedVariableExpression(Expression variable, Indexing indexing) {
        expression = variable;
        operation = indexing;
    }

    @Override
    public String toString() {
        return expression.toString() + operation.toString();
    }

    @Override
    public Value evaluate(ValueMap variableNamesMap) {
	Value v = expression.evaluate(variableNamesMap);
	if (v == null){
	    throw new OperationException("The variable " + expression.toString() + " doesn't exist in the context");
	}
	// Each branch casts to the matching array type before indexing and copies the result, so the
	// caller gets a mutable value.
	if (Type.isScalarArrayType(v.getType())){
	    return ((ScalarArray)v).execute(operation).makeMutable();
	}else if (Type.isScalarArray2DType(v.getType())){
	    return ((ScalarArray2D)v).execute(operation).makeMutable();
	}
	// Non-array values skip indexing, so a scalar indexed as s[0] evaluates to the scalar itself.
	return v.makeMutable();
    }

    @Override
    public List<String> getVariableNames() {
	ArrayList<String>r = new ArrayList<String>();
	r.addAll(expression.getVariableNames());
	return r;
    }

}
