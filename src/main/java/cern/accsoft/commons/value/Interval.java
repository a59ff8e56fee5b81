package cern.accsoft.commons.value;

import cern.accsoft.commons.util.Assert;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Represents the interval between a lower and a upper bound. The interval is closed, e.g. the values of the bounds are
 * part of the interval.
 */
public class Interval implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double lowerBound;

    private final double upperBound;

    /**
     * @param lowerBound
     *            the lower bound of the interval.
     * @param upperBound
     *            the upper bound of the interval.
     */
    public Interval(final double lowerBound, final double upperBound) {
	// Equal bounds also throw, so every interval has a positive length.
	if (lowerBound >= upperBound) {
	    throw new IllegalArgumentException("Error creating interval (" + lowerBound + "," + upperBound + "), "
		    + "the lower bound must not be greater than the upper bound!");
	}
	this.lowerBound = lowerBound;
	this.upperBound = upperBound;
    }

    /**
     * @return the lower bound of the interval.
     */
    public double getLowerBound() {
	return lowerBound;
    }

    /**
     * @return the upper bound of the interval.
     */
    public double getUpperBound() {
	return upperBound;
    }

    /**
     * @return the length of the interval (the distance between the lower and upper bound).
     */
    public double getLength() {
	return upperBound - lowerBound;
    }

    /**
     * Checks if another interval is adjacent to this one. "Adjacent" means, that the upper bound of one interval aligns with the
     * lower bound of the other. But the two intervals will not overlap (assuming that the argument is not <code>null</code>).
     * 
     * @param other
     *            the other interval to check
     * @return <code>true</code> if this is adjacent to the given one, <code>false</code> otherwise
     */
    public boolean isAdjacentTo(Interval other) {
	// Compares exact bit patterns, so 0.0 and -0.0 do not count as touching; only the facing
	// bounds are checked.
	return Double.doubleToRawLongBits(this.getLowerBound()) == Double.doubleToRawLongBits(other.getUpperBound())
		|| Double.doubleToRawLongBits(this.getUpperBound()) == Double.doubleToRawLongBits(other.getLowerBound());
    }

    /**
     * Checks if two intervals overlap or not. The method returns <code>true</code> if the intervals overlap at least partly. If
     * one interval is completely part of the other interval, they are considered as overlapping. Adjacent intervals are not
     * considered to be overlapping.
     * 
     * @param other
     *            the interval to compare
     * @return <code>true</code> if the intervals do overlap, <code>false</code> otherwise.
     * @see Interval#isAdjacentTo(Interval)
     */
    public boolean overlaps(Interval other) {
	return (Double.compare(this.getLowerBound(), other.getUpperBound()) < 0
		&& Double.compare(this.getUpperBound(), other.getLowerBound()) > 0);
    }

    /**
     * Checks if two intervals intersect or not. The method returns <code>true</code> if the intervals intersect at least partly. If
     * one interval is completely part of the other interval, they are considered as intersecting. Adjacent intervals are also
     * considered to be overlapping.
     * 
     * @param other
     *            the interval to compare
     * @return <code>true</code> if the intervals do intersect, <code>false</code> otherwise.
     * @see Interval#isAdjacentTo(Interval)
     */
    public boolean intersects(Interval other) {
	return (Double.compare(this.getLowerBound(), other.getUpperBound()) <= 0
		&& Double.compare(this.getUpperBound(), other.getLowerBound()) >= 0);
    }

    /**
     * Checks if a given point lies within this interval. 
     * 
     * @param x
     *            the point to check if it lies within this interval. 
     * @return <code>true</code> if the given point does lie within the interval, <code>false</code> otherwise.
     */
    public boolean contains(double x) {
	// Both bounds are inclusive, matching the closed interval.
	return this.getLowerBound() <= x && x <= this.getUpperBound();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	long temp;
	// Uses the same bit conversion as equals, so equal intervals hash alike.
	temp = Double.doubleToLongBits(this.lowerBound);
	result = prime * result + (int) (temp ^ (temp >>> 32));
	temp = Double.doubleToLongBits(this.upperBound);
	result = prime * result + (int) (temp ^ (temp >>> 32));
	return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	if (getClass() != obj.getClass()) {
	    return false;
	}
	final Interval other = (Interval) obj;
	// doubleToLongBits treats NaN as equal to NaN and tells 0.0 apart from -0.0.
	if (Double.doubleToLongBits(this.lowerBound) != Double.doubleToLongBits(other.lowerBound)) {
	    return false;
	}
	if (Double.doubleToLongBits(this.upperBound) != Double.doubleToLongBits(other.upperBound)) {
	    return false;
	}
	return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	return "[" + this.lowerBound + ", " + this.upperBound + "]";
    }

    /**
     * Compares this interval to another one. The compare operation is done on the upper and lower bound in the following order:
     * <ol>
     * <li>compare the lower bound, if this is different from 0, just return this value</li>
     * <li>compare the upper bound and return the result. This value might be 0 if and only if the lower bounds of the two intervals
     * is equal and the upper bound too.</li>
     * </ol>
     * 
     * @param other
     *            the other interval to compare this one with
     * @return a positive integer if this interval is greater than the given other, a negative integer if this interval is smaller
     *         than the given one, or 0 if the both are equal.
     */
    public int compareTo(final Interval other) {
	// Orders by lower bound, then upper bound; Double.compare places -0.0 before 0.0.
	int lowerBoundCmp = Double.compare(this.getLowerBound(), other.getLowerBound());
	if (lowerBoundCmp == 0) {
	    return Double.compare(this.getUpperBound(), other.getUpperBound());
	}
	else {
	    return lowerBoundCmp;
	}
    }

    /**
     * Creates a interval containing all given intervals.
     * 
     * @param intervals
     *            the intervals to span over
     * @return the span containing all given intervals.
     */
    public static Interval span(Interval[] intervals) {
	Assert.argNotNull(intervals, "array of intervals");
	Assert.isTrue(intervals.length > 0, "At least one interval must be provided");

	// Start values lose to any real bound, and each input has lower below upper, so the result is
	// a valid interval. Example: [0, 2] and [5, 7] give [0, 7].
	double low = Double.MAX_VALUE;
	double up = -Double.MAX_VALUE;

	for (Interval interval : intervals) {
	    low = Math.min(interval.getLowerBound(), low);
	    up = Math.max(interval.getUpperBound(), up);
	}
	return new Interval(low, up);
    }

    /**
     * Returns the uncovered stretches between consecutive intervals, taking them in the given
     * order, which is expected to be ascending. Example: [0, 1], [3, 4], [4, 6] give the single
     * gap [1, 3]. An empty array throws ArrayIndexOutOfBoundsException.
     */
    public static Interval[] gapIntervals(Interval[] intervals) {
	// Interval is not Comparable, so the set needs an explicit ordering
	SortedSet<Interval> ret = new TreeSet<>(Interval::compareTo);
	// Starting at the first upper bound means the first interval never produces a gap.
	double lowerBound = intervals[0].getUpperBound();
	for (Interval i : intervals) {
	    // A touching or overlapping next interval adds no gap; only a lower bound strictly beyond
	    // the previous upper bound does.
	    if (lowerBound < i.getLowerBound()) {
		ret.add(new Interval(lowerBound, i.getLowerBound()));
	    }
	    lowerBound = i.getUpperBound();
	}

	// The set hands back the gaps sorted by compareTo and without duplicates.
	return ret.toArray(new Interval[0]);
    }
}
