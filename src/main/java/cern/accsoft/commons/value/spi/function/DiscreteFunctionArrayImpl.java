package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutablePoint;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.spi.PointImpl;
import cern.accsoft.commons.value.spi.ScalarArrayImpl;
import cern.accsoft.commons.value.spi.ScalarArrayView;
import cern.accsoft.commons.value.spi.operation.Addition;
import cern.japc.spi.value.simple.DoubleArrayValue;
import lombok.SneakyThrows;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.DoubleStream;

/**
 * An array implementation of the {@link DiscreteFunction} interface, using a {@link ScalarArray} for the x-coordinates
 * and a {@link ScalarArray} for the y-coordinates and implementing most of the {@link DiscreteFunction} methods.
 * Methods that differ from a list-based implementation (for example in order to get better performances) are defined
 * here.
 * <p>
 * By default, <code>DiscreteFunctionArrayImpl</code> objects are in mode {@link Mode#DEFINED}.
 * </p>
 * 
 */
public class DiscreteFunctionArrayImpl extends DiscreteFunctionImpl implements Serializable {

    /** The serial version UID. */
    private static final long serialVersionUID = 211680756499836629L;

    /**
     * Kept parallel to yCoordinates: both always have the same length, and x-values stay strictly
     * ascending so lookups by x can use index search.
     */
    private ScalarArray xCoordinates;
    private ScalarArray yCoordinates;

    /**
     * Creates a <code>DiscreteFunctionArrayImpl</code>.
     * 
     * @see #DiscreteFunctionArrayImpl(double[], double[])
     */
    protected DiscreteFunctionArrayImpl() {
        super();
    }

    /**
     * Creates a <code>DiscreteFunctionArrayImpl</code> object defined by the given sequence of points. Calls the
     * {@link #DiscreteFunctionArrayImpl(double[], double[], boolean)} method.
     * 
     * @param xCoordinates the x-values of the points in the discrete function to set.
     * @param yCoordinates the y-values of the points in the discrete function to set.
     * @throws IllegalArgumentException if xCoordinates or yCoordinates is null, of different lengths, or xCoordinates is
     *             not in strictly increasing order.
     */
    public DiscreteFunctionArrayImpl(int[] xCoordinates, double[] yCoordinates) {
        // A null int array is passed on as null, so the three-argument constructor throws the same
        // IllegalArgumentException as for a null double array.
        this(xCoordinates == null ? null : convertIntArrayToDoubleArray(xCoordinates), yCoordinates, false);
    }

    /**
     * Creates a <code>DiscreteFunctionArrayImpl</code> object defined by the given sequence of points. Calls the
     * {@link #DiscreteFunctionArrayImpl(double[], double[], boolean)} method.
     * 
     * @param xCoordinates the x-values of the points in the discrete function to set.
     * @param yCoordinates the y-values of the points in the discrete function to set.
     * @throws IllegalArgumentException if xCoordinates or yCoordinates is null, of different lengths, or xCoordinates is
     *             not in strictly increasing order.
     */
    public DiscreteFunctionArrayImpl(double[] xCoordinates, double[] yCoordinates) {
        this(xCoordinates, yCoordinates, false);
    }

    /**
     * Creates a <code>DiscreteFunctionArrayImpl</code> object defined by the given sequence of points. The x-values must
     * be sorted in strictly increasing order. Both arrays must have the same length.
     * 
     * @param xCoordinates the x-values of the points in the discrete function to set.
     * @param yCoordinates the y-values of the points in the discrete function to set.
     * @param lenient if true the discrete function keeps only the first point at each x coordinate. In all cases it
     *            asserts the x-values are sorted in strictly increasing order.
     * @throws IllegalArgumentException if xCoordinates or yCoordinates is null, of different lengths, or xCoordinates is
     *             not in strictly increasing order.
     */
    public DiscreteFunctionArrayImpl(double[] xCoordinates, double[] yCoordinates, boolean lenient) {
        if (xCoordinates == null) {
            throw new IllegalArgumentException("The given xCoordinates should not be null.");
        }
        if (yCoordinates == null) {
            throw new IllegalArgumentException("The given yCoordinates should not be null.");
        }
        if (xCoordinates.length != yCoordinates.length) {
            throw new IllegalArgumentException("Arrays of different length");
        }
        // Both arrays are wrapped before filtering, because filterPoints removes entries from the
        // wrapped ScalarArrays, not from the caller's arrays.
        this.xCoordinates = new ScalarArrayImpl(Type.DOUBLE_ARRAY, new DoubleArrayValue(xCoordinates));
        this.yCoordinates = new ScalarArrayImpl(Type.DOUBLE_ARRAY, new DoubleArrayValue(yCoordinates));
        // Lenient mode only drops consecutive equal x-values, keeping the first y. For example x =
        // {1, 1, 2} becomes {1, 2}. An unsorted input such as {2, 1} still fails the check below.
        if (lenient) {
            filterPoints(this.xCoordinates, this.yCoordinates);
        }
        // check points AFTER filtering points
        assertAscending(this.xCoordinates);
        setDefined(true);
    }

    /**
     * <p>
     * Create a new instance of <code>DiscreteFunctionArrayImpl</code>. <br>
     * Instantiation is faster than calling
     * {@link #DiscreteFunctionArrayImpl(double[], double[], boolean)} constructor, as no checking is
     * done.<br>
     * </p>
     * 
     * <p>
     * <b>Warning:</b> the following <b>conditions</b> must be met, otherwise class behavior will be unpredictable.
     * 
     * <ul>
     * <li>x and y coordinates must have the same length,</li>
     * <li>x-coordinates must be in <b>ascending</b> order,</li>
     * <li><code>x-coordinates</code> array given as parameter must <b>not</b> "change" (that is, its contents must not
     * be altered). With other words and for example, a <code>DiscreteFunctionArrayImpl.toXArray()</code> call must not
     * be done on this discrete function.</li>
     * </ul>
     * </p>
     * 
     * @param xCoordinates the x-values of the points in the discrete function to set.
     * @param yCoordinates the y-values of the points in the discrete function to set.
     * 
     * @return the new instance of <code>DiscreteFunctionArrayImpl</code>.
     */
    public static DiscreteFunctionArrayImpl newInstanceWithoutCoordinatesCheck(double[] xCoordinates,
            double[] yCoordinates) {
        // Goes through the no-argument constructor, so none of the null, length or ordering checks
        // run. Null arrays or unequal lengths surface later, at first use.
        DiscreteFunctionArrayImpl func = new DiscreteFunctionArrayImpl();

        // No check --> dangerous if the checks are not done a priori:

        func.xCoordinates = new ScalarArrayImpl(Type.DOUBLE_ARRAY, new DoubleArrayValue(xCoordinates));
        func.yCoordinates = new ScalarArrayImpl(Type.DOUBLE_ARRAY, new DoubleArrayValue(yCoordinates));
        func.setDefined(true);
        return func;
    }

    /**
     * Creates a <code>DiscreteFunctionArrayImpl</code> object defined by the points of the given
     * <code>DiscreteFunction</code>.
     * 
     * @param f the discrete function to copy.
     * @throws IllegalArgumentException if f is null.
     */
    protected DiscreteFunctionArrayImpl(DiscreteFunction f) {
        // Passing null arrays for a null f makes the delegated constructor throw
        // IllegalArgumentException instead of a NullPointerException here.
        this(f == null ? null : f.toXArray(), f == null ? null : f.toYArray());
    }

    // private constructor using ScalarArray for internal creations
    private DiscreteFunctionArrayImpl(ScalarArray x, ScalarArray y) {
        // The arrays are used as given, with no copy, so the subView result shares storage with
        // its source. The length check is skipped; only ascending order is checked.
        if (x == null) {
            throw new IllegalArgumentException("The given x ScalarArray should not be null.");
        }
        if (y == null) {
            throw new IllegalArgumentException("The given y ScalarArray should not be null.");
        }
        xCoordinates = x;
        yCoordinates = y;
        assertAscending(xCoordinates);
        setDefined(true);
    }

    /**
     * Filters function points so as to keep only the first point at each x coordinate. Must be called after
     * <code>xCoordinates</code> and <code>yCoordinates</code> are initialized. The <code>xCoordinates</code> ScalarArray
     * of this function may be smaller after this operation.
     */
    private static void filterPoints(ScalarArray xCoordinates, ScalarArray yCoordinates) {
        // Compares each x with the one before it, so only adjacent duplicates are removed. It
        // relies on the input already being sorted.
        if (xCoordinates.getLength() < 2) {
            return;
        }
        int n = xCoordinates.getLength();
        // The index advances only when nothing was removed, because after a removal position i
        // holds the next element. That element must be compared against the same predecessor. For
        // example {1, 1, 1, 2} becomes {1, 2}.
        for (int i = 1; i < n;) {
            double prevPoint = xCoordinates.getDouble(i - 1);
            double nextPoint = xCoordinates.getDouble(i);
            if (prevPoint == nextPoint) {
                xCoordinates.remove(i);
                yCoordinates.remove(i);
                n--;
            } else {
                i++;
            }
        }
    }

    /**
     * Converts an array of int's to an array of double's.
     * 
     * @param value the array to be converted.
     * @return the value converted.
     */
    private static double[] convertIntArrayToDoubleArray(int[] value) {
        double[] convertedValue = new double[value.length];
        for (int i = 0; i < convertedValue.length; i++) {
            convertedValue[i] = value[i];
        }
        return convertedValue;
    }

    /**
     * <p>
     * Check that x-values are sorted in strictly increasing order. This should always be the case when this method is
     * called. If a problem is found it may be caused by concurrent write access, or invalid subclass implementation.
     * </p>
     * 
     * <p>
     * Note that no access to the y-coordinates is done.
     * </p>
     */
    private static void assertAscending(ScalarArray xCoordinates) {
        if (xCoordinates.getLength() < 2) {
            return;
        }
        int n = xCoordinates.getLength();
        for (int i = 1; i < n; i++) {
            double prevPoint = xCoordinates.getDouble(i - 1);
            double nextPoint = xCoordinates.getDouble(i);
            // Equal neighbours fail too, because the order must be strictly increasing. NaN never
            // fails this comparison.
            if (prevPoint >= nextPoint) {
                throw new IllegalArgumentException("x-coordinates are not ascending at X=" + nextPoint
                        + ". Previous X=" + prevPoint);
            }
        }
    }

    /**
     * Writes x directly, without re-checking order. A value that breaks ascending order makes
     * indexOf and interpolation unreliable.
     */
    public final void setX(int index, double xValue) {
        xCoordinates.setDouble(index, xValue);
        setDefined(true);
    }

    @SneakyThrows
    @Override
    public Object clone() {
        DiscreteFunctionArrayImpl function = (DiscreteFunctionArrayImpl) super.clone();
        // Deep-copies both arrays so the clone and the original can be changed independently. The
        // casts assume both fields hold ScalarArrayImpl instances, which a subView result does
        // not.
        function.xCoordinates = (ScalarArrayImpl) xCoordinates.clone();
        function.yCoordinates = (ScalarArrayImpl) yCoordinates.clone();
        return function;
    }

    public String stringValue() {
        return toString();
    }

    @Override
    public final int indexOf(double xCoordinate) {
        return xCoordinates.indexOf(xCoordinate);
    }

    @Override
    public final int size() {
        return xCoordinates.getLength();
    }

    @Override
    public final double getX(int index) {
        return xCoordinates.getDouble(index);
    }

    @Override
    public final double getY(int index) {
        return yCoordinates.getDouble(index);
    }

    @Override
    public final double[] toXArray() {
        return xCoordinates.getDoubles().clone();
    }

    @Override
    public final double[] toYArray() {
        return yCoordinates.getDoubles().clone();
    }

    @Override
    public final ImmutablePoint[] toPointArray() {
        return toPointArray(new ImmutablePoint[size()]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final ImmutablePoint[] toPointArray(ImmutablePoint[] points) {
        ImmutablePoint[] result = points;
        int currentSize = size();
        if (result.length > currentSize) {
            // Follows the Collection.toArray convention: a null marks the end of the data when the
            // caller's array is longer than needed.
            result[size()] = null;
        } else if (result.length < currentSize) {
            // A new array is created with the runtime component type of the caller's array, so a
            // subtype array passed in keeps its type.
            result = (ImmutablePoint[]) Array.newInstance(points.getClass().getComponentType(), currentSize);
        }
        for (int i = 0; i < currentSize; i++) {
            // TODO: use immutable points
            result[i] = new PointImpl(getX(i), getY(i));
        }
        return result;
    }

    @Override
    public DiscreteFunction subFunction(double x1, double x2) {
        // Double.compare orders NaN above every other value, so a NaN x1 with a finite x2 is
        // rejected here.
        if (Double.compare(x1, x2) > 0) {
            throw new IllegalArgumentException("The first x-coordinates must be less than or equals to the second one");
        }

        if (size() == 0) {
            return (DiscreteFunction) clone();
        }

        double xFirst = getX(0);
        double xLast = getX(size() - 1);

        // easy (and common) case: x1..x2 is out of function bounds, return empty
        if (Double.compare(x1, xFirst) < 0 && Double.compare(x2, xFirst) < 0
                || Double.compare(x1, xLast) > 0 && Double.compare(x2, xLast) > 0) {
            // Both bounds lie on the same side, outside the x-range. A range that merely overlaps
            // the function is clipped below instead.
            return new DiscreteFunctionArrayImpl(new double[0], new double[0]);
        }

        // easy case: x1 == x2, return a 1-point function
        if (x1 == x2) {
            // A single in-range x gives one interpolated point, even when x1 is not an existing
            // sample.
            return new DiscreteFunctionArrayImpl(new double[] { x1 }, new double[] { interpolate(x1) });
        }

        // Clamping to the function's own range means endpoints outside it are not extrapolated.
        // The result then starts or ends at an existing sample.
        xFirst = Math.max(xFirst, x1);
        xLast = Math.min(xLast, x2);

        int resultFunctionLength = 0;
        int indexFirst = indexOf(xFirst);
        int startIndex = indexFirst;
        // A negative index encodes the insertion point as -1 - index. Such a bound is not a
        // sample, so an extra interpolated point is needed, and the copy starts at the first
        // sample above it.
        if (indexFirst < 0) {
            resultFunctionLength++;
            startIndex = -1 - indexFirst;
        }
        int indexLast = indexOf(xLast);
        int endIndex = indexLast;
        if (indexLast < 0) {
            resultFunctionLength++;
            // For a missing upper bound, the last copied sample is the one just below the
            // insertion point, hence -2 - index. Example: x = {0, 1, 2} and xLast = 1.5 give
            // indexOf = -3, so endIndex = 1.
            endIndex = -2 - indexLast;
        }

        resultFunctionLength += endIndex - startIndex + 1;

        double[] resultX = new double[resultFunctionLength];
        double[] resultY = new double[resultFunctionLength];

        int indexInResultArrays = 0;
        if (indexFirst < 0) {
            double y = interpolate(xFirst);
            resultX[indexInResultArrays] = xFirst;
            resultY[indexInResultArrays] = y;
            indexInResultArrays++;
        }

        for (int i = startIndex; i <= endIndex; i++) {
            resultX[indexInResultArrays] = getX(i);
            resultY[indexInResultArrays] = getY(i);
            indexInResultArrays++;
        }

        if (indexLast < 0) {
            double y = interpolate(xLast);
            resultX[indexInResultArrays] = xLast;
            resultY[indexInResultArrays] = y;
            indexInResultArrays++;
        }

        return new DiscreteFunctionArrayImpl(resultX, resultY);
    }

    @Override
    public final void translate(double xOffset) {
        // check that the offset is != 0
        if (xOffset != 0) {
            // The x-values are shifted in place, and ascending order is kept because every x gets
            // the same offset.
            xCoordinates.execute(new Addition(), ValueFactory.createScalar(xOffset));
        }
    }

    @Override
    public final void setY(int index, double yValue) {
        yCoordinates.setDouble(index, yValue);
        setDefined(true);
    }

    @Override
    public boolean insert(double xCoordinate) {
        return insert(xCoordinate, interpolate(xCoordinate));
    }

    @Override
    public final boolean insert(double xCoordinate, double yCoordinate) {
        int index = indexOf(xCoordinate);
        // An existing x is not duplicated. Only its y is replaced, and false reports that no point
        // was added.
        if (index >= 0) {
            // A point with the same X value is already present: only set y-value
            setY(index, yCoordinate);
            return false;
        } else {
            // Insert a new point, setting both x-value and y-value
            int insertionIndex = -1 - index;
            xCoordinates.insert(insertionIndex, xCoordinate);
            yCoordinates.insert(insertionIndex, yCoordinate);
            setDefined(true);
            return true;
        }
    }

    @Override
    public final int insertAll(ImmutableDiscreteFunction discreteFunction, double xOffset) {
        return retainOrInsertAll(discreteFunction, xOffset, true);
    }

    @Override
    public final int retainAll(ImmutableDiscreteFunction discreteFunction, double xOffset) {
        return retainOrInsertAll(discreteFunction, xOffset, false);
    }

    @Override
    public final int insertAll(double[] xCoordinatesToInsert) {
        Map<Double, Integer> xToIndex = new HashMap<>(xCoordinatesToInsert.length);
        // The map caches each x's search result, so lookups are not repeated and duplicates in the
        // input are skipped. Only x-values not yet present pass the filter. The indexes are
        // computed against the unmodified function, so the batch insertAll below receives
        // insertion points in original coordinates.
        double[] newXCoordinates = DoubleStream.of(xCoordinatesToInsert)
                .filter(x -> !xToIndex.containsKey(x) && xToIndex.computeIfAbsent(x, this::indexOf) < 0)
                .sorted() // Sort new x-values in ascending order
                .toArray();

        if (newXCoordinates.length == 0) {
            return 0;
        }

        int[] insertionIndexes = new int[newXCoordinates.length];
        double[] newYCoordinates = new double[newXCoordinates.length];

        for (int i = 0; i < newXCoordinates.length; i++) {
            double xCoordinate = newXCoordinates[i];
            // Interpolation runs before any insertion, so every new y comes from the original
            // points only.
            newYCoordinates[i] = interpolate(xCoordinate);
            insertionIndexes[i] = -1 - xToIndex.get(xCoordinate);
        }

        xCoordinates.insertAll(insertionIndexes, newXCoordinates);
        yCoordinates.insertAll(insertionIndexes, newYCoordinates);
        setDefined(true);

        return newXCoordinates.length;
    }

    @Override
    public final boolean remove(double xCoordinate) {
        int index = indexOf(xCoordinate);
        if (index < 0) {
            return false;
        } else {
            xCoordinates.remove(index);
            yCoordinates.remove(index);
            return true;
        }
    }

    @Override
    public final int removeAll(double[] xCoordinatesToRemove) {
        // Indexes are collected before anything is removed. A removal shifts later positions, so
        // the batch removal must work from original positions.
        int[] indexes = new int[xCoordinatesToRemove.length];
        int count = 0;
        for (int i = 0; i < xCoordinatesToRemove.length; i++) {
            int index = indexOf(xCoordinatesToRemove[i]);
            if (index >= 0) {
                indexes[count] = index;
                count++;
            }
        }
        // Resize array to fit count of points found
        if (count < xCoordinatesToRemove.length) {
            int[] newIndexes = new int[count];
            System.arraycopy(indexes, 0, newIndexes, 0, count);
            indexes = newIndexes;
        }
        xCoordinates.removeAll(indexes);
        yCoordinates.removeAll(indexes);
        return count;
    }

    @Override
    public DiscreteFunction subView(double x1, double x2) {
        if (Double.compare(x1, x2) > 0) {
            throw new IllegalArgumentException("The first x-coordinates must be less than or equals to the second one");
        }

        if (size() == 0) {
            return (DiscreteFunction) clone();
        }

        double xFirst = getX(0);
        double xLast = getX(size() - 1);

        // easy (and common) case: x1..x2 is out of function bounds, return empty
        if (Double.compare(x1, xFirst) < 0 && Double.compare(x2, xFirst) < 0
                || Double.compare(x1, xLast) > 0 && Double.compare(x2, xLast) > 0) {
            return new DiscreteFunctionArrayImpl(new double[0], new double[0]);
        }

        // TODO: not yet implemented for x1 == x2. Add if necessary

        xFirst = Math.max(xFirst, x1);
        xLast = Math.min(xLast, x2);

        // Unlike subFunction, this adds the missing boundary points to this function itself, which
        // then shares storage with the returned view.
        int n1 = indexOf(xFirst);
        if (n1 < 0) {
            // Inserts at x1 rather than the clamped xFirst. The index is searched again at xFirst
            // below, so the two must match whenever the lower bound is not a sample.
            insert(x1);
        }
        int n2 = indexOf(xLast);
        if (n2 < 0) {
            insert(xLast);
        }
        // Indexes are looked up again because the insertions above may have shifted positions.
        n1 = indexOf(xFirst);
        n2 = indexOf(xLast);
        return new DiscreteFunctionArrayImpl(new ScalarArrayView(xCoordinates, n1, n2), new ScalarArrayView(
                yCoordinates, n1, n2));
    }

    /**
     * Merges points of another function, shifted by xOffset. Points whose x is absent are always
     * inserted. For points already present, only insert mode also overwrites y. Insertion indexes
     * are computed against the unmodified arrays for one batch insert.
     */
    private final int retainOrInsertAll(ImmutableDiscreteFunction discreteFunction, double xOffset, boolean insert) {
        int[] indexes = new int[discreteFunction.size()];
        double[] xToInsert = new double[indexes.length];
        double[] yToInsert = new double[indexes.length];
        int count = 0;
        for (int i = 0; i < indexes.length; i++) {
            int index = indexOf(discreteFunction.getX(i) + xOffset);
            if (index < 0) {
                indexes[count] = -1 - index;
                xToInsert[count] = discreteFunction.getX(i) + xOffset;
                yToInsert[count] = discreteFunction.getY(i);
                count++;
            } else if (insert) {
                setY(index, discreteFunction.getY(i));
            }
        }
        // Resize all arrays to fit count of insertions
        if (count < indexes.length) {
            int[] newIndexes = new int[count];
            double[] newXToInsert = new double[count];
            double[] newYToInsert = new double[count];
            System.arraycopy(indexes, 0, newIndexes, 0, count);
            System.arraycopy(xToInsert, 0, newXToInsert, 0, count);
            System.arraycopy(yToInsert, 0, newYToInsert, 0, count);
            indexes = newIndexes;
            xToInsert = newXToInsert;
            yToInsert = newYToInsert;
        }
        xCoordinates.insertAll(indexes, xToInsert);
        yCoordinates.insertAll(indexes, yToInsert);
        int xLengthBefore = xCoordinates.getLength();
        // Equal x-values within the incoming function, after the offset, get the same insertion
        // index. The batch inserts all of them, and filtering keeps only the first of each run.
        filterPoints(xCoordinates, yCoordinates);
        int xLengthAfter = xCoordinates.getLength();

        setDefined(true);
        // Points dropped by filtering were counted as insertions, so they are subtracted. Example:
        // 3 queued and 1 dropped gives 2.
        return count - (xLengthBefore - xLengthAfter);
    }
}
