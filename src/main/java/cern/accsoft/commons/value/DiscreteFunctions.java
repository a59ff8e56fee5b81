package cern.accsoft.commons.value;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.value.Pair;
import cern.accsoft.commons.value.spi.function.DiscreteFunctionArrayImpl;
import cern.accsoft.commons.value.spi.function.DiscreteFunctionListImpl;
import cern.japc.factory.DomainValueFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 *
 * This class is a container for a collection of operation which could be applied on instances of
 * {@link ImmutableDiscreteFunction}.
 *
 * <p>
 * This is a final utility class. It cannot be instantiated.
 * </p>
 *
 */
public final class DiscreteFunctions {

    /**
     * The default factor in order to compensate the value shift for rising and falling edges.
     */
    public static final double DEFAULT_SHIFT_COMPENSATION_FACTOR = 1.5;

    /**
     * The default filter tolerance increment used by {@link #reduceFunctionPoints(ImmutableDiscreteFunction, int)}.
     */
    private static final double FILTER_INCR = 5E-4;

    /**
     * System property indicating whether usage of the RDP (Ramer-Douglas Peucker) filtering algorithm is enabled. The
     * property is read only once, when this class is loaded, so changing it requires a restart of the JVM.
     */
    public static final String SYSPROP_FILTER_RDP_ENABLED =
	    "accsoft.commons.value.discretefunctions.filter.rdp.enabled";

    /**
     * Approximation mode used in derivation.
     */
    public static enum ApproximationMode {

	/**
	 * Forward approximation.
	 */
	FORWARD,

	/**
	 * Backward approximation.
	 */
	BACKWARD,

	/**
	 * Centered approximation.
	 */
	CENTERED
    }

    /**
     * Filter result.
     */
    public static enum FilterResult {

	/**
	 * Function were filtered.
	 */
	FILTERED,

	/**
	 * Function's not were filtered.
	 */
	NOT_FILTERED,

	/**
	 * Function contains only flat tops.
	 */
	ONLY_FLAT_TOPS
    }

    /**
     * Hidden constructor of this utility class.
     */
    private DiscreteFunctions() {
    }

    /**
     * <p>
     * Checks if the given coordinates are ascending.
     * </p>
     *
     * <p>
     * Here, "ascending" means that each coordinate is strictly larger than its predecessor, e.g. (A, B, C) is ascending
     * if and only if {@code A < B < C}.
     * </p>
     *
     * @param xCoordinates
     *            The coordinates, must not be {@code null}
     * @return {@code true} if the coordinates are ascending.
     */
    public static boolean isStriclyAscending(double[] xCoordinates) {
	if (xCoordinates.length < 2) {
	    return true;
	}
	for (int i = 1; i < xCoordinates.length; i++) {
	    double prevPoint = xCoordinates[i - 1];
	    double nextPoint = xCoordinates[i];
	    if (prevPoint >= nextPoint) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Checks if X is within the range of the given function.
     *
     * @param f
     *            The function
     * @param value
     *            The X value to be checked
     * @return {@code true} if X is within the range of the function
     */
    public static boolean inRange(ImmutableDiscreteFunction f, double value) {
	if (f.size() == 0) {
	    return false;
	}
	int n = f.indexOf(value);
	if (n >= 0) {
	    return true;
	} else {
	    // An insertion point of 0 lies before the first X, and one equal to size() lies after the
	    // last X. Both count as out of range. Exact matches on the end points count as in range.
	    n = -(n) - 1;
	    return (n > 0) && (n < f.size());
	}
    }

    /**
     * Checks if a function contains a "Not a Number" value.
     *
     * @param f
     *            The function
     * @return {@code true} if the function contains a NaN value.
     */
    public static boolean containsNaN(ImmutableDiscreteFunction f) {
	int n = f.size();
	for (int i = 0; i < n; i++) {
	    if (Double.isNaN(f.getY(i))) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Gets the function index associated to a given coordinate, using a tolerance value.
     *
     * <p>
     * This method is useful to compensate roundings of floating point values when performing search operations.
     *
     * <p>
     * Example, let {@code 1.2346} as a value to be searched. However, assume that in the function there is a point with
     * a value of {@code 1.2345} (only a cut-off). One can use the conventional {@link ImmutableDiscreteFunction#indexOf(double)}
     * method of the function, performing a binary search. However, in this case, it will not find the point, because
     * {@code 1.2346 <> 1.2345}. If you don't care about precision up to the following digit then using this method is
     * a better solution, providing a reasonable tolerance value. In the example above, the {@code tolerance} value
     * could be set to {@code 0.0001}. In this case, if the function has a point at {@code 1.2345}, then
     * {@code DiscreteFunctions.indexOf(f, 1.2346, 0.0001)} will return the index of that point, accepting the point
     * coordinate as a "match".
     * </p>
     *
     * @param f
     *            The function
     * @param xCoordinate
     *            The coordinate (the {@code x}) to search for
     * @param tolerance
     *            The tolerance
     * @return The index in the function, otherwise, {@code index = -insertionPoint-1}, nearest index.
     */
    public static int indexOf(ImmutableDiscreteFunction f, double xCoordinate, double tolerance) {
	int index = f.indexOf(xCoordinate);
	if (index >= 0) {// OK found it (exact match)
	    return index;
	} else { // try approximation
	    // Decodes the binary-search result -(insertionPoint) - 1. The insertion point is the index
	    // of the first point with a larger X.
	    int insertionPoint = -1 - (index);
	    double distanceBefore = Double.MAX_VALUE;
	    double distanceAfter = Double.MAX_VALUE;
	    // With insertion point 0 there is no point before the search value, so that distance stays
	    // at MAX_VALUE and can never win.
	    if (insertionPoint > 0) { // compute distance between previous point and search point
		distanceBefore = Math.abs(xCoordinate - f.getX(insertionPoint - 1));
	    }
	    if (insertionPoint < f.size()) { // compute distance from next point to search value
		distanceAfter = Math.abs(f.getX(insertionPoint) - xCoordinate);
	    }
	    // if either distance is less than tolerance, we "match" to the closest and return + index cause matched
	    if (distanceBefore > distanceAfter) {
		if (distanceAfter < tolerance) {
		    return insertionPoint;
		}
	    } else {
		if (distanceBefore < tolerance) {
		    return insertionPoint - 1;
		}
	    }
	}
	// When nothing lies within tolerance, the original negative insertion encoding is returned
	// unchanged, so callers can still recover the insertion point.
	return index; // not matched maintain original index
    }

    /**
     * Computes the derivative of the function.
     *
     * @param function
     *            The function to derive, must not be {@code null}
     * @param approximation
     *            The approximation that has to be used during the functions derivation.
     * @return A newly created and initialized function containing the result of the derivation.
     */
    public static DiscreteFunction computeDerivative(ImmutableDiscreteFunction function,
	    ApproximationMode approximation) {
	if (function == null) {
	    throw new IllegalArgumentException("The function must not be null");
	} else if (function.size() < 2) {
	    throw new IllegalArgumentException("The function must have at least two points");
	}
	double[] derivative = new double[function.size()];
	double[] xArray = function.toXArray();
	double[] yArray = function.toYArray();
	int SIZE = function.size();
	// Centered differences need a neighbour on both sides, so with exactly 2 points CENTERED falls
	// back to the forward difference.
	if (approximation == ApproximationMode.FORWARD || (approximation == ApproximationMode.CENTERED && SIZE == 2)) {
	    for (int i = 0; i <= SIZE - 2; i++) {
		derivative[i] = (yArray[i + 1] - yArray[i]) / (xArray[i + 1] - xArray[i]);
	    }
	    // The last point has no successor, so it reuses the slope of the last segment. For
	    // example, points (0,0), (1,2), (3,4) give 2, 1, 1.
	    derivative[function.size() - 1] = derivative[SIZE - 2];
	} else if (approximation == ApproximationMode.BACKWARD) {
	    for (int i = SIZE - 1; i >= 1; i--) {
		derivative[i] = (yArray[i] - yArray[i - 1]) / (xArray[i] - xArray[i - 1]);
	    }
	    // The first point has no predecessor, so it takes the slope of the first segment.
	    derivative[0] = derivative[1];

	} else if (approximation == ApproximationMode.CENTERED) {
	    for (int i = 1; i <= SIZE - 2; i++) {
		// The slope spans two intervals, (y[i+1] - y[i-1]) / (x[i+1] - x[i-1]). Equal X values
		// make the denominator 0 and yield an infinite or NaN slope.
		derivative[i] = (yArray[i + 1] - yArray[i - 1]) / (xArray[i + 1] - xArray[i - 1]);
	    }
	    // Both end points copy the slope of their inner neighbour, because a centered difference
	    // cannot be taken there.
	    derivative[0] = derivative[1];
	    derivative[function.size() - 1] = derivative[SIZE - 2];
	}
	return ValueFactory.createFunction(xArray, derivative);
    }

    /**
     * Computes the function's integral using the trapezoidal rule.
     *
     * @param f
     *            The function
     * @return the integral.
     */
    public static double computeIntegral(ImmutableDiscreteFunction f) {
	Assert.argNotNull(f, "function");

	// Fewer than 2 points enclose no area, so the result is 0.
	if (f.size() < 2) {
	    return 0.;
	}

	double[] x = f.toXArray();
	double[] y = f.toYArray();
	double integral = 0;

	for (int i = 1; i < x.length; i++) {
	    // Trapezoid area of one segment. For example, (0,1) to (2,3) adds (3 + 1) * 2 / 2 = 4.
	    integral += (y[i] + y[i - 1]) * (x[i] - x[i - 1]) / 2;
	}
	return integral;
    }

    /**
     * Whether the RDP filtering is enabled, read from {@link #SYSPROP_FILTER_RDP_ENABLED} when the class is loaded.
     */
    private static final boolean FILTER_RDP_ENABLED = Boolean.getBoolean(SYSPROP_FILTER_RDP_ENABLED);

    /**
     * Filters the given function.
     *
     * <p>
     * By default it works in the deprecated way ({@link #filterDeprecated(DiscreteFunction, double)}
     * but it is possible to use the Ramer–Douglas–Peucker algorithm by setting the system property - see
     * {@link #SYSPROP_FILTER_RDP_ENABLED}
     * </p>
     *
     * @param function
     *            the function to be filtered (must not be null)
     * @param tolerance
     *            The tolerance for filtering, must be greater than 0
     * @return Auxiliary information representing the result of filtering.
     */
    public static FilterResult filter(DiscreteFunction function, double tolerance) {
	// The flag is read once at class load, so both filters can be chosen without changing callers.
	if (FILTER_RDP_ENABLED) {
	    return filterRamerDouglasPeucker(function, tolerance);
	}
	return filterDeprecated(function, tolerance);
    }

    /**
     * Filters the function with an algorithm based on the Ramer–Douglas–Peucker algorithm. The idea is that the Y
     * values of points scheduled for removal must lay within a predefined tolerance from interpolated values. Flat-tops
     * are excluded from the algorithm: their start and end points are never removed, while their inner points are.
     *
     * <p>
     * The filtered function is guaranteed to (only) include points from the original function.
     * </p>
     *
     * @param function
     *            the function to be filtered (MUST NOT be null)
     * @param tolerance
     *            The tolerance for filtering. Must be greater than 0
     * @return Auxiliary information representing the result of filtering. See {@link FilterResult#FILTERED} for more
     *         information.
     */
    public static FilterResult filterRamerDouglasPeucker(DiscreteFunction function, double tolerance) {
	Assert.argNotNull(function, "function");
	Assert.isTrue(tolerance > 0, "Tolerance must be greater than 0");

	int pointsNumber = function.size();
	if (pointsNumber <= 1) {
	    return FilterResult.NOT_FILTERED;
	}

	/*
	 * The idea is to gradually iterate over points of the function dividing them into flat tops and points that are
	 * not part of any flat top. For later we remember indices of 2 successive flat top points. That way we check the
	 * entire function while at any moment checking only a part of it
	 */
	boolean isFirstPointStartOfFlat = Values.equals(function.getY(0), function.getY(1));
	boolean isLastPointEndOfFlat =
		Values.equals(function.getY(pointsNumber - 1), function.getY(pointsNumber - 2));

	// This starts true only when both ends are flat. Any point outside a flat top clears it.
	boolean onlyFlatTops = isFirstPointStartOfFlat && isLastPointEndOfFlat;

	// Holds the X values to remove. At most size() - 2 inner points can be listed, so size() slots
	// always suffice.
	double[] pointsToRemove = new double[pointsNumber];
	int pointsToRemoveIndex = 0;

	// -1 means no open non-flat run. Otherwise it is the index of the last flat-top point before
	// the current run, which is where the RDP segment starts.
	int prevFlatTopEnd = -1;
	// Carries the comparison with the previous point, so each pair of Y values is compared only
	// once.
	boolean equalsPrevious = isFirstPointStartOfFlat;

	// The first and last points are never visited, so they are never removed.
	for (int pointIndex = 1; pointIndex < pointsNumber - 1; pointIndex++) {
	    // check relation of the current point along flat top detection axis

	    double currentY = function.getY(pointIndex);
	    double nextY = function.getY(pointIndex + 1);
	    boolean equalsNext = Values.equals(currentY, nextY);

	    // The start and end of a flat top are kept. Only its inner points, which equal both
	    // neighbours, are removed outright without any tolerance check.
	    boolean isEndOfFlat = equalsPrevious && !equalsNext;
	    boolean isStartOfFlat = !equalsPrevious && equalsNext;

	    if (isStartOfFlat) {
		preservePoint();
		if (ifPrevFlatTopFound(prevFlatTopEnd)) {
		    // A non-flat run ends at the start of a new flat top. RDP runs on the run including
		    // both flat-top boundary points, which are kept as segment ends.
		    pointsToRemoveIndex = filterPointsAfterPrevFlatTop(function, tolerance, pointsToRemove, pointsToRemoveIndex, prevFlatTopEnd, pointIndex);
		    prevFlatTopEnd = -1;
		}
	    } else if (isPointInsideFlatTop(equalsPrevious, equalsNext)) {
		pointsToRemoveIndex = filterPoint(function, pointsToRemove, pointsToRemoveIndex, pointIndex);
	    } else if (isEndOfFlat) {
		preservePoint();
	    } else {
		onlyFlatTops = false;
		// Only the first point of a run sets the start. Later points of the same run keep it, so
		// the whole run is filtered in one RDP call.
		prevFlatTopEnd = rememberPrevFlatTopEnd(prevFlatTopEnd, pointIndex);
	    }
	    equalsPrevious = equalsNext;
	}

	// A run that reaches the end of the function is closed at the last point.
	if (ifPrevFlatTopFound(prevFlatTopEnd)) {
	    pointsToRemoveIndex = filterPointsAfterPrevFlatTop(function, tolerance, pointsToRemove, pointsToRemoveIndex, prevFlatTopEnd, pointsNumber - 1);
	}

	if (arePointsToRemoveFound(pointsToRemoveIndex)) {
	    removePointsFromFunction(function, pointsToRemove, pointsToRemoveIndex);
	    return FilterResult.FILTERED;
	}
	// ONLY_FLAT_TOPS is returned only when nothing was removed and no point lies outside a flat
	// top.
	return onlyFlatTops ? FilterResult.ONLY_FLAT_TOPS : FilterResult.NOT_FILTERED;
    }

    // auxiliary private methods to increase filterRDP readability

    private static void preservePoint() {
    }

    private static boolean ifPrevFlatTopFound(int prevFlatTopEnd) {
	return prevFlatTopEnd != -1;
    }

    private static int filterPointsAfterPrevFlatTop(DiscreteFunction function, double tolerance,
	    double[] pointsToRemove, int pointsToRemoveIndex, int prevFlatTopEnd, int newFlatTopStart) {
	return ramerDouglasPeucker(function, tolerance, pointsToRemove, pointsToRemoveIndex, prevFlatTopEnd, newFlatTopStart);
    }

    private static boolean isPointInsideFlatTop(boolean equalsPrevious, boolean equalsNext) {
	return equalsPrevious && equalsNext;
    }

    private static int filterPoint(DiscreteFunction function, double[] pointsToRemove, int pointsToRemoveIndex,
	    int pointIndex) {
	// Points are recorded by X and removed later all at once, so indices stay valid while
	// scanning.
	pointsToRemove[pointsToRemoveIndex] = function.getX(pointIndex);
	return pointsToRemoveIndex + 1;
    }

    private static int rememberPrevFlatTopEnd(int prevFlatTopEnd, int pointIndex) {
	// An already open run keeps its start. A new run starts at the point before the current one,
	// which is the end of the last flat top or the first point.
	return ifPrevFlatTopFound(prevFlatTopEnd) ? prevFlatTopEnd : pointIndex - 1;
    }

    private static boolean arePointsToRemoveFound(int pointsToRemoveIndex) {
	return pointsToRemoveIndex > 0;
    }

    private static void removePointsFromFunction(DiscreteFunction function, double[] pointsToRemove,
	    int pointsToRemoveIndex) {
	// Trims the buffer to the used length, because removeAll gets every entry of the array.
	double[] pointsToRemoveFinal = new double[pointsToRemoveIndex];
	System.arraycopy(pointsToRemove, 0, pointsToRemoveFinal, 0, pointsToRemoveIndex);
	function.removeAll(pointsToRemoveFinal);
    }

    /**
     * Internal implementation of the Ramer–Douglas–Peucker algorithm.
     *
     * <p>
     * The first step is to find the maximum distance between the original {@code Y} coordinates of the points between
     * {@code firstIndex} and {@code lastIndex} and the values interpolated on the segment joining these two points. If
     * this distance exceeds the given tolerance, the range is recursively divided into two sub-ranges at the point of
     * maximum distance. Otherwise the X coordinates of all points strictly between {@code firstIndex} and
     * {@code lastIndex} are stored into {@code pointsToRemove}, starting at {@code pointsToRemoveIndex}.
     * </p>
     *
     * @param function
     *            functions to be filtered.
     * @param tolerance
     *            Must be greater than 0.
     * @param pointsToRemove
     *            Here points prepared for removal are to be stored.
     * @param pointsToRemoveIndex
     *            Index in the {@code pointsToRemove} array starting from where found points are to be stored.
     * @param firstIndex
     *            First step index in the original table of points (range is {@code [firstIndex, lastIndex]}).
     * @param lastIndex
     *            Last step index in the original table of points (range is {@code [firstIndex, lastIndex]}).
     * @return The index in {@code pointsToRemove} following the last stored entry.
     */
    private static int ramerDouglasPeucker(DiscreteFunction function, double tolerance, double[] pointsToRemove,
	    int pointsToRemoveIndex, int firstIndex, int lastIndex) {
	double maxDist = 0;
	// If no inner point lies farther than 0, maxDist stays 0 and the else branch removes all inner
	// points. maxDistIndex is only used when maxDist > tolerance.
	int maxDistIndex = 0;

	// Only the inner points are compared with the chord from firstIndex to lastIndex. The end
	// points are the chord itself.
	for (int pointIndex = firstIndex + 1; pointIndex < lastIndex; pointIndex++) {
	    double interpolated = interpolatePoint(function, firstIndex, lastIndex, function.getX(pointIndex));
	    double distance = Math.abs(interpolated - function.getY(pointIndex));
	    if (distance > maxDist) {
		maxDistIndex = pointIndex;
		maxDist = distance;
	    }
	}

	int tmpPointsToRemoveIndex = pointsToRemoveIndex;

	// The point of largest deviation is kept as a shared end of both halves, so it is never added
	// to the removal list. The left half is done first, so removal X values stay in ascending
	// order.
	if (maxDist > tolerance) {
	    tmpPointsToRemoveIndex = ramerDouglasPeucker(function, tolerance, pointsToRemove, tmpPointsToRemoveIndex,
		    firstIndex, maxDistIndex);
	    tmpPointsToRemoveIndex = ramerDouglasPeucker(function, tolerance, pointsToRemove, tmpPointsToRemoveIndex,
		    maxDistIndex, lastIndex);
	} else {
	    // Every inner point lies within tolerance of the chord, so all of them are removed and the
	    // chord replaces them.
	    for (int pointIndex = firstIndex + 1; pointIndex < lastIndex; pointIndex++) {
		tmpPointsToRemoveIndex = filterPoint(function, pointsToRemove, tmpPointsToRemoveIndex, pointIndex);
	    }
	}
	return tmpPointsToRemoveIndex;
    }

    /**
     * Filters the function in one step, this means:
     *
     * <p>
     *  <ul>
     *      <li>Determine points which can be removed</li>
     *      <li>remove all calculated points at once</li>
     *   </ul>
     * </p>
     *
     * <p>
     * The main advantage of that is that the filtered function is guaranteed to include points from the original
     * function (though not preserving all of the original point).
     * </p>
     *
     * @param function
     *            the function to be filtered (must not be null)
     * @param tolerance
     *            The tolerance for filtering - must be greater than 0
     * @return Auxiliary information representing the result of filtering. See {@link FilterResult#FILTERED} for more
     *         information.
     * @deprecated use the RDP implementation
     *             ({@link DiscreteFunctions#filterRamerDouglasPeucker(DiscreteFunction, double)}) instead.
     */
    @Deprecated
    static FilterResult filterDeprecated(DiscreteFunction function, double tolerance) {
	if (function == null) {
	    throw new IllegalArgumentException("The function to be filtered must not be null");
	} else if (tolerance <= 0) {
	    throw new IllegalArgumentException("Tolerance must be grater than 0");
	}
	int n = function.size();
	double[] pointsToRemove = new double[n];
	int previousIndex = 0;

	int pointsToRemoveIndex = 0;
	boolean onlyFlatTops = true;
	boolean filtered = false;

	// go over each point of the function (except of the first/last)
	for (int i = 1; i < n - 1; i++) {

	    double currentValue = function.getY(i);

	    // check relation of the current point along flat top detection axis
	    boolean isEndOfFlat =
		    Values.equals(currentValue, function.getY(i - 1))
			    && !Values.equals(currentValue, function.getY(i + 1));
	    boolean isStartOfFlat =
		    Values.equals(currentValue, function.getY(i + 1))
			    && !Values.equals(currentValue, function.getY(i - 1));

	    /*
	     * Points at the start or end of a flat-top are never filtered
	     */
	    if (isEndOfFlat || isStartOfFlat) {
		// Flat-top boundaries reset the anchor, so interpolation never spans across them.
		previousIndex = i;
		continue;
	    }

	    // Interior points of a flat top also reach this line, because they are neither a start nor
	    // an end. This clears onlyFlatTops for them as well.
	    onlyFlatTops = false;

	    /*
	     * See if using the function defined by values of all points between previousIndex and i we are not
	     * exceeding the tolerance at those points
	     */
	    for (int j = previousIndex + 1;; j++) {
		// All points up to i passed, so point i can be dropped and the anchor stays where it is.
		if (j > i) {
		    // we can filter this point
		    filtered = true;
		    pointsToRemove[pointsToRemoveIndex] = function.getX(i);
		    pointsToRemoveIndex++;
		    break;
		}
		double interpolated = interpolatePoint(function, previousIndex, i + 1, function.getX(j));
		if (Math.abs(function.getY(j) - interpolated) > tolerance) {
		    // The tolerance is exceeded, so point i is kept and becomes the new anchor.
		    previousIndex = i;
		    break;
		}
	    }
	}

	// before we finish lets remove all points to be filtered from the function
	if (pointsToRemoveIndex > 0) {
	    double[] pointsToRemoveFinal = new double[pointsToRemoveIndex];
	    System.arraycopy(pointsToRemove, 0, pointsToRemoveFinal, 0, pointsToRemoveIndex);
	    function.removeAll(pointsToRemoveFinal);
	}
	// FILTERED takes precedence. ONLY_FLAT_TOPS is reported only when every inner point was the
	// start or end of a flat top.
	return filtered ? FilterResult.FILTERED : (onlyFlatTops ? FilterResult.ONLY_FLAT_TOPS
		: FilterResult.NOT_FILTERED);
    }

    /**
     * <em>Function normalization</em> changes an input function, which may contain points clustered close to each
     * other, into a function whose inner points lie on multiples of {@code xInterval}. The first and last points of the
     * function are always kept.
     *
     * <p>
     * For each inner point, the remainder of its X coordinate relative to {@code xInterval} is computed (rounded to 10
     * digits). If the remainder is 0, the point is copied. If the point lies in the first half of the interval, a point
     * at the previous multiple of {@code xInterval} is added if not yet present, otherwise a point at the next multiple
     * if the following original point lies beyond it. If the point lies in the second half of the interval, the next
     * multiple is preferred and the previous one is used as fallback. The Y values of added points are linearly
     * interpolated from the original function.
     * </p>
     *
     * <p>
     * If {@code errorTolerance} is a positive number, the error between the original and the normalized function is
     * checked and a {@link FunctionOperationException} is thrown if it exceeds the tolerance. A non-positive or NaN
     * value disables this check, which may be time consuming.
     * </p>
     *
     * @param function The function object to be normalized
     * @param xInterval The interval on the X axis the inner points are aligned to, must be positive
     * @param errorTolerance The maximum allowed error introduced by the normalization
     * @return Mutable normalized function; for functions with less than 3 points the mutable form of the input
     */
    public static DiscreteFunction normalizeByXCoordinates(ImmutableDiscreteFunction function, double xInterval, double errorTolerance) {
        if (function == null) {
            throw new IllegalArgumentException("Function must not be null");
        } else if (xInterval <= 0) {
            throw new IllegalArgumentException("The interval must be a positive number");
        } else if (function.size() < 3) {
            // With fewer than 3 points there are no inner points to align.
            return function.makeMutable();
        }

        final int PRECISION = 10;
        List<ImmutablePoint> points = new ArrayList<>(function.size());
        // The first and last points are copied unchanged, even if they are not on a multiple.
        points.add(ValueFactory.createPoint(function.getX(0), function.getY(0)));
        for (int i = 1, size = function.size(); i < size - 1; i++) {
            // only points on multiples of xInterval are included
            double x = function.getX(i);
            // Rounding to PRECISION digits absorbs floating-point noise in the division, so values
            // meant to be multiples give a remainder of exactly 0. For example, with xInterval 0.5
            // and x = 1.2: div = 2.4, remainder = 0.2, previousX = 1.0, nextX = 1.5.
            double div = Values.round(x/ xInterval, PRECISION);
            double remainder = Values.round((div - Math.floor(div))*xInterval, PRECISION);
            double previousX = Values.round(x - remainder, PRECISION);
            double nextX = Values.round(x - remainder + xInterval, PRECISION);

            // An inner point already on a multiple is copied with its own Y, not an interpolated
            // one.
            if (remainder == 0) {
                points.add(ValueFactory.createPoint(function.getX(i), function.getY(i)));
            } else if(remainder <= xInterval / 2.) {
                if (points.get(points.size() - 1).getX() < previousX) {
                    points.add(ValueFactory.createPoint(previousX, interpolate(function, previousX)));
                } else if (function.getX(i + 1) > nextX) {
                    points.add(ValueFactory.createPoint(nextX, interpolate(function, nextX)));
                }
            } else {
                // The second half of the interval prefers the next multiple, with the previous one
                // as fallback. If neither condition holds, the point produces nothing.
                if (function.getX(i + 1) > nextX) {
                    points.add(ValueFactory.createPoint(nextX, interpolate(function, nextX)));
                } else if (points.get(points.size() - 1).getX() < previousX) {
                    points.add(ValueFactory.createPoint(previousX, interpolate(function, previousX)));
                }
            }
        }
        points.add(ValueFactory.createPoint(function.getX(function.size() - 1), function.getY(function.size() - 1)));

        final DiscreteFunction normalizedFunction = ValueFactory.createFunction(points.toArray(new ImmutablePoint[points.size()]));

        // A NaN tolerance fails the > 0 test anyway. The NaN check makes the intent explicit.
        if (errorTolerance > 0 && !Double.isNaN(errorTolerance)) {
            checkTolerance(function, normalizedFunction, errorTolerance);
        }
        return normalizedFunction;
    }

    private static void checkTolerance(ImmutableDiscreteFunction function, ImmutableDiscreteFunction normalizedFunction, double errorTolerance) {
        // The error is taken point by point on the difference of both functions, so its points are
        // wherever subtract produces them.
        DiscreteFunction errorFunction = Operations.subtract(function, normalizedFunction);
        Operations.abs(errorFunction);

        for (int i = 0, size = errorFunction.size(); i < size; i++) {
            if (errorFunction.getY(i) > errorTolerance) {
                throw new FunctionOperationException("The allowed error tolerance ("+errorTolerance+") exceeded for point at X="+errorFunction.getX(i) + " . Error introduced: "+errorFunction.getY(i));
            }
        }
    }

    /**
     * Filters the given function based on coordinates of its {@code X} values. All points which x coordinate differs
     * less than the given value from the previous kept point is removed. The first and last point is always kept.
     *
     * @param f
     *            The function to be filtered, must not be {@code null}
     * @param minXInterval
     *            The minimum interval along the X-Axis between two points of the function. A coordinate of 0 is always
     *            considered as last used coordinate. It must be greater than 0.
     */
    public static void filterByXCoordinate(DiscreteFunction f, double minXInterval) {
	if (f == null) {
	    throw new IllegalArgumentException("The function to be filtered must not be null");
	} else if (minXInterval <= 0) {
	    throw new IllegalArgumentException("minXInterval must be grater than 0");
	}
	int size = f.size();
	List<Double> xToRemove = new LinkedList<Double>();
	// Starting at 0 means inner points with X below minXInterval are removed even when the
	// function does not start at 0.
	double lastTime = 0;
	for (int i = 1; i < size - 1; i++) {
	    // Points closer than minXInterval to the last kept inner point are removed. For example,
	    // with interval 10 and X = 0, 4, 12, 15, 25, 30: 4 and 15 go, 12 and 25 stay, then 25 also
	    // goes because it is within 10 of the last point 30.
	    if (f.getX(i) < (lastTime + minXInterval)) {
		xToRemove.add(f.getX(i));
	    } else {
		lastTime = f.getX(i);
	    }
	}
	// The last point is always kept, so the point before it is removed instead when they are too
	// close.
	if ((size > 2) && (f.getX(size - 2) > (f.getX(size - 1) - minXInterval))) {
	    Double nextToLastX = f.getX(size - 2);
	    // The next-to-last point may already be listed by the loop. This avoids adding it twice.
	    if (!xToRemove.contains(nextToLastX)) {
		xToRemove.add(nextToLastX);
	    }
	}
	if (!xToRemove.isEmpty()) {
	    double[] xToRemoveArr = new double[xToRemove.size()];
	    int i = 0;
	    for (Double x : xToRemove) {
		xToRemoveArr[i++] = x;
	    }
	    f.removeAll(xToRemoveArr);
	}
    }

    /**
     * Filters the given function based on coordinates of its {@code X} values, given a tolerance. Points closer than
     * {@code minXInterval} to the previous kept point are removed if this does not exceed the tolerance. The first and
     * last point is always kept.
     *
     * @param f
     *            The function to be filtered, must not be {@code null}
     * @param minXInterval
     *            The minimum interval along the X-Axis between two points of the function.
     * @param tolerance
     *            The tolerance for filtering, must be greater than 0
     */
    public static void filterByXCoordinate(DiscreteFunction f, double minXInterval, double tolerance) {
	if (f == null) {
	    throw new IllegalArgumentException("The function to be filtered must not be null");
	} else if (tolerance <= 0) {
	    throw new IllegalArgumentException("Tolerance must be grater than 0");
	}
	int n = f.size();
	double[] pointsToRemove = new double[n];
	int lastIndex = 0;
	int beforeLastIndex = -1;
	double error;
	int pointsToRemoveIndex = 0;
	for (int i = 1; i < n - 1; i++) {
	    // The distance is measured from the last kept point, not from the previous point.
	    if (f.getX(i) < (minXInterval + f.getX(lastIndex))) {
		// The chord used runs from the last kept point to the next point, so the removal is
		// checked against the result after point i is gone.
		error = Math.abs(f.getY(i) - interpolatePoint(f, lastIndex, i + 1, f.getX(i)));
		if (error < tolerance) {
		    pointsToRemove[pointsToRemoveIndex++] = f.getX(i);
		} else {
		    // If point i cannot be dropped, the last kept point is dropped instead if the chord
		    // from the point before it to i stays within tolerance. Point i then becomes the last
		    // kept point.
		    if (beforeLastIndex >= 0) {
			error = Math.abs(f.getY(lastIndex) - interpolatePoint(f, beforeLastIndex, i, f.getX(lastIndex)));
			if (error < tolerance) {
			    pointsToRemove[pointsToRemoveIndex++] = f.getX(lastIndex);
			    lastIndex = i;
			} else {
			    // Neither point can be removed within tolerance while keeping the interval, so the
			    // function is rejected unchanged.
			    throw new IllegalStateException("Can't filter function at X=" + f.getX(i)
				    + " with given interval (" + minXInterval + ") without exceeding tolerance ("
				    + tolerance + "). Error = " + error);
			}
		    }
		}
	    } else {
		beforeLastIndex = lastIndex;
		lastIndex = i;
	    }
	}
	if (arePointsToRemoveFound(pointsToRemoveIndex)) {
	    removePointsFromFunction(f, pointsToRemove, pointsToRemoveIndex);
	}
    }

    /**
     * Removes the fractional part of the {@code X} values of the function and returns a newly created and initialized
     * function which is without fractional {@code X} positions.
     *
     * <p>
     * All X values are {@code rounded} to the closest {@code long integer}.
     *
     * <p>
     * The input function is {@code not} modified by this operation.
     *
     * @param f
     *            The function, must not be {@code null}
     * @return A newly created and initialized function equal to the input function, except for the {@code X} values
     *         which are rounded to integers.
     */
    public static ImmutableDiscreteFunction filterFractionalXCoordinates(ImmutableDiscreteFunction f) {
	double[] x = f.toXArray();
	for (int i = 0; i < x.length; i++) {
	    // Math.round rounds half up, so 2.5 becomes 3 and -2.5 becomes -2.
	    x[i] = Math.round(x[i]);
	}
	// The rounded X values are passed with the flag set to true. Distinct X values may round to
	// the same integer.
	return ValueFactory.createFunction(x, f.toYArray(), true);
    }

    /**
     * Gets the {@code maximum value} of the function.
     *
     * This method only inspects the {@code Y-axis} of the function.
     *
     * <p>
     * This method ignores {@code NaN} values.
     * </p>
     *
     * @param f
     *            The function
     * @return The maximum of the functions Y coordinates
     */
    public static double max(ImmutableDiscreteFunction f) {
	if (f.size() == 0) {
	    return Double.NaN;
	}
	double max = Double.NEGATIVE_INFINITY;
	int n = f.size();
	for (int i = 0; i < n; i++) {
	    double y = f.getY(i);
	    if (!Double.isNaN(y)) {
		max = Math.max(max, y);
	    }
	}
	// Negative infinity is left only if every Y was NaN, because a real maximum would replace it.
	if (max == Double.NEGATIVE_INFINITY) {
	    max = Double.NaN; // only NaN
	}
	return max;
    }

    /**
     * <p>
     * Gets the coordinates of minimums of the given function.
     * </p>
     *
     * <p>
     * The minimum is meant as the point(s) of the function that have the minimum Y value, among all points available in
     * the function.
     * </p>
     *
     * @param f
     *            The function
     * @return The minimum value and all X coordinates where it is reached.
     */
    public static Pair<Double, SortedSet<Double>> minCoordinates(ImmutableDiscreteFunction f) {
	return extremumCoordinates(f, false);
    }

    /**
     * <p>
     * Gets the coordinates of maximums of the given function.
     * </p>
     *
     * <p>
     * The maximum is meant as the point(s) of the function that have the maximum Y value, among all points available in
     * the function.
     * </p>
     *
     * @param f
     *            The function
     * @return The maximum value and all X coordinates where it is reached.
     */
    public static Pair<Double, SortedSet<Double>> maxCoordinates(ImmutableDiscreteFunction f) {
	return extremumCoordinates(f, true);
    }

    /**
     * <p>
     * Implementation method of {@link #minCoordinates(ImmutableDiscreteFunction)} and
     * {@link #maxCoordinates(ImmutableDiscreteFunction)}.
     * </p>
     *
     * <p>
     * Finds the coordinates at which max or minimum of the given function is reached, depending on the input
     * {@code calculateMax}. NaN values are not considered in this calculation. If all function's Y values are NaNs then
     * {@code IllegalArgumentException} is thrown. Same happens if the function has no points at all.
     * </p>
     *
     * @param function
     *            A function where max or min coordinate should be found
     * @param calculateMax
     *            If true maximum of the function is found, otherwise function's minimum is searched. Based on this
     *            value {@code X} coordinates of the max or min are returned.
     * @return A pair of value of function's extremum and a set of X coordinates whose Y values contains to this
     *         extremum.
     * @throws IllegalArgumentException
     *             If the input function has no points, or all of its values are NaNs
     */
    private static Pair<Double, SortedSet<Double>> extremumCoordinates(ImmutableDiscreteFunction function, boolean calculateMax) {
	if (function.size() == 0) {
	    throw new IllegalArgumentException("Cannot infer " + (calculateMax ? "max" : "min") + " coordinates from an empty function");
	}

	double extremum;
	if (calculateMax) {
	    extremum = max(function);
	} else {
	    extremum = min(function);
	}

	// min and max return NaN only when all Y values are NaN, since the empty case has already been
	// rejected.
	if (Double.isNaN(extremum)) {
	    throw new IllegalArgumentException("Cannot determine the " + (calculateMax ? "max" : "min") + " coordinates since all values were NaNs");
	}

	final SortedSet<Double> xCoordinates = new TreeSet<>();
	for (int i = 0; i < function.size(); i++) {
	    final double current = function.getY(i);
	    // X values are collected with a tolerance of 1e-12, so points that differ from the
	    // extremum by rounding noise are included. The sorted set also removes duplicate X values.
	    if (Values.equals(extremum, current, 1e-12)) {
		xCoordinates.add(function.getX(i));
	    }
	}
	return new Pair<>(extremum, xCoordinates);
    }

    /**
     * Gets the {@code minimum value} of the function.
     *
     * This method only inspects the {@code Y-axis} of the function.
     *
     * <p>
     * This method ignores {@code NaN} values.
     * </p>
     *
     * @param f
     *            The function
     * @return The minimum of the functions Y coordinates
     */
    public static double min(ImmutableDiscreteFunction f) {
	if (f.size() == 0) {
	    return Double.NaN;
	}
	double min = Double.POSITIVE_INFINITY;
	int n = f.size();
	for (int i = 0; i < n; i++) {
	    double y = f.getY(i);
	    if (!Double.isNaN(y)) {
		min = Math.min(min, y);
	    }
	}
	// Positive infinity is left only if every Y was NaN.
	if (min == Double.POSITIVE_INFINITY) {
	    min = Double.NaN; // only NaN
	}
	return min;
    }

    /**
     * <p>
     * Gets the {@code interpolated value} of the given function at the given {@code x} value.
     * </p>
     *
     * <p>
     * The interpolation is performed as follows: if an exact match is found for the given {@code x} value within the
     * function, than its {@code Y} coordinate value is returned. Otherwise, the two nearest values (on the left and
     * right side) from the given {@code x} coordinate are used to compute a linear interpolation of the value at the
     * given {@code x} coordinate. Outside of the function's range {@code NaN} is returned.
     * </p>
     *
     * <p>
     * In some cases, it may happen that some points of the input function are {@code NaN} (not a number). If there are
     * different cases:
     * </p>
     *
     * <p>
     * <ul>
     * <li>If the two nearest points, along the X-Axis are both NaN, or one of them is NaN, then {@code NaN} is
     * returned,</li>
     * <li>If the two nearest points, along the X-axis are both non-{@code NaN} values, the interpolation is computed,
     * even if there are other {@code NaN} values along the function,</li>
     * <li>if one or more {@code NaN} values are present in the function, but they are not part of the dataset used to
     * compute the coordinate interpolation, they are ignored</li>
     * </ul>
     * </p>
     *
     * <p>
     * <u>Here some examples:</u>
     * </p>
     *
     * <pre>
     * +-----+------+------+-----+-----+-----+-----+
     * | Pt: |  0   |   1  |  2  |  3  |  4  |  5  |
     * +=====+======+======+=====+=====+=====+=====+
     * |  X: |  0   |   1  |  2  |  3  |  4  |  5  |
     * +-----+------+------+-----+-----+-----+-----+
     * |  Y: | NaN  |   2  | NaN | NaN |  6  |  7  |
     * +-----+------+------+-----+-----+-----+-----+
     *
     *   f(0.5) = NaN       (Point 0 and 1 are involved; 0 is NaN)
     *   f(1.5) = NaN       (Point 1 and 2 are involved; 2 is NaN)
     *   f(1) = 2           (Exact match with Point 1)
     *   f(3.5) = NaN       (Point 3 and 4 are involved; 3 is NaN)
     *   f(4.25) = 6.25     (Point 4 and 5 are involved; nothing is NaN)
     * </pre>
     *
     * @param f
     *            The function.
     * @param x
     *            The coordinate {@code x} (X position) to interpolate {@code y}.
     * @return The interpolated {@code y}.
     */
    public static double interpolate(ImmutableDiscreteFunction f, double x) {
	if (f.size() == 0) {
	    return Double.NaN;
	}
	int i = f.indexOf(x);
	if (i >= 0) { // exact value found
	    return f.getY(i);
	} else {
	    // Decodes the insertion point from the negative binary-search result. interpolatePoint
	    // returns NaN when this is 0 or size().
	    int insertionIndex = (-1 - i);
	    return interpolatePoint(f, insertionIndex, x);
	}
    }

    /**
     * <p>
     * Interpolates a point (given its x coordinate) in the function, based on its insertion index. In other words, it
     * provides the interpolated value {@code y = f(x)}, given the x coordinate, and the {@code index} of the first
     * point of the function following the {@code x} coordinate.
     * </p>
     *
     * <p>
     * The parameter {@code index} can be able to range in {@code [0, f.size()]}. If {@code index == 0}, then the x
     * value of the point to be interpolated is before the first point of the function. If {@code index == f.size()},
     * then the point to be interpolated is after the last point of the funciton.
     * </p>
     *
     * <p>
     * The interpolation is performed in linear mode based on formula
     * {@code y = y1 + (x-x1)*(y2-y1)/(x2-x1)}.
     * </p>
     *
     * @param function
     *            The function to interpolate
     * @param index
     *            The calculated insertion index of {@code xCoordinate}
     * @param x
     *            The X coordinate for which we calculate the interpolated Y
     * @return The computed, interpolated, Y value at {@code x}. If {@code index == 0} (x coordinate is before the first
     *         function point) or if {@code index == f.size()} (so, the X coordinate is after the last function
     *         point),{@code NaN} is returned since by definition in these cases interpolation cannot be computed.
     */
    private static double interpolatePoint(ImmutableDiscreteFunction function, int index, double x) {
	// An insertion index of 0 means x is before the first point, so there is no left neighbour.
	if (index == 0) {
	    return Double.NaN; // before the first point of the function, can't interpolate
	}
	if (index == function.size()) {
	    return Double.NaN; // after the last point of the function, can't interpolate
	}
	// look at the previous and next function's points
	int index1 = index - 1;
	int index2 = index;
	return interpolatePoint(function, index1, index2, x);
    }

    /**
     * Linear interpolation anchored at the second point. For example, (4,6) and (5,7) at x = 4.25
     * give 7 + 1 * (-0.75) / 1 = 6.25. The caller must pass two indices with different X. Indices
     * outside the two points extrapolate along the same line.
     */
    private static double interpolatePoint(ImmutableDiscreteFunction function, int index1, int index2, double x) {
	double x1 = function.getX(index1);
	double y1 = function.getY(index1);

	double x2 = function.getX(index2);
	double y2 = function.getY(index2);

	// return NaN if y1 or y2 is NaN
	if (Double.isNaN(y1) || Double.isNaN(y2)) {
	    return Double.NaN;
	} else {
	    // interpolate linearly between previous and next point coordinates
	    return y2 + (y2 - y1) * (x - x2) / (x2 - x1);
	}
    }

    /**
     * <p>
     * Checks if the function, represented by the two discrete function given, are continues. In other words, if the
     * last point of the {@code target} function is equal (according to {@link Values#equals(double, double)} to the
     * first point of the other function.
     * </p>
     *
     * <p>
     * @see #isContinueWith(ImmutableDiscreteFunction, ImmutableDiscreteFunction, double)
     * </p>
     *
     * <p>
     * @see #isContinueWith(ImmutableDiscreteFunction, ImmutableDiscreteFunction, double, double)
     * </p>
     *
     * @param target
     *            The target function, whose continuity will be the boolean "answer".
     * @param next
     *            The function to be appended to the "next" of the {@code target}.
     * @return {@code true} if, and if only, the target is continue with the next function.
     */
    public static boolean isContinue(ImmutableDiscreteFunction target, ImmutableDiscreteFunction next) {
	// Two empty or null functions count as continuous. Only one of them empty does not.
	if (isEmpty(target) && isEmpty(next)) {
	    return true;
	} else if (isEmpty(target) || isEmpty(next)) {
	    return false;
	} else {
	    // x starting coordinate for the next one is x last of the previous
	    double coordinateOffset = target.getX(target.size() - 1);
	    return isContinueWith(target, next, coordinateOffset);
	}
    }

    /**
     * <p>
     * Checks if the two given functions, {@code f1} and {@code f2}, are continuous in X and Y coordinates, given the
     * position of the second function in comparison to the position of the first function.
     * </p>
     *
     * <p>
     * Two functions are continuous if the following condition is satisfied:
     *
     * <pre>
     * last(f1).x == first(f2).x + xOffset &amp;&amp; last(f1).Y == first(f2).y
     * </pre>
     *
     * In other words, if the last point of {@code f1} has the same {@code X} value as the first point of the second
     * {@code f2}, plus an {@code X} offset. And if the two points have the same {@code y} value (according to
     * {@link Values#equals(double, double)}).
     * </p>
     *
     * @param f1
     *            The first function, must not be empty ({@code size()>0})
     * @param f2
     *            The second function, must not be empty ({@code size()>0})
     * @param xOffset
     *            The position offset of {@code f2} in comparison to {@code f1}.
     * @return {@code true} if the functions are continues according to the {@code xOffset}.
     * @see #isContinueWith(ImmutableDiscreteFunction, ImmutableDiscreteFunction, double, double)
     */
    public static boolean isContinueWith(ImmutableDiscreteFunction f1, ImmutableDiscreteFunction f2, double xOffset) {
	return isContinueWith(f1, f2, xOffset, 0d);
    }

    /**
     * <p>
     * Checks if the two given functions, {@code f1} and {@code f2}, are continuous in X and Y coordinates, given the
     * position of the second function in comparison to the position of the first function.
     * </p>
     *
     * <p>
     * @see #isContinueWith(ImmutableDiscreteFunction, ImmutableDiscreteFunction, double)
     * </p>
     *
     * <p>
     * The first two arguments behavior is same as described at {@link #isContinueWith(ImmutableDiscreteFunction, ImmutableDiscreteFunction, double)}
     * </p>
     *
     * <p>
     * The {@code yRange}, last argument, is the tolerance used to compare the Y coordinates of the last point of
     * {@code f1} and the first point of {@code f2}.
     * </p>
     *
     * <p>
     * <u>Note:</u> if {@code yRange==0}, then the Y coordinates are compared with {@link Values#equals(double, double)}.
     * </p>
     *
     * <p>
     * The X coordinates must satisfy the following condition:
     *
     * <pre>
     * last(f1).x == first(f2).x + xOffset
     * </pre>
     *
     * In other words, if the last point of {@code f1} has the same {@code X} value as the first point of the second
     * {@code f2}, plus an {@code X} offset
     * </p>
     *
     *
     * @param f1
     *            The first function
     * @param f2
     *            The second function
     * @param xOffset
     *            The position offset of {@code f2} in comparison to {@code f1}.
     * @param yRange
     *            The tolerance to accept the Y coordinates of 2 points of the functions as {@code continuous}.
     * @return {@code true} if the functions are continues according to the {@code xOffset}; {@code false} if either
     *         function is empty.
     */
    public static boolean isContinueWith(ImmutableDiscreteFunction f1, ImmutableDiscreteFunction f2, double xOffset, double yRange) {
	if ((f1.size() == 0) || (f2.size() == 0)) {
	    return false;
	}
	double xLast = f1.getX(f1.size() - 1);
	double yLast = f1.getY(f1.size() - 1);

	// The offset is added to the second function's first X, so relative X values can be compared
	// with the absolute end of the first.
	double xFirst = f2.getX(0) + xOffset;
	double yFirst = f2.getY(0);
	// A yRange of 0 uses the default Values.equals tolerance, not an exact comparison.
	if (yRange == 0) {
	    return Values.equals(xLast, xFirst) && Values.equals(yLast, yFirst);
	} else {
	    return Values.equals(xLast, xFirst) && Values.equals(yLast, yFirst, yRange);
	}
    }

    /**
     * <p>
     * Checks if the two given ImmutableDiscreteFunctionsArray are continuous. Basically, since an {@code
     * DiscreteFunctionArrays} is always a sequence of {@code functions}, the function checks if the arrays are
     * continuous one to another, of each couple of functions at their corresponding position, following the iteration
     * order of the {@code array's functions}.
     * </p>
     *
     * <p>
     * Given the 2 functions
     * </p>
     *
     * <p>
     * <tt>
     * target = t0, t1, ..., tn;<br>
     * next = n0, n1, ..., nn;
     * </tt> where {@code ti} and {@code ni} are all {@code ImmutableDiscreteFunction}, then
     * </p>
     *
     * <pre>
     * continuous(t_i, n_i) = isContinue ( t_i, n_i ), for i=0..size-1
     * </pre>
     *
     * <p>
     * @see #isContinue(ImmutableDiscreteFunction, ImmutableDiscreteFunction)
     * </p>
     *
     * @param target
     *            The function used to choose the condition {@code target} of the continuity check.
     * @param next
     *            The next function array, that will be tested to be the one appended to the end of the {@code target}.
     * @return {@code true} if the two array can be concidered continuous on the {@code X} axis.
     */
    public static boolean isContinue(ImmutableDiscreteFunctionsArray target, ImmutableDiscreteFunctionsArray next) {
	if (isEmpty(target) && isEmpty(next)) {
	    return true;
	} else if (isEmpty(target) || isEmpty(next)) {
	    return false;
	} else {
	    // Here both arrays have at least 1 function
	    if (target.getFunctionsCount() != next.getFunctionsCount()) {
		return false;
	    } else {
		// check every local functions in the correct order
		boolean continuous = true;
		int i = 0;
		// The loop stops at the first pair that is not continuous.
		while ((i < target.getFunctionsCount()) && continuous) {
		    continuous &= isContinue(target.getFunction(i), next.getFunction(i));
		    i++;
		}
		return continuous;
	    }
	}
    }

    /**
     * Checks whether the function has the same length as specified (comparison based on equality operator).
     *
     * @param function
     *            the function to be checked
     * @param length
     *            the length which the function should have
     * @return true if the length matches; otherwise false
     */
    public static boolean hasSameLength(ImmutableDiscreteFunction function, int length) {
	if (isEmpty(function)) {
	    // Null and empty functions have length 0.
	    return length == 0;
	}
	// This compares getLength(), the X extent as far as the shown code uses it, not the number of
	// points.
	return function.getLength() == length;
    }

    /**
     * Checks whether all functions inside provided array functionsArray have the same length as specified (comparison based on equality operator).
     *
     * @param functionsArray
     *            the array of functions to be checked
     * @param length
     *            the length which all of the functions should have
     * @return true if the length matches for ALL of the functions; otherwise false
     */
    public static boolean hasSameLength(ImmutableDiscreteFunctionsArray functionsArray, int length) {
	// A null or empty array matches only a length of 0. Otherwise every function must match.
	if (isEmpty(functionsArray)) {
	    return length == 0;
	}
	for (ImmutableDiscreteFunction function : functionsArray.getFunctions()) {
	    if (!hasSameLength(function, length)) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Creates a function that has the same {@code X} coordinates of the input function, but all its {@code Y} values
     * are set to the form constant value.
     *
     * <p>
     * The input function is {@code not} modified.
     * </p>
     *
     * @param f
     *            The function pattern
     * @param constant
     *            The form {@code Y} value
     * @return A newly created constant function, whose {@code X} positions are the same as {@code f}.
     */
    public static DiscreteFunction createConstantDiscreteFunction(ImmutableDiscreteFunction f, double constant) {
	// The result is a mutable copy, so setting Y here leaves the input function as it was.
	DiscreteFunction newFunction = f.makeMutable();
	int n = newFunction.size();
	for (int i = 0; i < n; i++) {
	    newFunction.setY(i, constant);
	}
	return newFunction;
    }

    /**
     * Checks whether the input function is a constant function containing the given value in all its points. This means
     * that all {@code Y} values must be equal to input {@code value}, according to {@link Values#equals(double, double)}.
     *
     * <p>
     * Several examples:
     * </p>
     *
     * <p>
     * <ul>
     * <li>If we have the following function: {@code (1, 10) , (2, 10), (3, 10)} and we pass {@code 10} to this method,
     * then the result is {@code true}.</li>
     * <li>if we have the function: {@code (1, 10), (2, 5)} and we pass either {@code 10} or {@code 5}, then result is
     * {@code false}.</li>
     * </ul>
     * </p>
     *
     * @param f
     *            The function to be tested
     * @param value
     *            The search value
     * @return {@code true} if {@code f} contains only the {@code Y} value; {@code false} if {@code f} is empty
     */
    public static boolean isConstant(ImmutableDiscreteFunction f, double value) {
	// Empty and null functions are never constant.
	if (isEmpty(f)) {
	    return false;
	} else {
	    for (int i = 0; i < f.size(); i++) {
		if (!Values.equals(f.getY(i), value)) {
		    return false;
		}
	    }
	    return true;
	}
    }

    /**
     * Checks whether the input array is composed by functions which all together (considering the concatenation of all
     * functions of the array) can be concidered a constat function, constant serise of function-constats.
     * <p/>
     * Many example to explain the situations:
     * <p/>
     * <p/>
     * Given the following array: f1=(1, 10) , (2, 10), (3, 10); f2=(4, 10), (5, 10), (6, 10) <br>
     * If we pass 10: result true cause f1+f2 are constant and y = 10
     * </p>
     * <p/>
     * <p/>
     * Given the following array: f1=(1, 10) , (2, 10), (3, 5); f2=(11, 10), (12, 10), (13, 10) <br>
     * If we pass 10: result false cause f1 has some other y values
     * </p>
     *
     * @param functionsArray the array of functions to be tested
     * @param value          The search value
     * @return {@code true} if all functions of {@code functionsArray} have a constant series of {@code Y}s and the same
     *         as we initially want
     */
    public static boolean isConstant(ImmutableDiscreteFunctionsArray functionsArray, double value) {
	if (isEmpty(functionsArray)) {
	    return false;
	} else {
	    for (ImmutableDiscreteFunction function : functionsArray.getFunctions()) {
		if (!isConstant(function, value)) {
		    return false;
		}
	    }
	    return true;
	}
    }

    /**
     * <p>
     * Simple overload of {@link #isConstant(ImmutableDiscreteFunction, double)} which uses the {@code Y} value of the
     * first point as the constant value.
     * </p>
     *
     * @param function
     *            The algorithm function to be checked for constancy
     * @return {@code true} if the function contains the same Y value in all its points
     * @see #isConstant(ImmutableDiscreteFunction, double)
     */
    public static boolean isConstant(ImmutableDiscreteFunction function) {
	if (isEmpty(function)) {
	    return false;
	}
	// search if value is constant by checking if the constant of the original function is met at all points.
	return isConstant(function, function.getY(0));
    }

    /**
     * <p>
     * Simple overloaded method of {@link #isConstant(ImmutableDiscreteFunctionsArray, double)}, using the {@code Y}
     * value of the first point of the first function as the constant value.
     * </p>
     *
     * @param functionsArray
     *            The algorithm function array to be checked for constancy
     * @return {@code true} if all functions of {@code functionsArray} have the contains the same Y
     * @see #isConstant(ImmutableDiscreteFunctionsArray, double)
     */
    public static boolean isConstant(ImmutableDiscreteFunctionsArray functionsArray) {
	if (isEmpty(functionsArray)) {
	    return false;
	}
	// An empty first function gives no reference value. The array then counts as not constant,
	// even if other functions are not empty.
	if (isEmpty(functionsArray.getFunction(0))) {
	    return false;
	}
	// The reference value is the first Y of the first function. Every function must match it, not
	// just be constant on its own.
	return isConstant(functionsArray, functionsArray.getFunction(0).getY(0));
    }

    /**
     * Checks whether all {@code Y} values of the input given function are {@code 0}, according to
     * {@link Values#equals(double, double)}.
     *
     * @param function
     *            The function to be checked for {@code 0} values
     * @return {@code true} if the function's {@code Y} positions are all {@code 0}.
     * @see #isConstant(ImmutableDiscreteFunction, double)
     */
    public static boolean isZero(ImmutableDiscreteFunction function) {
	return isConstant(function, 0d);
    }

    /**
     * Checks whether all functions of the functionsArray are zero functions.
     *
     * @param functionsArray
     *            The functions array to be checked for {@code 0} values
     * @return {@code true} if the functionsArraymes {@code Y} positions are all {@code 0}.
     * @see #isConstant(ImmutableDiscreteFunctionsArray, double)
     */
    public static boolean isZero(ImmutableDiscreteFunctionsArray functionsArray) {
	return isConstant(functionsArray, 0d);
    }

    /**
     * <p>
     * Checks if a function is {@code empty}, in other words if there are no entries in its {@code X} (or {@code f.size() == 0}).
     * </p>
     *
     * <p>
     * Note: the {@code null} value for functions is equivalent to {@code empty} functions.
     * </p>
     *
     * @param function
     *            The function to be checked.
     * @return {@code true} if {@code f.size() == 0}, or if the function is null.
     */
    public static boolean isEmpty(ImmutableDiscreteFunction function) {
	return function == null ? true : function.size() == 0;
    }

    /**
     * <p>
     * Checks if a functions array is {@code empty}, in other words if it contains no functions.
     * </p>
     *
     * <p>
     * Note: the {@code null} value for functions is equivalent to {@code empty} functions.
     * </p>
     *
     * @param functionsArray
     *            The functions array to be checked.
     * @return {@code true} if {@code f.functionsCount() == 0}, or if the functionsArray is null.
     */
    public static boolean isEmpty(ImmutableDiscreteFunctionsArray functionsArray) {
	return functionsArray == null ? true : functionsArray.getFunctionsCount() == 0;
    }

    /**
     * Integrates the giving derivative function, returning back the original function. The {@code X} arrays of the two
     * functions are considered equal (there is no {@code interpolation} done).
     *
     * <p>
     * Note: since we do not know the constant parameter of the integral, in order to compute it, this parameter has to
     * be passed, this to indicate "from where start the integrla".
     * </p>
     *
     * <p>
     * The trapezoidal approximation of the area is used. For each pair of points in the derivative function, the
     * associated integral point is computed with the following formula:
     * </p>
     *
     * <pre>
     * Yi = Yi-1 + (Di-1 + Di)*(Xi-Xi-1)/2
     * </pre>
     *
     * @param derivative
     *            The derivative function.
     * @param initialValue
     *            The initial value of the integral function. You may use it to start integration at a specific
     *            {@code Y} position.
     * @return A newly created and initialized function, containing the integration of {@code derivative} starting from
     *         {@code initialValue}.
     */
    public static DiscreteFunction integrate(ImmutableDiscreteFunction derivative, double initialValue) {
	Assert.argNotNull(derivative, "derivative function");

	if (derivative.size() == 0) {
	    // An empty derivative gives an empty function, not the initial value alone.
	    return ValueFactory.createFunction(new double[0], new double[0]);
	}

	// The first point carries initialValue at the first X of the derivative. Each later point adds
	// one trapezoid. For example, derivative (0,1), (2,3) with initial 5 gives (0,5), (2,9).
	DiscreteFunction integralFunction =
		ValueFactory.createFunction(new double[] { derivative.getX(0) }, new double[] { initialValue });
	// Computed result
	double integratedValue = initialValue;
	for (int i = 1; i < derivative.size(); i++) {

	    double timeMinus1 = derivative.getX(i - 1);
	    double valMinus1 = derivative.getY(i - 1);
	    double time = derivative.getX(i);
	    double val = derivative.getY(i);

	    // Value = (values_before_plus_this) / 2 * delta_time
	    integratedValue = integratedValue + (time - timeMinus1) * (val + valMinus1) / 2.;

	    // Store in the the result
	    integralFunction.insert(time, integratedValue);
	}
	return integralFunction;
    }

    /**
     * <p>
     * Compares two functions, returning the comparison function.
     * </p>
     *
     * <p>
     * The X coordinates of the original function are added to a copy of the changed function. For every resulting
     * point whose Y value differs (beyond {@code precision}) from the value interpolated in the original function, the
     * result contains a point with the difference {@code changed - original}. If one of the two values is {@code NaN},
     * the other value is used.
     * </p>
     *
     * @param originalFunction
     * @param changedFunction
     * @param precision
     *            the tolerance under which changes are ignored
     * @return the function of the differences at the changed points
     */
    public static DiscreteFunction compare(ImmutableDiscreteFunction originalFunction,
	    ImmutableDiscreteFunction changedFunction, double precision) {
	DiscreteFunction changedFunctionCompleted = changedFunction.makeMutable();
	// Adds the original X values to the changed copy, so the differences are checked at the points
	// of both functions.
	changedFunctionCompleted.insertAll(originalFunction.toXArray());

	int[] indexesOfChangedPoint = new int[changedFunctionCompleted.size()];
	int changedPointCount = 0;

	double x;
	double y;
	for (int i = 0; i < indexesOfChangedPoint.length; i++) {
	    x = changedFunctionCompleted.getX(i);
	    y = changedFunctionCompleted.getY(i);

	    // interpolate gives NaN outside the original's range, so the comparison of such points
	    // depends on how Values.equals treats NaN.
	    if (!Values.equals(y, originalFunction.interpolate(x), precision)) {
		indexesOfChangedPoint[changedPointCount] = i;
		changedPointCount++;
	    }
	}

	double[] xCoordinates = new double[changedPointCount];
	double[] yCoordinates = new double[changedPointCount];
	for (int i = 0; i < changedPointCount; i++) {
	    x = changedFunctionCompleted.getX(indexesOfChangedPoint[i]);
	    xCoordinates[i] = x;

	    double yC = changedFunctionCompleted.getY(indexesOfChangedPoint[i]);
	    double yO = originalFunction.interpolate(x);

	    // When one side is NaN the other value itself is reported, not a difference.
	    if (Double.isNaN(yC)) {
		yCoordinates[i] = yO;
	    } else if (Double.isNaN(yO)) {
		yCoordinates[i] = yC;
	    } else {
		yCoordinates[i] = yC - yO;
	    }
	}
	// Only changed points are returned, in ascending X because the indices were collected in
	// order.
	return new DiscreteFunctionArrayImpl(xCoordinates, yCoordinates);
    }

    /**
     * @param originalFunction
     * @param changedFunction
     * @return {@link #compare(ImmutableDiscreteFunction, ImmutableDiscreteFunction, double)} with precision
     *         {@code 1e-12}
     */
    public static DiscreteFunction compare(ImmutableDiscreteFunction originalFunction,
	    ImmutableDiscreteFunction changedFunction) {
	return compare(originalFunction, changedFunction, 1e-12);
    }

    /**
     * <p>
     * Aligns the given function in the interval {@code [fromIndex, toIndex]}, such that the linear series of points are
     * aligned to the segment between points with indices {@code fromIndex} and {@code toIndex}.
     * </p>
     *
     * <p>
     * The method modifies the function {@code f} (not a copy), and returns it. The {@code X} coordinates are not
     * modified whatsoever.
     * </p>
     *
     * @param f
     *            The function to be aligned, must not be {@code null}.
     * @param fromIndex
     *            The starting index of the {@code alignment}.
     * @param toIndex
     *            The ending index of the {@code alignment}.
     * @return {@code f}, aligned.
     */
    public static DiscreteFunction align(DiscreteFunction f, int fromIndex, int toIndex) {
	if (f == null) {
	    throw new IllegalArgumentException("The specified function cannot be null");
	} else if ((fromIndex < 0) || (fromIndex > toIndex) || (toIndex >= f.size())) {
	    throw new IllegalArgumentException("Specified index range is incorrect: functionSize=" + f.size()
		    + ", fromIndex=" + fromIndex + ", toIndex=" + toIndex);
	}
	// The line through (x0,y0) and (x1,y1) is p(x) = factor * x - coef, with factor = (y1-y0)/(x1-x0)
	// and coef = x0 * factor - y0. The coefficient is computed only once.
	double factor = (f.getY(toIndex) - f.getY(fromIndex)) / (f.getX(toIndex) - f.getX(fromIndex));
	// The line is y = factor * x - coef. For example, (0,1) to (4,9) gives factor 2 and coef -1,
	// so x = 1 becomes 3.
	double coef = f.getX(fromIndex) * factor - f.getY(fromIndex);

	// The end points define the line and are left as they are. fromIndex == toIndex changes
	// nothing. Equal X values at the ends give a division by zero.
	for (int i = fromIndex + 1; i < toIndex; i++) {
	    f.setY(i, f.getX(i) * factor - coef);
	}
	return f;
    }

    /**
     * Concatenates two algorithm functions. The points of {@code f2} are appended to {@code f1} with their
     * {@code X} coordinates offset by the last X position of {@code f1}.
     *
     * <pre>
     * f1 = (X: 0, 3, 4), (Y: 1, 2, 3)
     * f2 = (X: 1, 2, 5), (Y: 9, 8, 7)
     * result = (X: 0, 3, 4, 5, 6, 9), (Y: 1, 2, 3, 9, 8, 7).
     * </pre>
     *
     * @param f1
     *            The first function to be merged.
     * @param f2
     *            The second function to be merged.
     * @return A newly created and initialized algorithm function, containing sequence of both. If one of the functions
     *         is empty, the mutable form of the other one is returned.
     */
    public static DiscreteFunction concat(ImmutableDiscreteFunction f1, ImmutableDiscreteFunction f2) {
	if ((f1 == null) || (f2 == null)) {
	    throw new IllegalArgumentException("Specified functions must not be null!");
	} else if (f1.size() == 0) {
	    return f2.makeMutable();
	} else if (f2.size() == 0) {
	    return f1.makeMutable();
	} else {
	    DiscreteFunction result = f1.makeMutable();
	    // f2 is inserted with its X values moved by the last X of f1, so f2's X values are
	    // expected to be relative. In the example, f2's X value 1 becomes 5.
	    result.insertAll(f2, f1.getX(f1.size() - 1));
	    return result;
	}
    }

    /*======================================
     * Conversion operation
     *======================================
     */

    /**
     * Converts an algorithm function list to a JAPC function list.
     *
     * @param aList
     *            The function list to be converted
     * @return the JAPC function list
     */
    public static cern.japc.DiscreteFunctionList convertToJAPCFunctionList(ImmutableDiscreteFunctionList aList) {
	cern.japc.DiscreteFunction[] fs = new cern.japc.DiscreteFunction[aList.getFunctionsCount()];
	for (int i = 0; i < aList.getFunctionsCount(); i++) {
	    fs[i] = convertToJAPCFunction(aList.getFunction(i));
	}
	return (DomainValueFactory.newDiscreteFunctionList(fs));
    }

    /**
     * Converts an algorithm function to a JAPC function.
     *
     * @param aFunction
     *            The function to be converted
     * @return the JAPC function
     */
    public static cern.japc.DiscreteFunction convertToJAPCFunction(ImmutableDiscreteFunction aFunction) {
	return (DomainValueFactory.newDiscreteFunction(aFunction.toXArray(), aFunction.toYArray()));
    }

    /**
     * Converts an external JAPC function list representation into a conform {@link ImmutableDiscreteFunctionList}.
     * The algorithm functions are copies of the JAPC functions.
     */
    public static ImmutableDiscreteFunctionList convertFromJAPCFunctionList(cern.japc.DiscreteFunctionList aList) {
	ImmutableDiscreteFunction[] dfs = new ImmutableDiscreteFunction[aList.size()];
	for (int i = 0; i < aList.size(); i++) {
	    dfs[i] = convertFromJAPCFunction(aList.getFunction(i));
	}
	return (new DiscreteFunctionListImpl(dfs));
    }

    /**
     * Converts an external JAPC function representation into a conform {@link ImmutableDiscreteFunction}.
     */
    public static ImmutableDiscreteFunction convertFromJAPCFunction(cern.japc.DiscreteFunction aFunction) {
	return (new DiscreteFunctionArrayImpl(aFunction.toXArray(), aFunction.toYArray()));
    }

    public static double[] extractXArray(ImmutableDiscreteFunctionList aList) {
	return (extractXArray(convertToJAPCFunctionList(aList)));
    }

    public static double[] extractYArray(ImmutableDiscreteFunctionList aList) {
	return (extractYArray(convertToJAPCFunctionList(aList)));
    }

    /**
     * The function list is split back into flat arrays. All points of all functions are kept,
     * including shared end points, and X values stay relative.
     */
    @SuppressWarnings("deprecation")
    public static double[] extractXArray(cern.japc.DiscreteFunctionList aList) {
	int totalSize = computeTotalSize(aList);
	double[] xValues = new double[totalSize];
	int currentPosition = 0;

	for (int i = 0; i < aList.size(); i++) {
	    cern.japc.DiscreteFunction function = aList.getFunction(i);
	    int functionSize = function.size();
	    double[] aFunctionArray = function.toXArray();
	    // Copies exactly size() values, so each function's array must hold at least that many.
	    System.arraycopy(aFunctionArray, 0, xValues, currentPosition, functionSize);
	    currentPosition += functionSize;
	}
	return xValues;
    }

    @SuppressWarnings("deprecation")
    public static double[] extractYArray(cern.japc.DiscreteFunctionList aList) {
	int totalSize = computeTotalSize(aList);
	double[] yValues = new double[totalSize];
	int currentPosition = 0;

	for (int i = 0; i < aList.size(); i++) {
	    cern.japc.DiscreteFunction function = aList.getFunction(i);
	    int functionSize = function.size();
	    double[] aFunctionArray = function.toYArray();
	    System.arraycopy(aFunctionArray, 0, yValues, currentPosition, functionSize);
	    currentPosition += functionSize;
	}
	return yValues;
    }

    /**
     * A function array is a concatenated form of several functions. A new function starts at every {@code X}
     * coordinate equal to {@code 0} (except the first point). It means that the following arrays:
     *
     * <pre>
     * x = 0, 10, 20, 30, 0, 1, 2, 0, 1000
     * y =  1, 1,  1,  1, 2, 2, 2, 3,   4
     * </pre>
     *
     * define a list of functions:
     *
     * <pre>
     * f1: x = 0, 10, 20, 30   y = 1, 1, 1, 1
     * f2: x = 0, 1, 2         y = 2, 2, 2
     * f3: x = 0, 1000         y = 3, 4
     * </pre>
     *
     * @param x
     *            The x array of the function array, containing the discontinuities
     * @param y
     *            The y array of the function array
     * @return The results of the split functions, using JAPC installed functions factory.
     */
    @SuppressWarnings("deprecation")
    public static cern.japc.DiscreteFunctionList buildDiscreteFunctionList(double[] x, double[] y) {
	if ((x == null) || (y == null)) {
	    throw new IllegalArgumentException("Null values received");
	} else if (x.length != y.length) {
	    throw new IllegalArgumentException("X and Y arrays don't have same length");
	}
	// search elements and functions
	int nbrFunctions = 1;
	List<Integer> functionsSizes = new ArrayList<>();
	int currentSize = 1;

	for (int i = 1; i < x.length; i++) {
	    // Any X exactly equal to 0 starts a new function. The first point never does, so a leading
	    // 0 belongs to the first function.
	    if (x[i] == 0) {
		functionsSizes.add(currentSize);
		currentSize = 1;
		nbrFunctions++;
	    } else {
		currentSize++;
	    }
	}
	// Adds the size of the last function, which is not closed by a following 0.
	functionsSizes.add(currentSize);

	// build functions
	cern.japc.DiscreteFunction[] functions = new cern.japc.DiscreteFunction[functionsSizes.size()];
	int from = 0;
	for (int i = 0; i < nbrFunctions; i++) {
	    int size = functionsSizes.get(i);
	    functions[i] =
		    DomainValueFactory.newDiscreteFunction(Arrays.copyOfRange(x, from, from + size),
			    Arrays.copyOfRange(y, from, from + size));
	    from += size;
	}
	return DomainValueFactory.newDiscreteFunctionList(functions);
    }

    /**
     * Similar as {@link #buildDiscreteFunctionList(double[], double[])} but where the {@code splitIndices} represents
     * the index of the {@code X} value where the buffer has to be split. This allows splitting absolute {@code X}
     * coordinates which do not go back to {@code 0}:
     *
     * <pre>
     * x = [0,  1,  2,  3,  4, 10, 11, 12, 13]
     * y = [10, 20, 30, 35, 32, 33, 31, 34, 36]
     * s = [4]
     * </pre>
     *
     * Result will be two functions delimited by the 4th index, the second one made relative to the split point:
     *
     * <pre>
     * f1 = [(x0, y0), (x1, y1), (x2, y2), (x3, y3), (x4, y4)]
     * f2 = [(0, y4), (x5 - x4, y5), (x6 - x4, y6), (x7 - x4, y7), (x8 - x4, y8)]
     * </pre>
     *
     * @param x
     *            The x coordinates, absolute to the union.
     * @param y
     *            The y coordinates.
     * @param splitIndices
     *            The indices where the functions are to be split, in increasing order. For instance,
     *            {@code splitIndices[i] = 3} means that the 4th point ({@code X} and {@code Y} position) will be
     *            duplicated in both segments. If {@code null} or empty, the list is built from the {@code X}
     *            discontinuities only.
     * @return local {@link cern.japc.DiscreteFunction}s created using calls to
     *         {@link #buildDiscreteFunctionList(double[], double[])}.
     */
    @SuppressWarnings("deprecation")
    public static cern.japc.DiscreteFunctionList buildDiscreteFunctionList(double[] x, double[] y, int[] splitIndices) {
	if ((splitIndices == null) || (splitIndices.length == 0)) {
	    return buildDiscreteFunctionList(x, y);
	} else if ((x == null) || (y == null)) {
	    throw new IllegalArgumentException("X and Y coordinates cannot be null");
	} else if (x.length != y.length) {
	    throw new IllegalArgumentException("X and Y coordinates must have the same size");
	}

	// Each split adds one duplicated point, so the buffers grow by the number of split indices.
	double[] sX = new double[x.length + splitIndices.length];
	double[] sY = new double[x.length + splitIndices.length];

	int splitIdx = 0;
	int maxSplitIdx = splitIndices.length - 1;
	double xOffset = 0d;
	for (int i = 0, sArrayIdx = 0; i < x.length; i++, sArrayIdx++) {
	    // The offset is subtracted before the split check, so the split point itself keeps the
	    // offset of the function it ends.
	    sX[sArrayIdx] = x[i] - xOffset;
	    sY[sArrayIdx] = y[i];
	    // if the index of the given X and Y needs to be duplicated
	    if (i == splitIndices[splitIdx]) {
		sArrayIdx++; // moving array index further
		sX[sArrayIdx] = 0; // setting the "new" X
		sY[sArrayIdx] = y[i];
		// update the split index to the next, keeping the last split index
		splitIdx = (splitIdx < maxSplitIdx) ? splitIdx + 1 : splitIdx;
		// X values after the split are made relative to the split point. For example, with x = 4
		// at the split, x = 10 becomes 6.
		xOffset = x[i];
	    }
	}
	return buildDiscreteFunctionList(sX, sY);
    }

    /**
     * Calculates X diffrence between point with given {@code index} and its found predecessor.
     *
     * <p>
     * <b>Note:</b>This method assumes, that there is no {@link Double#NaN} value in the given function
     * </p>
     *
     * @param function
     *            to count difference for
     * @param index
     *            of point to find difference for
     * @return X diffrence between point with given {@code index} and its lower neighbour
     */
    public static double dx(ImmutableDiscreteFunction function, int index) {
        return dx(function, index, index - 1);
    }

    /**
     * Calculates X diffrence between points specified with indexes.
     *
     * <p>
     * <b>Note:</b>This method assumes, that there is no {@link Double#NaN} value in the given function
     * </p>
     *
     * @param function
     *            to count difference for
     * @param firstIdx
     *            to count first difference with
     * @param secondIdx
     *            to count second difference with
     * @return X diffrence between point at firstIndex and point at secondIndex
     */
    public static double dx(ImmutableDiscreteFunction function, int firstIdx, int secondIdx) {
        return function.getX(firstIdx) - function.getX(secondIdx);
    }

    /**
     * Calculates Y diffrence between point with given {@code index} and its found predecessor.
     *
     * <p>
     * <b>Note:</b>This method assumes, that there is no {@link Double#NaN} value in the given function
     * </p>
     *
     * @param function
     *            to count difference for
     * @param index
     *            of point to find difference for
     * @return Y diffrence between point with given {@code index} and its lower neighbour
     */
    public static double dy(ImmutableDiscreteFunction function, int index) {
        return dy(function, index, index - 1);
    }

    /**
     * Calculates Y diffrence between points specified with indexes.
     *
     * <p>
     * <b>Note:</b>This method assumes, that there is no {@link Double#NaN} value in the given function
     * </p>
     *
     * @param function
     *            to count difference for
     * @param first
     *            to count first difference with
     * @param second
     *            to count second difference with
     * @return Y diffrence between point at first and point at second
     */
    public static double dy(ImmutableDiscreteFunction function, int first, int second) {
        return function.getY(first) - function.getY(second);
    }

    /**
     * <p>
     * The method calculats the total size of the sum of all functions in the function list.
     * </p>
     *
     * <p>
     * NOTE: functions in the list containing 0 points simply add 0 to the sum.
     * </p>
     *
     * @param aList
     *            The function list
     * @return the total size
     */
    public static int computeTotalSize(cern.japc.DiscreteFunctionList aList) {
	int totalSize = 0;
	for (int i = 0; i < aList.size(); i++) {
	    totalSize += aList.getFunction(i).size();
	}
	return totalSize;
    }

    /**
     * Copies the functions of the given function list into an array.
     *
     * @return the array, whose length is the number of functions in the list.
     */
    public static cern.japc.DiscreteFunction[] toArray(cern.japc.DiscreteFunctionList aList) {
	cern.japc.DiscreteFunction[] result = new cern.japc.DiscreteFunction[aList.size()];
	for (int i = 0; i < aList.size(); i++) {
	    result[i] = aList.getFunction(i);
	}
	return result;
    }

    public static double[] toXArray(cern.japc.DiscreteFunctionList aList) {
	int index = 0; // Current index in the array result.
	// Since each function starts from zero we have to add the sum of the last X of all previous functions.
	double offset = 0d;

	// The first point of every function after the first is dropped, because it coincides with the
	// last point of the previous one. For example, sizes 4 and 3 give 4 + 3 - 1 = 6 entries. A
	// list with no functions would give a length of 1 here.
	int dataSize = computeTotalSize(aList) - (aList.size() - 1);
	double[] result = new double[dataSize];

	for (int i = 0; i < aList.size(); i++) {
	    // Get the function concerned
	    cern.japc.DiscreteFunction f = aList.getFunction(i);
	    // Get the function points
	    double[] src = f.toXArray();
	    // Manage the offset
	    for (int j = 0; j < src.length; j++) {
		// X values of each function are relative, so they are moved by the sum of the last X of
		// all previous functions. For example, f1 = 0..30 followed by f2 = 0, 1, 2 gives 30, 31,
		// 32.
		src[j] += offset;
	    }
	    // An empty function adds nothing to the offset.
	    if (f.size() > 0) {
		offset += f.getX(f.size() - 1);
	    }

	    // Copy function points in the result
	    if (i == 0) {
		System.arraycopy(src, 0, result, index, src.length);
		// For the first function all points are copied, so the index advances by one extra
		// position to make up for the skipped first point of later functions.
		index++;
	    } else {
		// The shared first point is skipped. Its absolute X equals the last X already written.
		System.arraycopy(src, 1, result, index, src.length - 1);
	    }
	    index += src.length - 1;
	}

	return result;
    }

    /**
     * Concatenates the Y values of the functions of the list, the first point of every function after the first one
     * being skipped.
     *
     * @return the concatenated Y values.
     */
    public static double[] toYArray(cern.japc.DiscreteFunctionList aList) {
	int index = 0; // Current index in the array result.

	int dataSize = computeTotalSize(aList) - (aList.size() - 1);
	double[] result = new double[dataSize];

	for (int i = 0; i < aList.size(); i++) {
	    // Get the function concerned
	    cern.japc.DiscreteFunction f = aList.getFunction(i);
	    // Get the function points
	    double[] src = f.toYArray();
	    // Copy function points in the result
	    if (i == 0) {
		System.arraycopy(src, 0, result, index, src.length);
		index++;
	    } else {
		System.arraycopy(src, 1, result, index, src.length - 1);
	    }
	    index += src.length - 1;
	}
	return result;
    }

    /**
     * Assuming that the first point is defined at {@code x=0}, this method returns a {@link cern.japc.DiscreteFunction}, with {@code X} axis
     * representing a specific, absolute, {@code x} position over the linear set of functions.
     *
     * <p>So, we suppose there is a first relative function, and that all other relative {@code X} axis, for this function are following this one.
     * It means that one can reconstruct x_0, x_0+x_1, x_0+x_1+x_2, each position being windowed over the linear list of functions,
     * using a {@code rx_0, rx_1, rx_2}.</p>
     *
     * @param functionIndex The function index to be extracted from the <b>ascending concatenated</b> absolute {@code X} axis.
     *
     *
     * @return Given the assumptions previously made, the absolute concatenation function can compute the following function:
     *
     * <pre>
     *     actualFunction[functionIndex] = f(rx_i) -> (x_1,y_1), (x_2, y_2).
     * </pre>
     * @throws IllegalArgumentException If the given {@code functionIndex} is out of function list's bounds.
     */
    public static cern.japc.DiscreteFunction getAbsoluteFunction(cern.japc.DiscreteFunctionList aList, int functionIndex) {
	// The index is checked against the list size before any access.
	if ((functionIndex < 0) || (functionIndex >= aList.size())) {
	    throw new IllegalArgumentException("Out of bounds");
	}
	int functionSize = aList.getFunction(functionIndex).size();
	int start = 0;
	for (int i = 0; i < functionIndex; i++) {
	    start += aList.getFunction(i).size();
	}
	// minus all previous functions, (since they always starts from zero)
	start -= functionIndex;

	double[] newX = new double[functionSize];
	double[] newY = new double[functionSize];

	// The absolute arrays are rebuilt on every call, so extracting each function in turn costs
	// quadratic time in the list size.
	System.arraycopy(toXArray(aList), start, newX, 0, functionSize);
	System.arraycopy(toYArray(aList), start, newY, 0, functionSize);

	return DomainValueFactory.newDiscreteFunction(newX, newY);
    }

    /**
     * Returns the abolute indeces corresponding to the concatenated {@code X}
     *
     * @param aList
     *            The function list
     */
    public static int[] getSplitIndices(cern.japc.DiscreteFunctionList aList) {
	int[] result = new int[aList.size() - 1];
	int prevIdx = 0;
	for (int i = 0; i < aList.size() - 1; i++) {
	    cern.japc.DiscreteFunction f = aList.getFunction(i);
	    // Each split index is the absolute position of a function's last point in the concatenated
	    // arrays, which is also where the next function starts. For example, sizes 4, 3, 2 give
	    // indices 3 and 5.
	    result[i] = prevIdx + f.size() - 1;
	    prevIdx = result[i];
	}
	return result;
    }

    /**
     * Checks whether the given function is strictly monotonic, in other words, {@code f(x1) < f(x2)} or {@code f(x1) > f(x2)}, but
     * definitely not {@code f(x1)==f(x2)}.
     *
     * <p>Note: two successive values are considered equal if their difference is within {@code 1e-12}.</p>
     *
     * @param f The function to be tested.
     * @return {@code true} if the function is monotonic.
     * @see #isMonotonic(ImmutableDiscreteFunction)
     */
    public static boolean isStrictlyMonotonic(ImmutableDiscreteFunction f) {
        return isMonotonic(f, true);
    }

    /**
     * Checks whether the input function is <strong>monotonic</strong>.
     *
     * <p>The input function is monotonic if and only if its values are monotonically increasing/decreasing. A x_1,y_1 and x_2,
     * y_2 sequence can be {@code equal}. Formally:</p>
     * <pre>
     *    f(i) = f(i-1) <=> TRUE
     * </pre>
     *
     * <p>The direction is given by the sign of {@code f(last) - f(first)}. In case of overall
     * <strong>descending slope</strong>:</p>
     * <pre>
     *     f(i) > f(i-1)  <=> FALSE
     * </pre>
     * @param f The function to be tested.
     * @return {@code true} if the algorithm function's Ys are monotonically increasing/decreasing.
     *
     * @see #isStrictlyMonotonic(ImmutableDiscreteFunction)
     */
    public static boolean isMonotonic(ImmutableDiscreteFunction f) {
	    return isMonotonic(f, false);
    }

    /**
     * Checks if the function is monotonic.
     *
     * <p>If {@code strictly} is {@code FALSE} then the code is the same as for
     * {@link #isMonotonic(ImmutableDiscreteFunction)}.</p>
     *
     * <p>Otherwise, the code uses the following formula:</p>
     *
     * <pre>
     *     f(i) = f(i-1) <=> FALSE
     * </pre>
     *
     * Where values within {@code 1e-12} are considered equal.
     *
     * @param f The function to check.
     * @param strictly The type of the monotonically property.
     *
     * @return {@code f} monotonicity, according to the {@code strictly} given parameter.
     *
     * @see #isMonotonic(ImmutableDiscreteFunction)
     */
    private static boolean isMonotonic(ImmutableDiscreteFunction f, boolean strictly) {
        Assert.notNull(f, "f");
        // Zero or one point is always monotonic, strictly or not.
        if (f.size() <= 1) { // with size == 0, or size == 1 can "wrote" it whatever we want, the first feel is that it is monotonic ;)
            return true;
        }
        // slope
        double growth = f.getY(f.size() - 1) - f.getY(0);
        // NaN at either end stops the check. NaN values in between make dy NaN, which passes both
        // comparisons.
        if (Double.isNaN(growth)) {
            throw new IllegalArgumentException( "It is not possible to determine the function's monotocity since it contains NaN values");
        }
        // The direction comes from the end points only. A growth of 0 counts as ascending, so a
        // function that rises and comes back fails at its first drop.
        boolean isAscending = growth >= 0;
        // go throw all f entries looking for counter examples
        for (int i = 1; i < f.size(); i++) {
            double dy = f.getY(i) - f.getY(i-1);
            if (isAscending) {
                // In strict mode, steps within 1e-12 of zero count as equal and break
                // monotonicity. In non-strict mode equal steps are allowed.
                if ( (dy < 0) || (Values.equals(dy, 0, 1e-12) && strictly)) {
                    return false;
                }
            }
            else {
                if ((dy > 0) || (Values.equals(dy, 0, 1e-12) && strictly) ) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns a sorted set with x-values from a discrete function where the point (x, wantedY) lies between two points of the discrete function.
     * Multiple values might be returned even if the function is strictly monotonic.
     * If the one of the points has the value wantedY, the x-value is returned.
     * In case that wantedY lies on a flat segment (both y-values equal), the x values of both points of this segment are returned.
     *
     * @param f DiscreteFunction which may contain multiple zero crossings
     * @param wantedY requested y-value
     * @return SortedSet with x-values which has been interpolated between two points.
     */
    public static SortedSet<Double> getAllXforY(ImmutableDiscreteFunction f, double wantedY) {
        Assert.notNull(f, "f");
        // At least one segment is needed to find any crossing.
        Assert.isTrue(f.size() > 1, "f needs to have at least two points");

        SortedSet<Double> result = new TreeSet<Double>();

        double previousYvalue = f.getY(0);
        for (int i=1; i < f.size(); i++) {
            double currentValue = f.getY(i);
            // find interval where we have to interpolate by comparing the y-values
            if (isBetween(wantedY, currentValue, previousYvalue)) {
                // Find function from first order polynomial f(x) = a*x + b
                double a = (currentValue - previousYvalue) / (f.getX(i) - f.getX(i-1));
                // A flat segment can only match when its Y equals the wanted value. Both of its X
                // values are then added, so a flat part gives at least two results.
                if (a == 0) { // no linear interolation if both y-values are equal return x values if equal to wantedY
                    result.add(f.getX(i));
                    result.add(f.getX(i-1));
                } else {
                    // b = y - a*x
                    // x = (y - b) / a
                    double b = previousYvalue - a * f.getX(i-1);
                    // Solves y = a * x + b for x. For example, (0,0) to (2,4) with wanted 1 gives
                    // a = 2, b = 0 and x = 0.5.
                    result.add((wantedY - b) / a);
                }
            }
            previousYvalue = currentValue;
        }
        return result;
    }

    /**
     * Returns a single value from a discrete function where the point (x, wantedY) lies between two points of the discrete function.
     * In case that multiple values have been found an {@code IllegalArgumentException} is thrown.
     * If the one of the points has the value wantedY, the x-value is returned.
     * If no such point is found, Double.NaN is returned.
     *
     * @param f DiscreteFunction which may contain multiple zero crossings
     * @param wantedY requested y-value
     * @return x-value which has been interpolated between two points. Double.NaN if the wantedY is not reached.
     */
    public static double getXforY(ImmutableDiscreteFunction f, double wantedY) {
        Assert.argNotNull(f, "f");
        Assert.argIsNumber(wantedY, "wantedY");
        SortedSet<Double> xForY = getAllXforY(f, wantedY);
        // More than one crossing is reported as non-monotonic. This includes a flat segment at the
        // wanted value.
        if (xForY.size() > 1) {
            throw new IllegalArgumentException("The input function is not strictly monotonic");
        }
        return CollectionUtils.isEmpty(xForY) ? Double.NaN : xForY.first();
    }

    private static boolean isBetween(double value, double a, double b) {
        return a < b ? value >= a && value <= b : value >= b && value <= a;
    }

    /**
     * Gets the {@code available space} at the beginning of the argument function, meaning the length along the X axis
     * of the leading part of the function whose points are equal to the first function's point, and which is 0 if the
     * first two points are not equal.
     * <p>
     *
     * For example, for a function:
     * <pre>
     * f = (0, 4), (1, 4), (4, 4), (6, 1)
     * </pre>
     * available space length is {@code 4}.
     * <p>
     *
     * For a Y-constant function, the returned {@code space} is {@code f.getLength()}; for functions with less than 2
     * points it is 0.
     *
     * @param f instance to be checked
     * @param precision The precision value to apply in order to find the first {@code not constant} value
     * @return max space size at the beginning
     */
    public static double getAvailableConstantSpaceAtBeginning(ImmutableDiscreteFunction f, double precision) {
	Assert.argNotNull(f, "f");
	if (f.size() <= 1) {
	    return 0;
	}
	// Here the function has at least 2 points
	double referenceValue = f.getY(0);
	for (int i = 1; i < f.size(); i++) {
	    if (!Values.equals(f.getY(i), referenceValue, precision)) {
		// The reference value where a change is found
		return f.getX(i-1)-f.getX(0);
	    }
	}
	// All points equal the first one, so the whole extent is available.
	return f.getLength();
    }
    /**
     * Same as {@link #getAvailableConstantSpaceAtBeginning(ImmutableDiscreteFunction, double)} with a precision of
     * {@code 1e-12}.
     *
     * @param f instance to be checked
     * @return max space size at the beginning
     */
    public static double getAvailableConstantSpaceAtBeginning(ImmutableDiscreteFunction f) {
	return getAvailableConstantSpaceAtBeginning(f, 1e-12);
    }

    /**
     * Gets the {@code available space} at the end of the argument function, meaning the length along the X axis of
     * the trailing part of the function whose points are equal to the last function's point, and which is 0 if the
     * last two points are not equal.
     *<p>
     *
     * For example:
     * <pre>
     * f = (0, 1), (60, 4), (62, 4), (65, 4)
     * </pre>
     * the returned {@code space} is length 5 ({@code 60 to 65} ranges have {@code y=4})
     * <br><br>
     * For a Y-constant function, the length of the returned {@code space} is == getLength; for functions with less
     * than 2 points it is 0.
     *
     * @param f instance to be checked
     * @param precision The precision value to apply in order to find the first {@code not constant} value
     * @return the maximum {@code constant tail region} of the function
     */
    public static double getAvailableConstantSpaceAtEnd(ImmutableDiscreteFunction f, double precision) {
	Assert.argNotNull(f, "f");
	if (f.size() <= 1) {
	    return 0;
	}
	// Here the function has at least 2 points
	double referenceValue = f.getY(f.size() - 1);
	for (int i = f.size() - 2; i >= 0; i--) {
	    if (!Values.equals(f.getY(i), referenceValue, precision)) {
		// The first reference value where a different value is found
		return f.getX(f.size()-1)-f.getX(i+1);
	    }
	}
	return f.getLength();
    }

    /**
     * Same as {@link #getAvailableConstantSpaceAtEnd(ImmutableDiscreteFunction, double)} with a precision of
     * {@code 1e-12}.
     *
     * @param f instance to be checked
     * @return the maximum {@code constant tail region} of the function
     */
    public static double getAvailableConstantSpaceAtEnd(ImmutableDiscreteFunction f) {
	return getAvailableConstantSpaceAtEnd(f, 1e-12);
    }

    /**
     * If we have a function which contains more than {@code functionSizeThreshold} points, they will be reduced using
     * {@link #filter(DiscreteFunction, double)} with a tolerance increment of {@link #FILTER_INCR}.
     *
     * @param function function to reduce
     * @param functionSizeThreshold number of points to reduce the function to
     */
    public static ImmutableDiscreteFunction reduceFunctionPoints(ImmutableDiscreteFunction function, int functionSizeThreshold) {
        return reduceFunctionPoints(function, functionSizeThreshold, FILTER_INCR);
    }

    /**
     * If we have a function which contains more than {@code functionSizeThreshold} points, we can reduce them using
     * {@link #filter(DiscreteFunction, double)}, repeatedly with an increasing tolerance until the function is small
     * enough.
     *
     *
     * @param function The inut function that needs to be reduced if its size is {@code bigger} than {@code functionSizeThreshold}.
     * @param functionSizeThreshold The max-size for the new function.
     * @param filterToleranceIncrement The initial filter tolerance, also used as the relative growth of the tolerance
     *            at each step.
     *
     * @return Function of size less or equal to {@code functionSizeThreshold}.
     */
    public static ImmutableDiscreteFunction reduceFunctionPoints(ImmutableDiscreteFunction function, int functionSizeThreshold, double filterToleranceIncrement) {
        Assert.argNotNull(function, "function");
        Assert.isTrue(functionSizeThreshold > 1, "The max number of points must be grater than 1");
        Assert.isTrue(filterToleranceIncrement > 0, "The filter tolerance increment must be grater than 0");

        if (function.size() <= functionSizeThreshold) {
            // A function already small enough is returned as the same instance, not a copy.
            return function;
        }
        DiscreteFunction filtered = null;
        // filter is done incrementing the tolerance until the function is small enough
        double tolerance = filterToleranceIncrement;
        do {
            // Each attempt starts from a fresh copy of the original, so the tolerances are not
            // applied on top of each other.
            filtered = function.makeMutable();
            FilterResult result = DiscreteFunctions.filter(filtered, tolerance);
            // A function made only of flat tops cannot shrink at any tolerance, so this stops the
            // loop from running forever.
            if (result == FilterResult.ONLY_FLAT_TOPS) {
                throw new IllegalArgumentException(String.format("The function can't be reduced to %d points, " +
                        "it contains too many flat vectors.", functionSizeThreshold));
            }
            // The tolerance grows geometrically. For example, 5e-4 becomes 5e-4 * 1.0005 =
            // 5.0025e-4, so the default growth is very slow.
            tolerance *= (1d + filterToleranceIncrement);
        }
        while (filtered.size() > functionSizeThreshold);
        return filtered;
    }

    /**
     * Shifts an immutable discrete function by adjusting all its {@code x}-values using a given {@code shiftValue}.
     *
     * <p>
     * It is important to highlight that method will throw an exception if the given function f does not contain enough
     * constant space to perform its shift while preserving its original shape (note that a value of {@code 0} is always
     * returned from the method {@link #getAvailableConstantSpaceAtBeginning(ImmutableDiscreteFunction)} in the case
     * where the first two points of the input function are not equal).
     * </p>
     *
     * @param f
     *            Function to be shifted. Must not be {@code null}
     * @param shiftValue
     *            Value of the shift will be applied to the given function cannot be {@code NaN}.
     * @return A newly created discrete function for which its {@code x}-values where added with {@code shiftValue}.
     *         Moreover, if the returned discrete function is a list of functions, you are guaranteed that it will have
     *         at most one point in its second algorithm function.
     *         <p>
     *         NOTE: the input function is returned as is if {@code shiftValue} is equal to {@code 0} (according to
     *         {@link Values#equals(double, double) Values.equals}) or if it has at most 2 points.
     *
     *         @see #shift(ImmutableDiscreteFunction, double, double)
     */
    public static ImmutableDiscreteFunction shift(ImmutableDiscreteFunction f, double shiftValue) {
	return shift(f, shiftValue, false, 0);
    }

    /**
     * Shifts an immutable discrete function even if it does not have enough constant space, by squeezing it.
     *
     * <p>
     * This version of the method may change the shape of the input discrete function if it does not contain enough
     * constant space at either its beginning or end depending on the given {@code shiftValue}.
     * </p>
     *
     * <p>
     * In this scenario, the available constant space is removed from the function and the remaining points are
     * shifted. Points which would reach or overhang their neighbour after the shift are placed at
     * {@code squeezeDistance} from that neighbour. The first and last points of the function are kept.
     * </p>
     *
     * @param f
     *            Function to be shifted. Must not be {@code null}.
     * @param shiftValue
     *            value of the shift will be applied to the given function cannot be {@code NaN}.
     * @param squeezeDistance
     *            The distance between squeezed adjacent points, must be greater than 0.
     * @return a newly created discrete function for which its {@code x}-values where added with {@code shiftValue}.
     *         Moreover, if the returned discrete function is a list of functions, you are guaranteed that it will have
     *         at most one point in its second algorithm function.
     *         <p>
     *         NOTE: the input function is returned as is if {@code shiftValue} is equal to {@code 0} (according to
     *         {@link Values#equals(double, double) Values.equals}) or if it has at most 2 points.
     */
    public static ImmutableDiscreteFunction shift(ImmutableDiscreteFunction f, double shiftValue, double squeezeDistance) {
	return shift(f, shiftValue, true, squeezeDistance);
    }

    private static ImmutableDiscreteFunctionList shift(ImmutableDiscreteFunctionList f, double shiftValue,
	    boolean allowShapeChange, double squeezeDistance) {
	assertFunctionListPossibleToShift(f);

	// only the first function is shifted, the second one holds at most one point
	ImmutableDiscreteFunction[] funcs = f.getFunctions();
	if (allowShapeChange) {
	    funcs[0] = shift(funcs[0], shiftValue, squeezeDistance);
	} else {
	    funcs[0] = shift(funcs[0], shiftValue);
	}
	return ValueFactory.createDiscreteFunctionList(funcs);
    }

    private static ImmutableDiscreteFunction shift(ImmutableDiscreteFunction f, double shiftValue,
	    boolean allowShapeChange, double squeezeDistance) {
	Assert.notNull(f, "Input function is null");
	Assert.isTrue(!Double.isNaN(shiftValue), "Input shift value is NaN");
	// Functions with 1 or 2 points are returned unchanged. The first and last points are always
	// kept, so there would be nothing to move.
	if (Values.equals(0, shiftValue) || f.size() <= 2) {
	    return f;
	}
	// Lists are handled before the constant-space check. Only their first function is shifted.
	if (f instanceof ImmutableDiscreteFunctionList) {
	    return shift((ImmutableDiscreteFunctionList)f, shiftValue, allowShapeChange, squeezeDistance);
	}
	// Here we have more than 2 points.
	double constantSpaceForShift =
		(shiftValue > 0) ? getAvailableConstantSpaceAtEnd(f) : getAvailableConstantSpaceAtBeginning(f);
	// No more constant space is removed than the shift needs.
	if (constantSpaceForShift > Math.abs(shiftValue)) {
	    constantSpaceForShift = Math.abs(shiftValue);
	}
	// Without shape change, the constant space must cover the whole shift, or the function is
	// rejected.
	if ((!allowShapeChange) && !Values.equals(constantSpaceForShift, Math.abs(shiftValue))) {
	    throw new IllegalArgumentException("The input function does not have enough constant space at its "
		    + ((shiftValue < 0) ? "beginning" : "end") + " in order to shift it (preserving its shape)");
	}
	if (allowShapeChange) {
	    Assert.isTrue(squeezeDistance > 0,
		    "squeezeDistance needs to be greater than zero if we allow shape change");
	}
	// The signed range removes the constant region from the side the points move into, so they
	// have room to shift there.
	ImmutableDiscreteFunction fToShift = removeEdgeArea(f, Math.signum(shiftValue) * constantSpaceForShift);
	return performFunctionShift(fToShift, shiftValue, allowShapeChange, squeezeDistance);
    }

    /**
     * Creates a function from the given coordinates {@code x} and {@code y} arrays ignoring any duplicated X
     * coordinates. In other words, for each {@code x} coordinate only the first point is kept.
     * <p>
     * Example:
     * </p>
     *
     * <pre>
     * function = (1,3), (1,3), (1,4), (2,3)
     * result = (1,3), (2,3)
     * </pre>
     *
     * where we assumed the first element of the array represents an {@code x}.
     * </p>
     *
     * @param x
     *            {@code x} coordinates
     * @param y
     *            {@code y} coordinates of the corresponding {@code x}
     * @return A newly and fully initialized algorithm function containing points of given coordinates ignoring any
     *         arrays entries with not unique {@code x}.
     */
    private static ImmutableDiscreteFunction createFunctionIgnoringDuplicatedXCoordinates(double[] x, double[] y) {
	SortedSet<Double> xWithoutDuplicates = new TreeSet<Double>();
	List<Double> yValues = new LinkedList<Double>();
	for (int i = 0; i < x.length; i++) {
	    // The first occurrence of each X wins. The tree set also sorts the X values, while the Y
	    // values stay in input order, so the input X must already be ascending for the pairs to
	    // match.
	    if (!xWithoutDuplicates.contains(x[i])) {
		xWithoutDuplicates.add(x[i]);
		yValues.add(y[i]);
	    }
	}
	Assert.isTrue(xWithoutDuplicates.size() == yValues.size());
	double[] xFinal = new double[xWithoutDuplicates.size()];
	double[] yFinal = new double[xWithoutDuplicates.size()];

	Iterator<Double> xIterator = xWithoutDuplicates.iterator();
	Iterator<Double> yIterator = yValues.iterator();

	for (int i = 0; i < xFinal.length; i++) {
	    xFinal[i] = xIterator.next();
	    yFinal[i] = yIterator.next();
	}
	return ValueFactory.createFunction(xFinal, yFinal);
    }

    private static ImmutableDiscreteFunction performFunctionShift(ImmutableDiscreteFunction fToShift,
	    double shiftValue, boolean allowShapeChange, double squeezeDistance) {
	// The result has one point more than the input. The fixed end point is kept as well as the
	// moved copy of the point next to it. Duplicate X values are merged at the end.
	double[] x = new double[fToShift.size() + 1];
	double[] y = new double[fToShift.size() + 1];

	double[] xOriginal = fToShift.toXArray();
	double[] yOriginal = fToShift.toYArray();

	// leave initial and final points untouched
	x[0] = xOriginal[0];
	y[0] = yOriginal[0];
	x[x.length - 1] = xOriginal[xOriginal.length - 1];
	y[y.length - 1] = yOriginal[yOriginal.length - 1];

	if (shiftValue > 0) {
	    // We have to start from the end, where the constant space was removed.
	    for (int i = x.length - 2; i > 0; i--) {
		// point i of the result is the shifted original point i-1
		x[i] = xOriginal[i - 1] + shiftValue;
		// A shifted point that reaches its right neighbour is either squeezed to squeezeDistance
		// from it, or accepted only if it is an exact duplicate of it.
		if (x[i] >= x[i + 1]) {
		    if (allowShapeChange) {
			x[i] = x[i + 1] - squeezeDistance;
		    } else if (!((x[i] == x[i + 1]) && (yOriginal[i - 1] == y[i + 1]))) {
			throw new IllegalArgumentException(
				"It was not allowed to change function's shape (by allowShapeChange flag) but it has nodes which by shifting overhang its edge.");
		    }
		}
		y[i] = yOriginal[i - 1];
	    }
	} else {
	    // Start shifting from beginning, where the constant space was removed.
	    for (int i = 1; i < x.length - 1; i++) {
		// point i of the result is the shifted original point i
		x[i] = xOriginal[i] + shiftValue;

		// The mirror case: a point that reaches its left neighbour is squeezed or must be an exact
		// duplicate.
		if (x[i] <= x[i - 1]) {
		    if (allowShapeChange) {
			x[i] = x[i - 1] + squeezeDistance;
		    } else if (!((x[i] == x[i - 1]) && (yOriginal[i] == y[i - 1]))) {
			// exception is thrown only if non-equal points are overlapped since duplicated
			// points (having both x and y equal) can be safely merged into one.
			throw new IllegalArgumentException(
				"It was not allowed to change function's shape (by allowShapeChange flag) but it has nodes which by shifting overhang its edge.");
		    }
		}
		y[i] = yOriginal[i];
	    }
	}
	// Exact duplicates from the shift are merged, keeping the first point for each X.
	return createFunctionIgnoringDuplicatedXCoordinates(x, y);
    }

    private static void assertFunctionListPossibleToShift(ImmutableDiscreteFunctionList f) {
	Assert.notNull(f, "Input function is null");
	Assert.isTrue(f.getFunctionsCount() > 0, "Given FunctionList is empty");
	// Only the first function can be shifted. A second function is allowed only as a single point.
	Assert.isTrue(f.getFunctionsCount() <= 2, "Shifting FunctionList of size greater than 2 is not possible");
	if (f.getFunctionsCount() == 2) {
	    if (f.getFunction(1).size() != 1) {
		throw new IllegalArgumentException(
			"FunctionList of size 2 is expected to contain only one point in the second function. See INCA-3863 for explanations");
	    }
	}
    }

    /**
     * Return a newly <strong>immutable</strong> discrete function from f with respect to its {@code range}. In other
     * words, we remove some length from the edges of f. That length can be
     * positive (remove from the end of f), or negative (from the beginning). The first and last points of f are kept.
     * This method supposes that the X coordinates of f are increasing. If no point lies in the removed area, the input
     * function is returned.
     *
     * @param f
     *            The function
     * @param range
     *            The range to be removed from the f. A positive number removes from the end, a negative one from the
     *            beginning.
     * @return A new function which is the remove of a given range to f.
     */
    private static ImmutableDiscreteFunction removeEdgeArea(ImmutableDiscreteFunction f, double range) {
	Assert.argNotNull(f, "f");
	// A range that equals 0 under Values.equals removes nothing.
	if (Values.equals(range, 0)) {
	    return f;
	}
	double[] x, y;
	if (range > 0) {
	    // Keeps the points up to last X - range, then appends the original last point, so the end
	    // of the function does not move.
	    ImmutableDiscreteFunction tail = f.subFunction(f.getX(0), f.getX(f.size() - 1) - range);
	    // No point fell inside the removed range, so the input is returned as is.
	    if (tail.size() >= f.size()) {
		return f; // we return the input function
	    }
	    // We remove the last section
	    x = new double[tail.size() + 1];
	    y = new double[tail.size() + 1];
	    x[x.length - 1] = f.getX(f.size() - 1);
	    y[y.length - 1] = f.getY(f.size() - 1);

	    for (int i = 0; i < tail.size(); i++) {
		x[i] = tail.getX(i);
		y[i] = tail.getY(i);
	    }
	} else {
	    // The mirror case: keeps the points from first X + |range| on, with the original first
	    // point put back in front.
	    ImmutableDiscreteFunction tail = f.subFunction(f.getX(0) - range, f.getX(f.size() - 1));
	    if (tail.size() >= f.size()) {
		return f; // we return the input function
	    }
	    // We remove the first section
	    x = new double[tail.size() + 1];
	    y = new double[tail.size() + 1];
	    x[0] = f.getX(0);
	    y[0] = f.getY(0);
	    for (int i = 0; i < tail.size(); i++) {
		x[i + 1] = tail.getX(i);
		y[i + 1] = tail.getY(i);
	    }
	}
	return ValueFactory.createFunction(x, y);
    }
}
