package cern.accsoft.commons.value.operation;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.BoundedPolynomial;
import cern.accsoft.commons.value.BoundedPolynomials;
import cern.accsoft.commons.value.Interval;

/**
 * <p>
 * This class collects a set of mathematical operations for BoundedPolynomial types.
 * </p>
 */
public final class BoundedPolynomialOperations {

    private static final String BOUNDED_POLYNOMIAL_ARG_NAME = "bounded polynomial";

    /**
     * private constructor
     */
    private BoundedPolynomialOperations() {
        // nothing
    }

    /**
     * Shifts the operand by the constant c.
     *
     * @param b the operand
     * @param c the constant
     * @return the shifted bounded polynomial
     */
    public static BoundedPolynomial shift(final BoundedPolynomial b, final double c) {
        // Each operation converts the polynomial to relative form and transforms it. It then
        // rebuilds the result over the original interval, so the bounds are unchanged.
        Assert.argNotNull(b, BOUNDED_POLYNOMIAL_ARG_NAME);
        Interval in = b.getInterval();
        return BoundedPolynomials.forRelativeBoundedPolynomial(
                PolynomialOperations.shift(BoundedPolynomials.toRelativePolynomial(b), c), in.getLowerBound(),
                in.getUpperBound());
    }

    /**
     * Scales the operand by the constant c.
     *
     * @param b the operand
     * @param c the constant
     * @return the scaled bounded polynomial
     */
    public static BoundedPolynomial scale(final BoundedPolynomial b, final double c) {
        Assert.argNotNull(b, BOUNDED_POLYNOMIAL_ARG_NAME);
        Interval in = b.getInterval();
        return BoundedPolynomials.forRelativeBoundedPolynomial(
                PolynomialOperations.scale(BoundedPolynomials.toRelativePolynomial(b), c), in.getLowerBound(),
                in.getUpperBound());
    }

    /**
     * Negate the operand.
     *
     * @param b the operand
     * @return the bounded polynomial resulting from the negation of the operand
     */
    public static BoundedPolynomial neg(final BoundedPolynomial b) {
        Assert.argNotNull(b, BOUNDED_POLYNOMIAL_ARG_NAME);
        Interval in = b.getInterval();
        return BoundedPolynomials.forRelativeBoundedPolynomial(
                PolynomialOperations.neg(BoundedPolynomials.toRelativePolynomial(b)), in.getLowerBound(),
                in.getUpperBound());
    }

    /**
     * Differentiates the operand.
     *
     * @param b the operand
     * @return the differentiated bounded polynomial
     */
    public static BoundedPolynomial differentiate(final BoundedPolynomial b) {
        Assert.argNotNull(b, BOUNDED_POLYNOMIAL_ARG_NAME);
        Interval in = b.getInterval();
        return BoundedPolynomials.forRelativeBoundedPolynomial(
                PolynomialOperations.differentiate(BoundedPolynomials.toRelativePolynomial(b)), in.getLowerBound(),
                in.getUpperBound());
    }

    /**
     * Integrates the operand.
     *
     * @param b the operand
     * @param c the integration constant
     * @return the integrated bounded polynomial
     */
    public static BoundedPolynomial integrate(final BoundedPolynomial b, final double c) {
        Assert.argNotNull(b, BOUNDED_POLYNOMIAL_ARG_NAME);
        Interval in = b.getInterval();
        return BoundedPolynomials.forRelativeBoundedPolynomial(
                PolynomialOperations.integrate(BoundedPolynomials.toRelativePolynomial(b), c), in.getLowerBound(),
                in.getUpperBound());
    }

    /**
     * Substitutes the polynomial argument x* = x + c, where x is the original argument.
     *
     * @param b the operand
     * @param c the shift value
     * @return the substituted bounded polynomial
     */
    public static BoundedPolynomial shiftArg(final BoundedPolynomial b, final double c) {
        Assert.argNotNull(b, BOUNDED_POLYNOMIAL_ARG_NAME);
        Interval in = b.getInterval();
        // Shifting the argument moves both bounds by c. For example, [0, 2] with c = 3 becomes [3,
        // 5].
        // The relative polynomial is measured from the lower bound, so it moves with it unchanged.
        return BoundedPolynomials.forRelativeBoundedPolynomial(
                BoundedPolynomials.toRelativePolynomial(b),
                in.getLowerBound() + c, in.getUpperBound() + c);
    }

    /**
     * Substitutes the polynomial argument x* = x * c, where x is the original argument.
     *
     * @param b the operand
     * @param c the scale value
     * @return the substituted bounded polynomial
     */
    public static BoundedPolynomial scaleArg(final BoundedPolynomial b, final double c) {
        Assert.argNotNull(b, BOUNDED_POLYNOMIAL_ARG_NAME);
        Interval in = b.getInterval();
        double lower = in.getLowerBound() * c;
        double upper = in.getUpperBound() * c;
        // A negative scale reverses the order of the bounds, so they are swapped to keep lower <=
        // upper. For example, [1, 2] with c = -2 gives -2 and -4, which are passed as -4 and -2. A
        // c of 0 collapses the interval and is not checked here.
        if (c < 0) {
            return BoundedPolynomials.forRelativeBoundedPolynomial(
                    PolynomialOperations.scaleArg(BoundedPolynomials.toRelativePolynomial(b), c), upper, lower);
        } else {
            return BoundedPolynomials.forRelativeBoundedPolynomial(
                    PolynomialOperations.scaleArg(BoundedPolynomials.toRelativePolynomial(b), c), lower, upper);
        }
    }

}
