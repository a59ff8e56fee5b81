package cern.accsoft.commons.value;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.operation.PolynomialOperations;
import cern.accsoft.commons.value.spi.function.BoundedPolynomialImpl;
import cern.accsoft.commons.value.spi.function.BoundedPolynomialSequenceImpl;
import cern.accsoft.commons.value.spi.function.PolynomialImpl;

import java.util.Collection;

/**
 * Helper class for creation and usage of {@link BoundedPolynomial}s and {@link BoundedPolynomialSequence}s.
 */
public final class BoundedPolynomials {

	/** Remove the public constructor. */
	private BoundedPolynomials() {
		// nothing do to here
	}

	/*
	 * Special Conversions
	 */

	/**
	 * Creates a {@link Polynomial} from the coefficients of the given {@link BoundedPolynomial}, so evaluations must be
	 * done relative to the lower bound of the supported interval.
	 * 
	 * @param bp
	 *            the {@link BoundedPolynomial} to convert
	 * @return the converted {@link Polynomial}
	 */
	public static Polynomial toRelativePolynomial(BoundedPolynomial bp) {
		// Coefficients are taken as they are, so the result expects x measured from the interval's
		// lower bound.
		return new PolynomialImpl(bp.getCoefficients());
	}

	/**
	 * Creates a {@link Polynomial} from the given {@link BoundedPolynomial} that is shifted by the lower bound of the
	 * supported interval, so evaluations can be done on absolute x values.
	 * 
	 * @param bp
	 *            the {@link BoundedPolynomial} to convert
	 * @return the converted {@link Polynomial}
	 */
	public static Polynomial toAbsolutePolynomial(BoundedPolynomial bp) {
		// Expands around the negated lower bound, the reverse of forAbsoluteBoundedPolynomial.
		// Example: relative {0, 1} on [2, 5] means y = x - 2 for absolute x.
		return new PolynomialImpl(PolynomialOperations.taylorsExpansion(toRelativePolynomial(bp), -bp.getInterval()
				.getLowerBound()));
	}

	/**
	 * Converts the complete {@link BoundedPolynomialSequence} in a array of absolute {@link Polynomial}s. See
	 * {@link #toAbsolutePolynomial(BoundedPolynomial)}.
	 * 
	 * @param bps
	 *            the bounded polynomial sequence to convert
	 * @return absolute polynomials containing the same information.
	 */
	public static Polynomial[] toAbsolutePolynomials(BoundedPolynomialSequence bps) {
		Assert.argNotNull(bps, "bounded polynomial sequence");

		// One result per segment, in the same order as the sequence.
		Polynomial[] res = new Polynomial[bps.getBoundedPolynomials().length];
		int i = 0;

		for (BoundedPolynomial bp : bps.getBoundedPolynomials()) {
			res[i++] = toAbsolutePolynomial(bp);
		}

		return res;
	}

	/**
	 * Converts the complete {@link BoundedPolynomialSequence} in a array of relative {@link Polynomial}s. See
	 * {@link #toRelativePolynomial(BoundedPolynomial)}.
	 * 
	 * @param bps
	 *            the bounded polynomial sequence to convert
	 * @return relative polynomials containing the same information.
	 */
	public static Polynomial[] toRelativePolynomials(BoundedPolynomialSequence bps) {
		Assert.argNotNull(bps, "bounded polynomial sequence");

		// One result per segment, in the same order as the sequence.
		Polynomial[] res = new Polynomial[bps.getBoundedPolynomials().length];
		int i = 0;

		for (BoundedPolynomial bp : bps.getBoundedPolynomials()) {
			res[i++] = toRelativePolynomial(bp);
		}

		return res;
	}

	/*
	 * creation methods
	 */
	/**
	 * Creates a {@link BoundedPolynomial} for the given {@link Polynomial} on the given Interval. The polynomial is
	 * taken into account relative to the lower bound, meaning that the potential offset along the x-axis is removed.
	 * 
	 * @param p
	 *            the callibratio function
	 * @param lowerBound
	 *            the lower bound of the supported interval
	 * @param upperBound
	 *            the upper bound of the supported interval
	 * @return a bounded polynomial with a relative polynomial
	 */
	public static BoundedPolynomial forRelativeBoundedPolynomial(Polynomial p, double lowerBound, double upperBound) {
		return forRelativeBoundedPolynomial(p, new Interval(lowerBound, upperBound));
	}

	/**
	 * Creates a {@link BoundedPolynomial} for the given {@link Polynomial} on the given Interval. The polynomial is
	 * taken into account relative to the lower bound, meaning that the potential offset along the x-axis is removed.
	 * 
	 * @param p
	 *            the callibratio function
	 * @param interval
	 *            the supported interval
	 * @return a bounded polynomial with a relative polynomial
	 */
	public static BoundedPolynomial forRelativeBoundedPolynomial(Polynomial p, Interval interval) {
		return new BoundedPolynomialImpl(p, interval);
	}

	/**
	 * Creates a {@link BoundedPolynomial} for the given absolute {@link Polynomial} on the given Interval. The
	 * polynomial is expanded around the lower bound, so that the resulting bounded polynomial is relative to it.
	 * 
	 * @param p
	 *            the callibratio function
	 * @param lowerBound
	 *            the lower bound of the supported interval
	 * @param upperBound
	 *            the upper bound of the supported interval
	 * @return a bounded polynomial with a relative polynomial
	 */
	public static BoundedPolynomial forAbsoluteBoundedPolynomial(Polynomial p, double lowerBound, double upperBound) {
		return forAbsoluteBoundedPolynomial(p, new Interval(lowerBound, upperBound));
	}

	/**
	 * Creates a {@link BoundedPolynomial} for the given absolute {@link Polynomial} on the given Interval. The
	 * polynomial is expanded around the lower bound, so that the resulting bounded polynomial is relative to it.
	 * 
	 * @param p
	 *            the callibratio function
	 * @param interval
	 *            the supported interval
	 * @return a bounded polynomial with a relative polynomial
	 */
	public static BoundedPolynomial forAbsoluteBoundedPolynomial(Polynomial p, Interval interval) {
		// Re-expresses p around the lower bound so the stored coefficients take x minus that
		// bound.
		Polynomial abs = new PolynomialImpl(PolynomialOperations.taylorsExpansion(p, interval.getLowerBound()));
		return new BoundedPolynomialImpl(abs, interval);
	}

	/**
	 * Creates an instance of {@link BoundedPolynomialSequence} with a collection of {@link BoundedPolynomial}s.
	 * 
	 * @param bps
	 *            the bounded polynomials to use
	 * @return a {@link BoundedPolynomialSequence} containing bounded polynomials
	 */
	public static BoundedPolynomialSequence createBoundedPolynomialSequence(Collection<BoundedPolynomial> bps) {
		// The collection's iteration order becomes the segment order.
		Assert.argNotNull(bps, "collection of bounded polynomials");
		return createBoundedPolynomialSequence(bps.toArray(new BoundedPolynomial[0]));
	}

	/**
	 * Creates an instance of {@link BoundedPolynomialSequence} with an array of {@link BoundedPolynomial}s.
	 * 
	 * @param boundedPolynomials
	 *            the bounded polynomials to use
	 * @return a {@link BoundedPolynomialSequence} containing bounded polynomials
	 */
	public static BoundedPolynomialSequence createBoundedPolynomialSequence(BoundedPolynomial... boundedPolynomials) {
		return new BoundedPolynomialSequenceImpl(boundedPolynomials);
	}

	/**
	 * Creates a linear interpolation as {@link BoundedPolynomialSequence}.
	 * 
	 * @param xValues
	 *            the x values to interpolate
	 * @param yValues
	 *            the corresponding y values
	 * @return a linear {@link BoundedPolynomialSequence}
	 */
	public static BoundedPolynomialSequence createLinearBoundedPolynomialSequence(double[] xValues, double[] yValues) {
		Assert.argNotNull(xValues, "xValues");
		Assert.argNotNull(yValues, "yValues");
		// One point gives no segment, so at least two are required; the length match is checked
		// afterwards.
		Assert.isTrue(xValues.length > 1, "At least two points must be provided");

		if (xValues.length != yValues.length) {
			throw new IllegalArgumentException("Arrays for x and y values must have the same size.");
		}

		// n points give n - 1 segments, each between two neighbouring x values.
		int numIntervals = xValues.length - 1;

		Polynomial[] relativePolynomials = new Polynomial[numIntervals];

		for (int n = 0; n < numIntervals; n++) {
			double c0 = yValues[n];
			// Slope of the segment. Example: (0, 1) to (2, 5) gives c0 = 1, c1 = 2. Equal
			// neighbouring x values are rejected when their Interval is built, so x must strictly
			// increase.
			double c1 = (yValues[n + 1] - yValues[n]) / (xValues[n + 1] - xValues[n]);
			relativePolynomials[n] = new PolynomialImpl(new double[] { c0, c1 });
		}

		BoundedPolynomial[] polynomials = new BoundedPolynomial[relativePolynomials.length];
		for (int i = 0; i < polynomials.length; i++) {
			polynomials[i] = BoundedPolynomials.forRelativeBoundedPolynomial(relativePolynomials[i], xValues[i],
					xValues[i + 1]);
		}

		return new BoundedPolynomialSequenceImpl(polynomials);
	}

	/*
	 * Information methods
	 */
	/**
	 * Gets the array of intervals (the array contains the intervals of the bounded polynomials in the same order).
	 * 
	 * @param bps
	 *            the sequence of bounded polynomials
	 * @return an array of the intervals
	 */
	public static Interval[] getIntervals(BoundedPolynomialSequence bps) {
		Assert.argNotNull(bps, "bounded polynomial sequence");
		return getIntervals(bps.getBoundedPolynomials());
	}

	/**
	 * Gets the array of intervals (the array contains the intervals of the bounded polynomials in the same order).
	 * 
	 * @param bps
	 *            the array of bounded polynomials
	 * @return an array of the intervals
	 */
	public static Interval[] getIntervals(BoundedPolynomial[] bps) {
		// A null element in the array fails when its interval is read.
		Assert.argNotNull(bps, "bounded polynomial sequence");

		// create array of intervals
		Interval[] intervals = new Interval[bps.length];
		for (int i = 0; i < bps.length; i++) {
			intervals[i] = bps[i].getInterval();
		}
		return intervals;
	}

	/**
	 * Converts the given {@link BoundedPolynomialSequence} to a corresponding discrete function. The step size between
	 * the support points is determined by dividing the overall length of the interval by 50. The supporting points are
	 * not necessary equidistant, e.g. they are exactly at the boundaries of the given bounded polynomials.
	 * 
	 * @param bps
	 *            the {@link BoundedPolynomialSequence} to convert.
	 * @return a discrete function with supporting points according to the given bounded polynomials
	 */
	public static DiscreteFunction toDiscreteFunction(BoundedPolynomialSequence bps) {
		// Default resolution is 50 steps over the whole span. Example: segments covering [0, 10]
		// give a step of 0.2. An empty sequence fails in span.
		Interval interval = Interval.span(getIntervals(bps));
		double stepSize = interval.getLength() / 50.0;
		return BoundedPolynomials.toDiscreteFunction(bps, stepSize);
	}

	/**
	 * Converts the given {@link BoundedPolynomialSequence} to a corresponding discrete function with the given stepSize
	 * as distance between the points.
	 * 
	 * @param bps
	 *            the {@link BoundedPolynomialSequence} to convert.
	 * @param stepSize
	 *            the distance between two interpolated points on x axis.
	 * @return a discrete function with supporting points according to the given bounded polynomials
	 */
	public static DiscreteFunction toDiscreteFunction(BoundedPolynomialSequence bps, double stepSize) {
		BoundedPolynomial[] bp = bps.getBoundedPolynomials();
		DiscreteFunction df = ValueFactory.createFunction(new Point[0]);

		for (BoundedPolynomial p : bp) {
			Interval interval = p.getInterval();

			// A constant or straight segment is fully given by its two end points, so no sampling
			// is needed.
			if (p.getDegree() <= 1) {
				df.insert(interval.getLowerBound(), p.interpolate(interval.getLowerBound()));
				df.insert(interval.getUpperBound(), p.interpolate(interval.getUpperBound()));
			} else {
				// Example: length 10 and step 0.2 give 10 / 0.2 + 1 = 51 points, starting at
				// the lower bound.
				int length = (int) (interval.getLength() / stepSize) + 1;
				double min = interval.getLowerBound();
				double step = 0;

				for (int j = 0; j < length; j++) {
					double x = min + step;
					double y = p.interpolate(x);
					df.insert(x, y);
					// Repeated addition accumulates rounding, so later x values can drift slightly
					// from min + j * stepSize.
					step += stepSize;
				}

				if ((min + step) > interval.getUpperBound()) {
					double x = interval.getUpperBound();
					double y = p.interpolate(x);
					df.insert(x, y);
				}
			}
		}
		return df;
	}

	/**
	 * Returns true if the two sequences of bounded polynomials are continue.
	 * 
	 * @param bps1
	 *            the first sequence
	 * @param bps2
	 *            the second sequence
	 * @return true if the two sequences of bounded polynomials are continue
	 */
	public static boolean isContinue(BoundedPolynomialSequence bps1, BoundedPolynomialSequence bps2) {
		// Only the last segment of bps1 and the first of bps2 are compared; an empty sequence
		// throws ArrayIndexOutOfBoundsException.
		BoundedPolynomial tmp[] = bps1.getBoundedPolynomials();
		BoundedPolynomial bp1 = tmp[tmp.length - 1];
		BoundedPolynomial bp2 = bps2.getBoundedPolynomials()[0];
		// x continuity is not checked, so a gap between the two intervals is accepted as long as
		// the y values meet.
		return isContinue(bp1, bp2, false);
	}

	/**
	 * Returns true if the two bounded polynomials are continue.
	 * 
	 * @param bp1
	 *            the first bounded polynomial
	 * @param bp2
	 *            the second bounded polynomial
	 * @param checkXContinuity
	 *            indicates wether the x continuity should be checked or not
	 * @return true if the two bounded polynomials are continue
	 */
	private static boolean isContinue(BoundedPolynomial bp1, BoundedPolynomial bp2, boolean checkXContinuity) {
		double bp1UpperBound = bp1.getInterval().getUpperBound();
		double bp2LowerBound = bp2.getInterval().getLowerBound();
		// Fixed absolute tolerance for the y comparison and for the optional x comparison.
		double epsilon = 1e-10;

		// Each polynomial is evaluated at its own boundary: bp1 at its upper bound, bp2 at its
		// lower bound.
		boolean yContinue = Values.equals(bp1.interpolate(bp1UpperBound), bp2.interpolate(bp2LowerBound), epsilon);
		boolean xContinue = !checkXContinuity || Values.equals(bp1UpperBound, bp2LowerBound, epsilon);

		return xContinue && yContinue;
	}

	/**
	 * Returns true if the two sequences of bounded polynomials are continueWith with a specific precision.
	 * 
	 * @param bps1
	 *            the first sequence
	 * @param bps2
	 *            the second sequence
	 * @param precision
	 *            the allowed precision to check the continuity
	 * @return true if the two sequences of bounded polynomials are continue
	 */
	public static boolean isContinueWith(BoundedPolynomialSequence bps1, BoundedPolynomialSequence bps2,
			double precision) {
		// Same end segments as isContinue, but compared with the caller's precision instead of
		// 1e-10.
		BoundedPolynomial tmp[] = bps1.getBoundedPolynomials();
		BoundedPolynomial bp1 = tmp[tmp.length - 1];
		BoundedPolynomial bp2 = bps2.getBoundedPolynomials()[0];
		return isContinueWith(bp1, bp2, precision, false);
	}

	/**
	 * Returns true if the two bounded polynomials are continue for a given precision.
	 * 
	 * @param bp1
	 *            the first bounded polynomial
	 * @param bp2
	 *            the second bounded polynomial
	 * @param precision
	 *            the allowed precision to check the continuity
	 * @param checkXContinuity
	 *            indicates wether the x continuity should be checked or not
	 * @return true if the two bounded polynomials are continue
	 */
	private static boolean isContinueWith(BoundedPolynomial bp1, BoundedPolynomial bp2, double precision,
			boolean checkXContinuity) {
		double bp1UpperBound = bp1.getInterval().getUpperBound();
		double bp2LowerBound = bp2.getInterval().getLowerBound();

		boolean yContinue = Values.equals(bp1.interpolate(bp1UpperBound), bp2.interpolate(bp2LowerBound), precision);
		boolean xContinue = !checkXContinuity || Values.equals(bp1UpperBound, bp2LowerBound, precision);

		return xContinue && yContinue;
	}

}
