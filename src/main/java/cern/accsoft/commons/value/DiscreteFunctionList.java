/*
 * Mutable discrete function made of sub-functions that can be split, merged and given stop points.
 */
package cern.accsoft.commons.value;

public interface DiscreteFunctionList extends DiscreteFunction, ImmutableDiscreteFunctionList {
	void split(double x);

	void merge(int index);

	void setStopPoints(int[] indices);

	@Override
	DiscreteFunction subView(double lower, double upper);
}
