package cern.accsoft.commons.value;

/**
 * A polynomial c0 + c1*x + c2*x^2 + ... given by its coefficients, lowest degree first.
 */
public interface Polynomial extends MathFunction, Value {

	/**
	 * @return a copy of the coefficients, the constant term first
	 */
	double[] getCoefficients();

	/**
	 * The degree of the polynomial whose coefficients getCoefficients returns.
	 */
	int getDegree();

	/**
	 * The value of the polynomial at x.
	 */
	double interpolate(double x);
}
