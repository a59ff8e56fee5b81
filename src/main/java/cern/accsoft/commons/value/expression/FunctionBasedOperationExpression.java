/*
 * Applies a multi-argument operation to the values of a list of argument expressions. Each
 * argument is evaluated in list order against the same map, and the operation receives both the
 * map and the resulting values.
 */
package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.operation.MultiOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>FunctionBasedOperationExpression class.</p>
 */
public class FunctionBasedOperationExpression implements Expression{
    
    private final List<Expression> arguments;
    private final MultiOperation operation;
    
    /**
     * <p>Constructor for FunctionBasedOperationExpression.</p>
     *
     * @param oper a {@link cern.accsoft.commons.value.operation.MultiOperation} object.
     * @param args a {@link java.util.List} object.
     */
    public FunctionBasedOperationExpression(MultiOperation oper, List<Expression> args){
	operation=oper;
	arguments=args;
    }
    
    @Override
    public String toString() {
	// Prints the operation followed by the list's own toString, which for an ArrayList gives f[a,
	// b].
	return operation.toString()+arguments.toString();
    }

    @Override
    public Value evaluate(ValueMap variableNamesMap) {
	List<Value> values = new ArrayList<Value>(arguments.size());
	for (Expression arg:arguments){
	    values.add(arg.evaluate(variableNamesMap));
	}
	// A null value from an argument is passed on in its slot; the operation decides how to handle
	// it.
	return operation.execute(variableNamesMap, values);
    }

    @Override
    public List<String> getVariableNames() {
	ArrayList<String> r = new ArrayList<String>();
	for (Expression arg:arguments){
	    // Names from all arguments are concatenated, so a name used twice appears twice.
	    r.addAll(arg.getVariableNames());
	}
	return r;
    }
}
