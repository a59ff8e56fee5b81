package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutablePoint;
import cern.accsoft.commons.value.Point;
import cern.accsoft.commons.value.Values;
import cern.accsoft.commons.value.spi.PointImpl;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * The <code>DiscreteFunctionPointImpl</code> is an implementation of the {@link DiscreteFunction} interface
 * backed by an underlying list of points.
 * </p>
 * 
 */
public class DiscreteFunctionPointImpl extends DiscreteFunctionImpl implements DiscreteFunction, Serializable {

    /**
     * generated serial uid.
     */
    private static final long serialVersionUID = 2567980615922181472L;

    /**
     * comparator to compare points by their x-coordinate.
     */
    protected static final Comparator<Point> POINT_COMPARATOR_X_AXIS = new PointComparator();

    /**
     * The point that is used to search a list of points for values.
     */
    private final Point searchPoint = new PointImpl();

    /**
     * The list of points of this function that are backed in this function implementation.
     */
    private List<Point> points;

    /**
     * Creates a DiscreteFunctionPointImpl from a list of points.
     * 
     * @param points
     *            A non null array of points. This array must not contain <code>null</code>'s and the points must have
     *            distinct and strictly ascending x-coordinates
     */
    public DiscreteFunctionPointImpl(Point[] points) {
        if (points == null) {
            throw new IllegalArgumentException("The given points array must not be null.");
        }
        // The references are copied into a new list so the caller's array is not reordered; the
        // Point objects themselves stay shared with the caller.
        this.points = new ArrayList<Point>(Arrays.asList(points));
        // Sorting first means any input order is accepted; only equal x-coordinates make the check
        // below fail.
        Collections.sort(this.points, POINT_COMPARATOR_X_AXIS);
        if (!isAscending(this.points)) {
            throw new IllegalArgumentException("The given x-coordinates must be sorted and strictly ascending");
        }
        setDefined(true);
    }

    /**
     * Creates a DiscreteFunctionPointImpl from a list of points.
     * 
     * @param immutablePoints
     *            A non null array of points. This array must not contain <code>null</code>'s and the points must have
     *            distinct and strictly ascending x-values
     */
    public DiscreteFunctionPointImpl(ImmutablePoint[] immutablePoints) {
        if (immutablePoints == null) {
            throw new IllegalArgumentException("The given immutablePoints array must not be null.");
        }
        Point[] pointsArray = new Point[immutablePoints.length];
        for (int i = 0; i < pointsArray.length; i++) {
            // Each point is copied into a PointImpl, so this function's mutable points are
            // independent of the caller's.
            pointsArray[i] = new PointImpl(immutablePoints[i]);
        }
        this.points = new ArrayList<Point>(Arrays.asList(pointsArray));
        Collections.sort(this.points, POINT_COMPARATOR_X_AXIS);
        // Unlike the Point[] constructor, the failure message names the first x that is not
        // ascending.
        assertAscending(this.points);
        setDefined(true);
    }

    /**
     * private constructor to create a new point list from another point list. The points in the given list must be
     * ascending by x-coordinate and sorted.
     * 
     * @param points
     *            the list of points
     */
    private DiscreteFunctionPointImpl(List<Point> points) {
        // The list is adopted as is, without a copy or an ordering check; subView passes a live
        // subList here.
        if (points == null) {
            throw new IllegalArgumentException("The given points list must not be null.");
        }
        this.points = points;
        setDefined(true);
    }

    /**
     * Checks that given list is sorted and strictly ascending
     */
    private static void assertAscending(List<Point> points) {
        if (points.size() < 2)
            return;
        int n = points.size();
        for (int i = 1; i < n; i++) {
            double prevPoint = points.get(i - 1).getX();
            double nextPoint = points.get(i).getX();
            if (prevPoint >= nextPoint) {
                throw new IllegalArgumentException("The given x-coordinates are not stricly ascending at X="
                        + nextPoint);
            }
        }
    }

    /**
     * Returns whether the given list of points is sorted and strictly ascending.
     */
    private static boolean isAscending(List<Point> points) {
        // Lists with 0 or 1 points count as ascending; equal neighbours count as not ascending.
        if (points.size() < 2)
            return true;
        int n = points.size();
        for (int i = 1; i < n; i++) {
            Point prevPoint = points.get(i - 1);
            Point nextPoint = points.get(i);
            if (prevPoint.getX() >= nextPoint.getX()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the string given by {@link #getString()}.
     */
    @Override
    public String toString() {
        return getString();
    }

    /**
     * Creates a copy of this function in which every point is cloned.
     */
    @Override
    public Object clone() {
        try {
            // super.clone shares the list and the search point. The list is replaced below by
            // copies of every point, but searchPoint stays shared with the original.
            DiscreteFunctionPointImpl newFunction = (DiscreteFunctionPointImpl) super.clone();
            List<Point> newPoints = new ArrayList<Point>(size());
            Iterator<Point> iterator = points.iterator();
            while (iterator.hasNext()) {
                Point point = iterator.next();
                Point newPoint = (Point) point.clone();
                newPoints.add(newPoint);
            }
            newFunction.points = newPoints;
            return newFunction;
        } catch (Throwable throwable) {
            // Checked exceptions such as CloneNotSupportedException leave unchanged, without a
            // throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * Returns the same as {@link #toString()}.
     */
    public String stringValue() {
        return toString();
    }

    /**
     * Returns the corresponding {@link Point} structure without the need to create a copy. Therefore, modifications of
     * the returned point may lead to undefined behavior.
     * 
     * @param index
     *            The index for the element to retrieve.
     * @return The corresponding {@link Point}.
     */
    protected final Point getPoint(int index) {
        // The live point is returned; changing its x through it can break the sorted order that
        // indexOf relies on.
        return points.get(index);
    }

    /**
     * implementation of the {@link DiscreteFunction#indexOf(double)} method by a binary search.
     * 
     * @param value
     *            the x-coordinate to find the point for.
     * 
     * @return the index of the point with the given x-coordinate, or <code>(-(insertion point) - 1)</code> if there
     *         is no such point
     */
    @Override
    public final int indexOf(double value) {
        // indexOf writes the shared searchPoint, so searches on this function, or on a clone of
        // it, must not run at the same time.
        searchPoint.setX(value);
        // The list must be sorted by POINT_COMPARATOR_X_AXIS. Example: x at 1, 3, 5 and value 4
        // give -3, i.e. insertion point 2.
        return Collections.binarySearch(this.points, this.searchPoint, POINT_COMPARATOR_X_AXIS);
    }

    /**
     * implementation of the {@link DiscreteFunction#size()} method.
     * 
     * @return the number of coordinates in this array
     */
    @Override
    public final int size() {
        return this.points.size();
    }

    /**
     * implementation of the {@link DiscreteFunction#getX(int)} method.
     * 
     * @param index
     *            the index of the point
     * 
     * @return The x-value of the point that is at the given index
     */
    @Override
    public final double getX(int index) {
        return getPoint(index).getX();
    }

    /**
     * implementation of the {@link DiscreteFunction#getY(int)} method.
     * 
     * @param index
     *            the index of the point
     * 
     * @return The y-value of the point that is at the given index
     */
    @Override
    public final double getY(int index) {
        return getPoint(index).getY();
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#toXArray()
     */
    @Override
    public final double[] toXArray() {
        int n = this.size();
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            result[i] = getX(i);
        }
        return result;
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#toYArray()
     */
    @Override
    public final double[] toYArray() {
        int n = this.size();
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            result[i] = getY(i);
        }
        return result;
    }

    /**
     * @return an array of {@link Point} objects, that take their values out of the local points array.
     */
    @Override
    public ImmutablePoint[] toPointArray() {
        // The array's component type is the class of the first point, and its elements are the
        // live points, not copies.
        return this.points.toArray(createPointArray(size()));
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#toPointArray(cern.accsoft.commons.value.ImmutablePoint[])
     */
    @Override
    public ImmutablePoint[] toPointArray(ImmutablePoint[] resultPoints) {
        Assert.argNotNull(resultPoints, "array for result points");
        ImmutablePoint[] result = resultPoints;
        // This follows the Collection.toArray(T[]) contract. Example: three points in a length-5
        // array fill slots 0 to 2, set slot 3 to null and leave slot 4 untouched.
        if (result.length > size()) {
            // sets point after length to null
            result[size()] = null;
        } else if (result.length < size()) {
            // An array that is too short is replaced by a new one with the same component type.
            result = (ImmutablePoint[]) Array
                    .newInstance(resultPoints.getClass().getComponentType(), size());
        }
        for (int i = 0; i < size(); i++) {
            result[i] = getPoint(i);
        }
        return result;
    }

    /**
     * This implementation extracts a sub-function from the current function by storing points which x-values are within
     * the range [x1, x2]. Note that x1 and x2 do not necessarily have to coincide with existing points in this
     * function. If it is the case, this method interpolates the point values.
     * 
     * @param x1
     *            the beginning x-coordinate
     * @param x2
     *            the end x-coordinate
     * @return a sub-function, sampled from this function. Depeding on x1 and x2, it may contain a point that has x1 or
     *         x2 as x-component
     * @throws IllegalArgumentException
     *             if the first x-coordinate is more than the second, i.e. x1 > x2.
     */
    @Override
    public final DiscreteFunction subFunction(double x1, double x2) {
        try {
            // Double.compare sorts NaN above every number, so a NaN x1 with a numeric x2 is
            // rejected.
            if (Double.compare(x1, x2) > 0) {
                throw new IllegalArgumentException(
                        "The first x-coordinates must be less than or equals to the second one");
            }
            if (size() == 0) {
                // An empty function yields a copy of itself, which is still empty.
                return (DiscreteFunction) clone();
            }
            double xFirst = getX(0);
            double xLast = getX(size() - 1);
            // check for the corner cases: the request is out of bounds
            if (((Double.compare(x1, xFirst) < 0) && (Double.compare(x2, xFirst) < 0))
                    || ((Double.compare(x1, xLast) > 0) && (Double.compare(x2, xLast) > 0))) {
                // Both bounds lie on the same side outside the points, so the result is empty.
                return new DiscreteFunctionPointImpl(createPointArray(0));
            }
            // all the points until x1 excluded range are never to be taken
            // same for all the points from x2 included until the end range.
            xFirst = Math.max(xFirst, x1);
            xLast = Math.min(xLast, x2);

            // indexOf(x1) < 0 means that there is no point with x == x1, then -indexOf-1 is the index of the point
            // with the smallest x greater than x1
            int indexFirst = indexOf(xFirst);
            int indexLast = indexOf(xLast);

            int resultFunctionLength = 0;
            int startIndex = indexFirst;
            int endIndex = indexLast;
            if (indexFirst < 0) {
                resultFunctionLength++;
                startIndex = -1 - indexFirst;
            }
            if (indexLast < 0) {
                resultFunctionLength++;
                // Insertion point minus one is the last existing point still below xLast.
                endIndex = -2 - indexLast;
            }
            // Example: points at x 0, 2, 4, 6 and subFunction(1, 5) give indexFirst -2 and
            // indexLast -4, so start 1 and end 2. That makes 4 points: interpolated 1, then 2, 4
            // and interpolated 5.
            resultFunctionLength += endIndex - startIndex + 1;

            Point[] resultPoints = createPointArray(resultFunctionLength);
            int indexInResultPoints = 0;
            if (indexFirst < 0) {
                // The boundary point takes its y from interpolation at the clamped bound.
                resultPoints[indexInResultPoints++] = createPoint(xFirst, interpolate(xFirst));
            }
            for (int i = startIndex; i <= endIndex; i++) {
                // Inner points are cloned so the sub-function is independent of this one.
                resultPoints[indexInResultPoints++] = (Point) getPoint(i).clone();
            }
            if (indexLast < 0) {
                resultPoints[indexInResultPoints] = createPoint(xLast, interpolate(xLast));
            }
            return new DiscreteFunctionPointImpl(resultPoints);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Sets the x-coordinate of the point at the given index.
     */
    public final void setX(int index, double xValue) {
        getPoint(index).setX(xValue);
        this.setDefined(true);
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#setY(int, double)
     */
    @Override
    public final void setY(int index, double yValue) {
        getPoint(index).setY(yValue);
        this.setDefined(true);
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#translate(double)
     */
    @Override
    public final void translate(double xOffset) {
        // A zero offset leaves the points untouched; a uniform shift keeps the x order.
        if (xOffset != 0.0) {
            // loop through all points and change the x-value
            Iterator<Point> iter = this.points.iterator();
            while (iter.hasNext()) {
                Point point = iter.next();
                point.setX(point.getX() + xOffset);
            }
        }
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#insert(double)
     */
    @Override
    public boolean insert(double xCoordinate) {
        // The y is taken from interpolate at this x before inserting.
        return insert(xCoordinate, interpolate(xCoordinate));
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#insert(double, double)
     */
    @Override
    public boolean insert(double xCoordinate, double yCoordinate) {
        int index = indexOf(xCoordinate);
        // An existing x keeps its position and only its y changes; false reports that nothing was
        // added.
        if (index >= 0) {
            // coordinate already exists: set new y value and return
            setY(index, yCoordinate);
            return false;
        }
        // coordinate does not exist, add to the correct position in the list
        this.points.add((-1) - index, createPoint(xCoordinate, yCoordinate));
        this.setDefined(true);
        return true;
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#insertAll(cern.accsoft.commons.value.ImmutableDiscreteFunction,
     *      double)
     */
    @Override
    public int insertAll(ImmutableDiscreteFunction discreteFunction, double xOffset) {
        return retainOrInsertAll(discreteFunction, xOffset, true);
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#retainAll(cern.accsoft.commons.value.ImmutableDiscreteFunction,
     *      double)
     */
    @Override
    public int retainAll(ImmutableDiscreteFunction discreteFunction, double xOffset) {
        return retainOrInsertAll(discreteFunction, xOffset, false);
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#insertAll(double[])
     */
    @Override
    public int insertAll(double[] xCoordinates) {
        // Only newly added x values are counted; existing ones get interpolate's value through
        // setY.
        int count = 0;
        for (int i = 0; i < xCoordinates.length; i++) {
            if (insert(xCoordinates[i])) {
                count++;
            }
        }
        return count;
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#remove(double)
     */
    @Override
    public boolean remove(double xCoordinate) {
        int index = indexOf(xCoordinate);
        // A missing x leaves the function unchanged.
        if (index < 0) {
            // this x-coordinate was not found in the array
            return false;
        }
        this.points.remove(index);
        return true;
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#removeAll(double[])
     */
    @Override
    public int removeAll(double[] xCoordinates) {
        int count = 0;
        for (int i = 0; i < xCoordinates.length; i++) {
            if (remove(xCoordinates[i])) {
                count++;
            }
        }
        return count;
    }

    /**
     * @see cern.accsoft.commons.value.DiscreteFunction#subView(double, double)
     */
    @Override
    public DiscreteFunction subView(double x1, double x2) {
        if (Double.compare(x1, x2) > 0) {
            throw new IllegalArgumentException("The first x-coordinates must be less than or equals to the second one");
        }
        // handle corner cases: it catches the events of x1 and x2 larger/smaller than the last/first point
        if (size() == 0) {
            return (DiscreteFunction) clone();
        }
        double xFirst = getX(0);
        double xLast = getX(size() - 1);
        // check for the corner cases: the request is out of bounds
        if (((Double.compare(x1, xFirst) < 0) && (Double.compare(x2, xFirst) < 0))
                || ((Double.compare(x1, xLast) > 0) && (Double.compare(x2, xLast) > 0))) {
            return new DiscreteFunctionPointImpl(createPointArray(0));
        }
        xFirst = Math.max(xFirst, x1);
        xLast = Math.min(xLast, x2);
        // if there is no point with x = xFirst and/or x = xLast in the function, one has to make room for a new point
        // in the function; it could still be that only one of the previous two conditions applies in which case it is
        // enough to make room for one point only.
        int n1 = indexOf(xFirst);
        // When n1 < 0, xFirst equals x1, because clamping to the first point would have found that
        // point. This function itself gains the interpolated point, so the view can end on it.
        if (n1 < 0) {
            insert(x1);
        }
        int n2 = indexOf(xLast);
        if (n2 < 0) {
            insert(xLast);
        }
        // in this point the function does have a point with coordinate x = xFirst and another one with x = xLast:
        // just compute the viewFromList to be returned as a new DiscreteFunctionPointImpl.
        return new DiscreteFunctionPointImpl(this.points.subList(indexOf(xFirst), indexOf(xLast) + 1));
    }

    /**
     * Retains or Inserts the elements from the given function to this function. Points of the given function whose
     * x-coordinate is not yet in this function are added. If <code>insert</code> flag is set to true then the y value
     * for already available x-coordinate pair will be replaced with value from the given <code>function</code>.
     * 
     * @param discreteFunction
     *            function containing coordinates that has to be retained or insert in this function
     * @param xOffset
     *            offset to the x coordinates in given function
     * @param insert
     *            flag decide that should we insert into or retain the values in the give function
     * @return the number of points added to this function
     */
    private final int retainOrInsertAll(ImmutableDiscreteFunction discreteFunction, double xOffset, boolean insert) {
        // The points are taken as an array first, so passing this function itself does not iterate
        // a list that grows inside the loop.
        ImmutablePoint[] pointsToAdd = discreteFunction.toPointArray();
        int count = 0;
        for (int i = 0; i < pointsToAdd.length; i++) {
            int index = indexOf(pointsToAdd[i].getX() + xOffset);
            // Missing x-coordinates are added in both modes. The insert flag only decides whether
            // existing y values are overwritten, and only added points are counted.
            if (index < 0) {
                this.points.add((-1) - index,
                        createPoint(pointsToAdd[i].getX() + xOffset, pointsToAdd[i].getY()));
                count++;
            } else if (insert) {
                setY(index, pointsToAdd[i].getY());
            }
        }
        setDefined(true);
        return count;
    }

    /**
     * Creates a new point with the given x-coordinate and y-coordinate values. The new point has the same type as the
     * points already in this function.
     * 
     * @param x
     *            the x-coordinate
     * @param y
     *            the y-coordinate
     * @return the new point
     */
    private Point createPoint(double x, double y) {
        try {
            if (this.size() == 0) {
                return new PointImpl(x, y);
            }
            // Cloning the first point gives the new point the same runtime class as the existing
            // ones; an empty function falls back to PointImpl.
            Point newPoint = (Point) getPoint(0).clone();
            newPoint.setX(x);
            newPoint.setY(y);
            return newPoint;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    /**
     * Creates a new array of points that has a size of the given size parameter. The type of the array is chosen to be
     * the correct type for this function.
     * 
     * @param size
     *            the size of the array to be created.
     * @return a new, empty array of {@link Point} objects.
     */
    private Point[] createPointArray(int size) {
        if (this.size() == 0) {
            return new Point[size];
        }
        // The array type is the first point's class, so every point stored in it must be of that
        // class.
        return (Point[]) Array.newInstance(this.points.get(0).getClass(), size);
    }

    /**
     * Rethrows the given throwable unchanged, also when it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast lets a checked exception pass without being declared. The
        // RuntimeException return type only lets callers write throw rethrow(t); this method never
        // returns.
        throw (T) throwable;
    }

    /**
     * Uses the x-values of the {@link Point} objects to determine the order.
     * 
     */
    private static class PointComparator implements Comparator<Point> {

        @Override
        public final int compare(Point point1, Point point2) {
            // Values.equals is tested first, so indexOf finds a point whenever that test holds for
            // the two x values.
            if (Values.equals(point1.getX(), point2.getX())) {
                return 0;
            }
            if (point1.getX() < point2.getX()) {
                return -1;
            }
            if (point1.getX() > point2.getX()) {
                return 1;
            }
            // return 0 should not happen because of the previous test
            return 0;
        }
    }
}
