package cern.accsoft.commons.value;

/**
 * A bounded polynomial sequence consits of one or more bounded polynomial segments. The segments are sorted according
 * to the interval they are defined on. Within this interval the polynomial is taken into account to evaluate a function
 * on the given x value. If the interval of two different polynomials overlap, the first one is used. Outside the
 * intervals no evaluation takes place.
 */
public interface BoundedPolynomialSequence extends MathFunction, Value {

	/**
	 * The segments, ordered by their intervals; where two intervals overlap, the earlier segment
	 * is used.
	 */
	BoundedPolynomial[] getBoundedPolynomials();

	/**
	 * {@inheritDoc Polynomial}
	 */
	double interpolate(double x);
}
