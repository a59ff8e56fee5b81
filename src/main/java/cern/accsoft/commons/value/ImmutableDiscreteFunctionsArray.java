/*
 * Read-only group of discrete functions, queried by index, cut to an x range, or read as y values
 * at one x.
 */
package cern.accsoft.commons.value;

public interface ImmutableDiscreteFunctionsArray extends ImmutableValue {
	int getFunctionsCount();

	ImmutableDiscreteFunction[] getFunctions();

	ImmutableDiscreteFunction getFunction(int index);

	ImmutableDiscreteFunctionsArray subView(double lower, double upper);

	double[] getYs(double x);

	double[] toXArray();
}
