package cern.accsoft.commons.value.operation;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.BoundedPolynomial;
import cern.accsoft.commons.value.BoundedPolynomialSequence;
import cern.accsoft.commons.value.BoundedPolynomials;
import cern.accsoft.commons.value.Polynomial;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class collects a set of mathematical operations for BoundedPolynomialSequence types.
 * </p>
 */
public final class BoundedPolynomialSequenceOperations {

    /**
     * private constructor
     */
    private BoundedPolynomialSequenceOperations() {
        // nothing
    }

    /**
     * Shifts a continuous segments sequence.
     * 
     * @param bps the bounded polynomial sequence
     * @param c the shift constant
     * @return the shifted sequence
     */
    public static BoundedPolynomialSequence shift(final BoundedPolynomialSequence bps, final double c) {
        Assert.argNotNull(bps, "bounded polynomial sequence");
        List<BoundedPolynomial> res = new ArrayList<BoundedPolynomial>();
        for (BoundedPolynomial bp : bps.getBoundedPolynomials()) {
            res.add(BoundedPolynomialOperations.shift(bp, c));
        }
        return BoundedPolynomials.createBoundedPolynomialSequence(res);
    }

    /**
     * Scales a continuous segments sequence.
     * 
     * @param bps the bounded polynomial sequence
     * @param c the scale constant
     * @return the scaled sequence
     */
    public static BoundedPolynomialSequence scale(final BoundedPolynomialSequence bps, final double c) {
        Assert.argNotNull(bps, "bounded polynomial sequence");
        List<BoundedPolynomial> res = new ArrayList<BoundedPolynomial>();
        for (BoundedPolynomial bp : bps.getBoundedPolynomials()) {
            res.add(BoundedPolynomialOperations.scale(bp, c));
        }
        return BoundedPolynomials.createBoundedPolynomialSequence(res);
    }

    /**
     * Negate a continuous segment sequence.
     * 
     * @param bps the bounded polynomial sequence
     * @return the negated segment sequence
     */
    public static BoundedPolynomialSequence neg(final BoundedPolynomialSequence bps) {
        Assert.argNotNull(bps, "bounded polynomial sequence");
        List<BoundedPolynomial> res = new ArrayList<BoundedPolynomial>();
        for (BoundedPolynomial bp : bps.getBoundedPolynomials()) {
            res.add(BoundedPolynomialOperations.neg(bp));
        }
        return BoundedPolynomials.createBoundedPolynomialSequence(res);
    }

    /**
     * Differentiate a continuous segment sequence.
     * 
     * @param bps the bounded polynomial sequence
     * @return the differentiated segment sequence
     */
    public static BoundedPolynomialSequence differentiate(final BoundedPolynomialSequence bps) {
        Assert.argNotNull(bps, "bounded polynomial sequence");
        List<BoundedPolynomial> res = new ArrayList<BoundedPolynomial>();
        for (BoundedPolynomial bp : bps.getBoundedPolynomials()) {
            res.add(BoundedPolynomialOperations.differentiate(bp));
        }
        return BoundedPolynomials.createBoundedPolynomialSequence(res);
    }

    /**
     * Integrate a continuous segment sequence
     * 
     * @param bps the bounded polynomials sequence to integrate
     * @param c the integration constant
     * @return the integrated sequence
     */
    public static BoundedPolynomialSequence integrate(final BoundedPolynomialSequence bps, final double c) {
        Assert.argNotNull(bps, "bounded polynomial sequence");
        List<BoundedPolynomial> boundedIntegrals = new ArrayList<BoundedPolynomial>();
        double offset = 0.0;
        for (BoundedPolynomial bp : bps.getBoundedPolynomials()) {
            // Each segment is integrated from its own lower bound and then lifted by the running
            // offset. This keeps the integral continuous across segment joins.
            Polynomial p = PolynomialOperations.shift(
                    PolynomialOperations.integrate(BoundedPolynomials.toRelativePolynomial(bp), 0.0), offset);
            bp = BoundedPolynomials.forRelativeBoundedPolynomial(p, bp.getInterval());
            boundedIntegrals.add(bp);
            // The offset is the segment's value at its relative end. For example, if 1 is
            // integrated over a segment of width 2, the offset becomes 2.0 for the next segment.
            offset = p.interpolate(bp.getInterval().getUpperBound() - bp.getInterval().getLowerBound());
        }
        BoundedPolynomialSequence integral = BoundedPolynomials.createBoundedPolynomialSequence(boundedIntegrals);
        // The whole integral is shifted so that it equals 0 at x = c. The constant c is used as an
        // argument position, not as an added value.
        return shift(integral, -integral.interpolate(c));
    }

    /**
     * Substitutes the polynomial argument x* = x + c, where x is the original argument.
     * 
     * @param bps the bounded polynomial sequence
     * @param c the shift value
     * @return the substituted sequence
     */
    public static BoundedPolynomialSequence shiftArg(final BoundedPolynomialSequence bps, final double c) {
        Assert.argNotNull(bps, "bounded polynomial sequence");
        List<BoundedPolynomial> res = new ArrayList<BoundedPolynomial>();
        for (BoundedPolynomial bp : bps.getBoundedPolynomials()) {
            res.add(BoundedPolynomialOperations.shiftArg(bp, c));
        }
        return BoundedPolynomials.createBoundedPolynomialSequence(res);
    }

    /**
     * Substitutes the polynomial argument x* = c * x, where x is the original argument.
     * 
     * @param bps the bounded polynomial sequence
     * @param c the scale value
     * @return the substituted sequence
     */
    public static BoundedPolynomialSequence scaleArg(final BoundedPolynomialSequence bps, final double c) {
        Assert.argNotNull(bps, "bounded polynomial sequence");
        // Zero is rejected here because scaling by zero would collapse every interval to a single
        // point.
        Assert.isTrue(c != 0, "BoundedPolynomialSequenceOperations#scaleArg: found zero");
        List<BoundedPolynomial> res = new ArrayList<BoundedPolynomial>();
        for (BoundedPolynomial bp : bps.getBoundedPolynomials()) {
            res.add(BoundedPolynomialOperations.scaleArg(bp, c));
        }
        return BoundedPolynomials.createBoundedPolynomialSequence(res);
    }

}
