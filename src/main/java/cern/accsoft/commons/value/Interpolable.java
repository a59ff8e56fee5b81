package cern.accsoft.commons.value;

/**
 * Interface to describe an object (e.g. a {@link MathFunction}) that is able to be interpolated at a given double
 * x-value to get an y-value.
 */
public interface Interpolable {

	/**
	 * Interpolates the y value for the given x.
	 * 
	 * @param x
	 *            the x value
	 * @return the interpolated y value
	 */
	double interpolate(double x);
}
