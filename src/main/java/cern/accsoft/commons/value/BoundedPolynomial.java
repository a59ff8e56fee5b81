package cern.accsoft.commons.value;

/**
 * A bounded polynomial is a (uni- or multi-variate) polynomial taken only into account within (or on the boundaries)
 * of some interval. Otherwise it is considered to be not defined.
 */
public interface BoundedPolynomial extends Polynomial {

	/**
	 * The range this polynomial is defined on; outside it no value applies.
	 */
	Interval getInterval();

	/**
	 * {@inheritDoc Polynomial}
	 */
	double interpolate(double x);
}
