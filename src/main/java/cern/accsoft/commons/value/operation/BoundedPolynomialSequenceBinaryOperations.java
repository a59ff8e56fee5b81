package cern.accsoft.commons.value.operation;

import cern.accsoft.commons.value.BoundedPolynomial;
import cern.accsoft.commons.value.BoundedPolynomialSequence;
import cern.accsoft.commons.value.BoundedPolynomials;
import cern.accsoft.commons.value.Interval;
import cern.accsoft.commons.value.Polynomial;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class collects a set of mathematical operations for pairs of BoundedPolynomialSequence types.
 * </p>
 */
public final class BoundedPolynomialSequenceBinaryOperations {

    /**
     * private constructor
     */
    private BoundedPolynomialSequenceBinaryOperations() {
        // nothing
    }

    /**
     * Add two continuous segments sequence.
     *
     * @param p1 first operand
     * @param p2 second operand
     * @return the added bounded polynomials
     */
    public static BoundedPolynomialSequence add(final BoundedPolynomialSequence p1, final BoundedPolynomialSequence p2) {
        Interval[] boundaries1 = BoundedPolynomials.getIntervals(p1);
        Interval[] boundaries2 = BoundedPolynomials.getIntervals(p2);
        // Both sequences must have an identical list of intervals, matched by index. Otherwise an
        // IllegalArgumentException is thrown before any work is done.
        checkBoundaries(boundaries1, boundaries2);
        BoundedPolynomial[] bp1 = p1.getBoundedPolynomials();
        BoundedPolynomial[] bp2 = p2.getBoundedPolynomials();
        List<BoundedPolynomial> res = new ArrayList<BoundedPolynomial>();
        for (int i = 0; i < p1.getBoundedPolynomials().length; i++) {
            Polynomial p = PolynomialBinaryOperations.add(bp1[i], bp2[i]);
            // The result takes the segment bounds from p1, which are equal to p2's after the check
            // above.
            res.add(BoundedPolynomials.forRelativeBoundedPolynomial(p, boundaries1[i]));
        }
        return BoundedPolynomials.createBoundedPolynomialSequence(res);
    }

    /**
     * Subtract two continuous segments sequence.
     *
     * @param p1 first operand
     * @param p2 second operand
     * @return the subtracted bounded polynomials
     */
    public static BoundedPolynomialSequence subtract(final BoundedPolynomialSequence p1,
            final BoundedPolynomialSequence p2) {
        // Subtraction is done as addition of the negated second operand, so it follows the same
        // boundary rules.
        return add(p1, BoundedPolynomialSequenceOperations.neg(p2));
    }

    /**
     * Multiply two continuous segments sequence.
     *
     * @param p1 first operand
     * @param p2 second operand
     * @return the multiplied bounded polynomials
     */
    public static BoundedPolynomialSequence multiply(final BoundedPolynomialSequence p1,
            final BoundedPolynomialSequence p2) {
        Interval[] boundaries1 = BoundedPolynomials.getIntervals(p1);
        Interval[] boundaries2 = BoundedPolynomials.getIntervals(p2);
        checkBoundaries(boundaries1, boundaries2);
        BoundedPolynomial[] bp1 = p1.getBoundedPolynomials();
        BoundedPolynomial[] bp2 = p2.getBoundedPolynomials();
        List<BoundedPolynomial> res = new ArrayList<BoundedPolynomial>();
        for (int i = 0; i < p1.getBoundedPolynomials().length; i++) {
            Polynomial p = PolynomialBinaryOperations.multiply(bp1[i], bp2[i]);
            res.add(BoundedPolynomials.forRelativeBoundedPolynomial(p, boundaries1[i]));
        }
        return BoundedPolynomials.createBoundedPolynomialSequence(res);
    }

    /**
     * Concatenates two continuous segment sequences.
     * 
     * @param p1 the left sequence
     * @param p2 the right the sequence
     * @return the concatenated sequence
     */
    public static BoundedPolynomialSequence concat(final BoundedPolynomialSequence p1,
            final BoundedPolynomialSequence p2) {
        Interval p1int = Interval.span(BoundedPolynomials.getIntervals(p1));
        Interval p2int = Interval.span(BoundedPolynomials.getIntervals(p2));
        // p1 must end at or before the point where p2 starts. Touching bounds are allowed, and so
        // is a gap.
        if (p1int.getUpperBound() > p2int.getLowerBound()) {
            throw new IllegalArgumentException("boundaries don't match: " + p1int.getUpperBound() + " > "
                    + p2int.getLowerBound());
        }
        BoundedPolynomial[] bp1 = p1.getBoundedPolynomials();
        BoundedPolynomial[] bp2 = p2.getBoundedPolynomials();
        BoundedPolynomial[] res = new BoundedPolynomial[bp1.length + bp2.length];
        System.arraycopy(bp1, 0, res, 0, bp1.length);
        System.arraycopy(bp2, 0, res, bp1.length, bp2.length);
        return BoundedPolynomials.createBoundedPolynomialSequence(res);
    }

    private static void checkBoundaries(final Interval[] boundaries1, final Interval[] boundaries2) {
        boolean isEqualBoundaries = true;
        if (boundaries1.length == boundaries2.length) {
            for (int n = 0; n < boundaries1.length; n++) {
                // Intervals are compared with equals, so any tiny floating difference in a bound
                // makes the sequences incompatible.
                if (!boundaries1[n].equals(boundaries2[n])) {
                    isEqualBoundaries = false;
                    break;
                }
            }
        } else {
            isEqualBoundaries = false;
        }
        if (!isEqualBoundaries) {
            throw new IllegalArgumentException(
                    "can't perform a binary operation for sequences defined over different boundaries");
        }
    }

}
