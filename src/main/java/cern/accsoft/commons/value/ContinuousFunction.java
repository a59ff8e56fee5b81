package cern.accsoft.commons.value;

import cern.accsoft.commons.value.expression.ValueMap;

import java.util.List;

/**
 * Interface tagging functions that can be evaluated given they are based on values that can be evaluated(e.g.
 * non-function values etc.)
 */
public interface ContinuousFunction extends Function {
	<T extends Value> T evaluate(ValueMap joinedValues, List<T> argsToEvaluate);
}
