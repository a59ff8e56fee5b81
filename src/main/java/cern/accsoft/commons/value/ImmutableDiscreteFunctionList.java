/*
 * Read-only discrete function that is also an ordered list of sub-functions, with stop-point
 * indices and counts.
 */
package cern.accsoft.commons.value;

public interface ImmutableDiscreteFunctionList extends ImmutableDiscreteFunction {
	int getFunctionsCount();

	ImmutableDiscreteFunction[] getFunctions();

	ImmutableDiscreteFunction getFunction(int index);

	int[] getStopPointsIndices();

	int getSizeIncludingStopPoints();

	ImmutableDiscreteFunction getAbsoluteFunction(int index);
}
