/*
 * Read-only discrete function of indexed points, offering coordinates by index, array and point
 * conversions, lookup by x, and sub-functions.
 */
package cern.accsoft.commons.value;

public interface ImmutableDiscreteFunction extends Function, ImmutableScalar, Interpolable {
	int size();

	double getLength();

	double getX(int index);

	double getY(int index);

	double[] toXArray();

	double[] toYArray();

	ScalarArray2D toScalarArray2D();

	ImmutablePoint[] toPointArray();

	ImmutablePoint[] toPointArray(ImmutablePoint[] points);

	int indexOf(double x);

	DiscreteFunction subFunction(double from, double to);

	/**
	 * Narrowed to return a DiscreteFunction.
	 */
	@Override
	DiscreteFunction makeMutable();
}
