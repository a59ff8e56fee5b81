package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.Value;

import java.util.List;

/**
 * Interface Expression is the root of the expressions tree. An expression after composition and construction, is
 * expected to return a value given a set of dynamic properties.
 */
public interface Expression {

    /**
     * Returns the result of the evaluation of the expression using the dynamic set of properties.
     * 
     * @param variableNamesMap map containing the dynamic set of properties to use for evaluating the Expression
     * @return the result of the evaluation of the expression, null if the expression is incorrect
     */
    public Value evaluate(ValueMap variableNamesMap);
    
    /**
     * Returns the variable names of an expression without evaluating it.
     * 
     * @return A list with the names of the variables this expression depends on 
     */
    public List<String> getVariableNames();
}
