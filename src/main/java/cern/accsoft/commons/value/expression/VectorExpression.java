/*
 * Builds a scalar array from a list of element expressions, evaluating each against the same map
 * in list order; the parser creates it for {a, b, ...} literals.
 */
package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.ValueFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>VectorExpression class.</p>
 */
public class VectorExpression implements Expression {
    
    List<Expression> vector;
    
    /**
     * <p>Constructor for VectorExpression.</p>
     *
     * @param args a {@link java.util.List} object.
     */
    public VectorExpression(List<Expression> args){
	vector=args;
    }

    /** {@inheritDoc} */
    @Override
    public Value evaluate(ValueMap variableNamesMap) {
        Value[] v = new Value[vector.size()];
        for (int i = 0; i < v.length; i++) {
            // A null entry in the list is replaced by the scalar 0.0, so a list of x and null
            // gives the array {x, 0.0}.
            v[i] = (vector.get(i) != null) ? vector.get(i).evaluate(variableNamesMap) : ValueFactory.createScalar(0.0);
        }
        return ValueFactory.createScalarArray(v);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    /** {@inheritDoc} */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Expression e: vector){
            // Each element, including the last, is followed by a comma and a space.
            sb.append(e.toString()).append(", ");
        }
        sb.append("}");
        return sb.toString();
    }

	@Override
    public List<String> getVariableNames() {
	ArrayList<String>r = new ArrayList<String>();
	for (Expression e: vector){
	    // Names from all elements are concatenated in order, duplicates included.
	    r.addAll(e.getVariableNames());
	}
	return r;
	    
    }

}
