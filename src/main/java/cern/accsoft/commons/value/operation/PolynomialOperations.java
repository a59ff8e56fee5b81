package cern.accsoft.commons.value.operation;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.Polynomial;
import cern.accsoft.commons.value.ValueFactory;

/**
 * Implements unary, polynomial-specific operations.
 */
public final class PolynomialOperations {

    /**
     * default requested precision of the invert method.
     */
    private static final double NEWTON_DEFAULT_PRECISION = 10e-9;
    /**
     * default initial X0.
     */
    private static final double NEWTON_DEFAULT_X0 = 0.0;

    private PolynomialOperations() {
        // private constructor.
    }

    /**
     * invert the polynomial around 0.0, e.g. find x0, for a given y0, so that p(x0) == y0, using the
     * Newton Algorithm.
     *
     * @param p
     *            the polynomial.
     * @param y
     *            the y value.
     * @return the x value.
     */
    public static double invert(final Polynomial p, final double y) {
        Assert.argNotNull(p, "polynomial");
        return PolynomialOperations.invert(p, NEWTON_DEFAULT_X0, y);
    }

    /**
     * invert the polynomial, e.g. find x0 for a given y0, so that p(x0) == y0, using the Newton
     * Algorithm.
     *
     * @param p
     *            the polynomial.
     * @param x0
     *            initial value for x.
     * @param y
     *            the y value.
     * @return the x value.
     */
    public static double invert(final Polynomial p, final double x0, final double y) {
        Assert.argNotNull(p, "polynomial");

        return PolynomialOperations.invert(p, NEWTON_DEFAULT_PRECISION, x0, y);
    }

    /**
     * invert the polynomial, e.g. find x0 for a given y0, so that p(x0) == y0, using the Newton
     * Algorithm.
     *
     * @param p
     *            the polynomial.
     * @param tolerance
     *            the precision.
     * @param x0
     *            initial value for x.
     * @param y
     *            the y value.
     * @return the x value.
     */
    public static double invert(final Polynomial p, final double tolerance, final double x0, final double y) {
        Assert.argNotNull(p, "polynomial");
        // This limit counts only consecutive steps that give no improvement. Steps that do improve
        // reset the count, so there is no overall bound on the number of iterations.
        int maxCount = 20;

        // Newton algorithm: choose polynomial B(x) which crosses zero instead of A(x)
        Polynomial sp = PolynomialOperations.shift(p, -y);
        // get the differential (same for A(x) and B(x))
        Polynomial dp = PolynomialOperations.differentiate(p);
        // absPrev starts at infinity, so the first step always counts as an improvement.
        return PolynomialOperations.newtonSteps(p, sp, dp, tolerance, maxCount, 0, Double.POSITIVE_INFINITY,
                x0);
    }

    /**
     * Recursive Newton iteration x1 = x0 - f(x0)/f'(x0) on sp. Returns the first x0 with |sp(x0)|
     * < tolerance. It throws IllegalStateException after more than maxCount non-improving steps,
     * or when the derivative is exactly 0. Each step adds a stack frame.
     */
    private static double newtonSteps(final Polynomial p, final Polynomial sp, final Polynomial dp,
            final double tolerance, final int maxCount, final int count, final double absPrev,
            final double x0) {
        String errString = "x0 = " + x0 + " absPrev = " + absPrev;
        double y0 = sp.interpolate(x0);
        double absY0 = Math.abs(y0);
        errString += " absY0 = " + absY0 + "\n";
        if (absY0 < tolerance) {
            return x0;
        } else if (absY0 >= absPrev) {
            // no improvement: keep stepping, but count the steps without progress
            if (count > maxCount) {
                throw new IllegalStateException(
                        "PolynomialOperations.newtonSteps: reached " + count
                                + " iterations: not converging?\n" + errString);
            } else {
                double dy = dp.interpolate(x0);
                if (dy == 0) {
                    throw new IllegalStateException(
                            "PolynomialOperations.newtonSteps: found zero derivative, aborting.\n"
                                    + errString);
                }
                double x1 = x0 - y0 / dy;
                return PolynomialOperations.newtonSteps(p, sp, dp, tolerance, maxCount, count + 1, absPrev,
                        x1);
            }
        } else {
            double dy = dp.interpolate(x0);
            if (dy == 0) {
                throw new IllegalStateException(
                        "PolynomialOperations.newtonSteps: found zero derivative, aborting.\n"
                                + errString);
            }
            double x1 = x0 - y0 / dy;
            // The residual improved: reset the stall counter and make absY0 the new best.
            return PolynomialOperations.newtonSteps(p, sp, dp, tolerance, maxCount, 0, absY0, x1);
        }
    }

    /**
     * Expands this polynomial around the center c using Taylor, i.e. returns an array of new
     * coefficients, so that A(x) => sum [n=0...N] B(n) * (x - c)^n
     *
     * @param p
     *            the polynomial.
     * @param c
     *            the expanding coefficient.
     * @return the array of coefficients of the new polynomial.
     */
    public static double[] taylorsExpansion(final Polynomial p, final double c) {
        Assert.argNotNull(p, "polynomial");

        double denominator = 1.0;
        Polynomial tmp = p;

        double[] newCoefficients = new double[p.getDegree() + 1];
        // B(n) = p^(n)(c) / n!. The denominator holds 1/n! for the current n. For example, at n=2
        // it is 1/2.
        for (int n = 0; n <= p.getDegree(); n++) {
            newCoefficients[n] = denominator * tmp.interpolate(c);
            denominator /= n + 1.0;
            tmp = PolynomialOperations.differentiate(tmp);
        }
        return newCoefficients;
    }

    /**
     * Shift the whole function by the given y-value: re-calculates all coefficients
     *
     * @param p
     *            the polynomial.
     * @param c
     *            the value to shift.
     * @return the new polynomial, with shifted values.
     */
    public static Polynomial shift(final Polynomial p, final double c) {
        Assert.argNotNull(p, "polynomial");

        // The array is cloned first so that p's own coefficient array is not modified.
        double[] newCoefficients = p.getCoefficients().clone();
        newCoefficients[0] = p.getCoefficients()[0] + c;
        return ValueFactory.createPolynomial(newCoefficients);
    }

    /**
     * scale the whole function by the given scaling factor: re-calculates all coefficients.
     *
     * @param p
     *            the polynomial.
     * @param c
     *            the scaling factor.
     * @return the new polynomial with scaled values.
     */
    public static Polynomial scale(final Polynomial p, final double c) {
        Assert.argNotNull(p, "polynomial");

        // Scaling by zero always gives the constant 0 polynomial, whatever degree p has.
        if (c == 0.0) {
            return ValueFactory.createPolynomial(new double[] { 0.0 });
        }

        double[] coefficients = p.getCoefficients();
        double[] newCoefficients = new double[p.getDegree() + 1];
        for (int n = 0; n <= p.getDegree(); n++) {
            double coefficient = c * coefficients[n];
            // Turns negative zero into positive zero. -0.0 == 0.0 is true in Java, so every zero
            // product is written as +0.0.
            newCoefficients[n] = (coefficient == -0.0) ? 0.0 : coefficient;
        }

        return ValueFactory.createPolynomial(newCoefficients);
    }

    /**
     * negative value of this polynomial, e.g. multiply by -1
     *
     * @param p
     *            the polynomial.
     * @return the value of the polynomial with opposite sign.
     */
    public static Polynomial neg(final Polynomial p) {
        Assert.argNotNull(p, "polynomial");
        return PolynomialOperations.scale(p, -1.0);
    }

    /**
     * differentiate the polynomial: re-calculates all coefficients.
     *
     * @param p
     *            the polynomial.
     * @return a new polynomial with the differentiated coefficients.
     */
    public static Polynomial differentiate(final Polynomial p) {
        Assert.argNotNull(p, "polynomial");

        // A constant has degree 0 and its derivative is the constant 0. Without this branch the
        // new array would have length zero.
        if (p.getDegree() == 0) {
            // Derivative of a constant function is zero
            double[] newCoefficients = new double[] { 0.0 };
            return ValueFactory.createPolynomial(newCoefficients);
        }

        // differentiate higher order polynomial coefficients
        double[] coefficients = p.getCoefficients();
        double[] newCoefficients = new double[p.getDegree()];
        for (int n = 1; n <= p.getDegree(); n++) {
            // d/dx of a_n x^n is n a_n x^(n-1). For example, [5,3,2] becomes [3,4].
            newCoefficients[n - 1] = n * coefficients[n];
        }

        return ValueFactory.createPolynomial(newCoefficients);
    }

    /**
     * integrate the polynomial: re-calculates all coefficients. Integrates over the area under the
     * graph, starting from point c.
     *
     * @param p
     *            the polynomial.
     * @param c
     *            the initial point.
     * @return a new polynomial with the integrated coefficients.
     */
    public static Polynomial integrate(final Polynomial p, final double c) {
        Assert.argNotNull(p, "polynomial");
        Polynomial tmp = PolynomialOperations.integrateIndefinitely(p);

        // adjust value of the integral at the point c
        double intValLowerLimit = tmp.interpolate(c);

        // Subtracting F(c) makes the result 0 at x = c, so it equals the integral from c to x.
        return PolynomialOperations.shift(tmp, -intValLowerLimit);
    }

    /**
     * Integrate the polynomial: re-calculates all coefficients. integrate indefinitely
     *
     * @param p
     *            the polynomial.
     * @return a new polynomial with the integrated coefficients, called indefinitely.
     */
    private static Polynomial integrateIndefinitely(final Polynomial p) {
        Assert.argNotNull(p, "polynomial");

        double[] newCoefficients = new double[p.getDegree() + 2];
        /* Set constant term to zero */
        newCoefficients[0] = 0.0;

        /* set other coefficients */
        double denominator = 1.0D;
        double[] coefficients = p.getCoefficients();
        // The coefficient a_(n-1) goes to n and is divided by n. For example, [3,4] becomes
        // [0,3,2].
        for (int n = 1; n <= p.getDegree() + 1; n++) {
            newCoefficients[n] = coefficients[n - 1] / denominator;
            denominator += 1.0;
        }

        return ValueFactory.createPolynomial(newCoefficients);
    }

    /**
     * Shift the whole function along x-axis by c: re-calculates all coefficients. The new polynomial
     * evaluates to p(x - c).
     *
     * @param p
     *            the polynomial.
     * @param c
     *            the distance to shift along the x-axis.
     * @return the new polynomial.
     */
    public static Polynomial shiftArg(final Polynomial p, final double c) {
        Assert.argNotNull(p, "polynomial");

        // q(x) = p(x - c) has Taylor coefficients p^(n)(-c)/n! around 0, so expanding around -c
        // gives q directly.
        return ValueFactory.createPolynomial(PolynomialOperations.taylorsExpansion(p, -c));
    }

    /**
     * scale the whole function along the x-axis: re-calculates all coefficients. Scales the argument x
     * of the polynomial.
     *
     * @param p
     *            the polynomial.
     * @param c
     *            the scaling factor.
     * @return the new polynomial.
     */
    public static Polynomial scaleArg(final Polynomial p, final double c) {
        Assert.argNotNull(p, "polynomial");

        // Zero is rejected because each coefficient is divided by a power of c.
        if (c == 0.0) {
            throw new IllegalArgumentException("PolynomialImpl#scaleArg: found zero");
        }

        // Coefficient n is divided by c^n, which gives p(x / c). For example, with c=2, [1,4,8]
        // becomes [1,2,2].
        double denominator = 1 / c;

        double[] coefficients = p.getCoefficients();
        double[] newCoefficients = new double[p.getDegree() + 1];
        /* first coefficient remains unchanged */
        newCoefficients[0] = coefficients[0];
        for (int n = 1; n <= p.getDegree(); n++) {
            double coefficient = denominator * coefficients[n];
            // Same negative-zero normalisation as in scale: a zero product is stored as +0.0.
            newCoefficients[n] = (coefficient != -0.0) ? coefficient : 0.0;
            denominator /= c;
        }

        return ValueFactory.createPolynomial(newCoefficients);
    }
}
