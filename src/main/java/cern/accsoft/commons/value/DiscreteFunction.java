/*
 * Mutable discrete function that adds point editing, translation and sub-views to the read-only
 * ImmutableDiscreteFunction and Scalar contracts.
 */
package cern.accsoft.commons.value;

public interface DiscreteFunction extends Scalar, ImmutableDiscreteFunction {
	void setY(int index, double y);

	boolean insert(double x);

	/**
	 * BoundedPolynomials.toDiscreteFunction builds its result by calling this repeatedly on an
	 * initially empty function.
	 */
	boolean insert(double x, double y);

	int insertAll(ImmutableDiscreteFunction other,double tolerance);

	int insertAll(double[] xs);

	int retainAll(ImmutableDiscreteFunction other,double tolerance);

	boolean remove(double x);

	int removeAll(double[] xs);

	void translate(double offset);

	DiscreteFunction subView(double lower, double upper);

}
