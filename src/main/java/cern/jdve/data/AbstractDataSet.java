package cern.jdve.data;

import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IndexWindow;
import cern.jdve.utils.PropertyUtils;

import java.util.concurrent.ConcurrentHashMap;

import javax.swing.event.EventListenerList;

/**
 * An abstract data set.
 * <p>
 * This class provides generic operations for data sets.
 * </p>
 * 
 */
public abstract class AbstractDataSet implements DataSet, Cloneable {

    /** The data set listener list. */
    private EventListenerList listenerList = new EventListenerList();

    /** The range of the x values. */
    protected DataRange xRange = null;

    /** The range of the y values. */
    protected DataRange yRange = null;

    /** property key for the name of data set. */
    protected static final String PROPERTY_NAME = "AbstractDataSet$name";

    /** property key for the editable flag of data set. */
    protected static final String PROPERTY_EDITABLE = "AbstractDataSet$editable";

    /** property key for the visible flag of data set. */
    public static final String PROPERTY_VISIBLE = "visible";

    /** property key for the visibleInLegend flag of data set. */
    public static final String PROPERTY_VISIBLE_IN_LEGEND = "visibleInLegend";

    /** This is the key for the style of data set. */
    public static final String PROPERTY_STYLE = "style";

    /** This is the key for the marker flag of data set. */
    public static final String PROPERTY_MARKER = "marker";

    /** This is the key for the undefined Y value of data set. */
    protected static final String PROPERTY_UNDEF_VALUE = "AbstractDataSet$undefValue";

    /** property key for the edition hint of data set. */
    protected static final String PROPERTY_EDITION_HINT = "AbstractDataSet$editionHint";

    /** The properties of this data set. */
    private ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<String, Object>();

    /** <code>true</code> if ranges are up-to date. */
    private boolean limitsValid = false;

    /** If <tt>true</tt>, then user is adjusting the data set values. */
    private boolean adjusting = false;

    /**
     * Default constructor
     * 
     * @param name the name of the data set
     */
    protected AbstractDataSet(String name) {

        // The name is set before the ranges exist, so a null name fails fast through the
        // assertion; no listener can be registered yet, so the change event reaches nobody.
        setName(name);
        initRanges();
    }

    /**
     * Initialize X and Y ranges.
     */
    protected void initRanges() {

        // Fresh empty ranges are marked invalid so the first getXRange or getYRange call
        // recomputes them from the data.
        xRange = new DataRange();
        yRange = new DataRange();
        setLimitsValid(false);
    }

    /**
     * Get the value of the adjusting flag. <tt>true</tt> means that the viewer must ignore the
     * data set changes.
     * 
     * @return the value of the adjusting flag
     */
    public boolean isAdjusting() {

        return adjusting;
    }

    /**
     * Gets the property with the specified key.
     * 
     * @param propertyName the property name
     * @return object associated with the given key
     */
    public Object getProperty(String propertyName) {

        return properties.get(propertyName);
    }

    /**
     * Associates the given object with the specified key.
     * 
     * @param propertyName the property name
     * @param value the object to be associated with the given key
     * @param notify <code>true</code> to fire a change event
     */
    public void setProperty(String propertyName, Object value, boolean notify) {

        Object oldValue = properties.get(propertyName);
        // Values are compared by reference, so an equal but distinct object (for example a second
        // boxed Boolean) still replaces the old one and fires an event; putting the same instance
        // again does nothing.
        if (oldValue != value) {
            properties.put(propertyName, value);
            if (notify) {
                fireDataSetChanged(new DataSetEvent(this, propertyName, oldValue, value));
            }
        }
    }

    /**
     * Sets the value of the adjusting flag. <tt>true</tt> means that the viewer must ignore the
     * data set changes.
     * 
     * @param adjusting the value of adjusting flag.
     */
    public void setAdjusting(boolean adjusting) {

        this.adjusting = adjusting;
    }

    /**
     * Fires a <code>dataChanged</code> event after data points are modified.
     * 
     * @param fromIndex the start index of data changed
     * @param toIndex the end index of data changed
     */
    public void fireDataChanged(int fromIndex, int toIndex) {

        // Type code 3 marks a change of existing points; 1 and 2 mark additions and removals in
        // the sibling methods.
        fireDataSetChanged(new DataSetEvent(this, 3, fromIndex, toIndex));
    }

    /**
     * Fires a <code>dataAdded</code> event after data points are added.
     * 
     * @param fromIndex the start index of data added
     * @param toIndex the end index of data added
     */
    public void fireDataAdded(int fromIndex, int toIndex) {

        fireDataSetChanged(new DataSetEvent(this, DataSetEvent.DATA_ADDED, fromIndex, toIndex));
    }

    /**
     * Fires a <code>dataRemoved</code> event after data points are removed.
     * 
     * @param fromIndex the start index of data removed
     * @param toIndex the end index of data removed
     */
    public void fireDataRemoved(int fromIndex, int toIndex) {

        fireDataSetChanged(new DataSetEvent(this, DataSetEvent.DATA_REMOVED, fromIndex, toIndex));
    }

    /**
     * Fires a <code>dataChanged</code> event.
     * 
     * @param dataSetEvent the data set event
     */
    public synchronized void fireDataSetChanged(DataSetEvent dataSetEvent) {

        // While adjusting is true every event is dropped rather than queued, so callers must fire
        // a summary event themselves after clearing the flag.
        if (!isAdjusting()) {
            Object[] listeners = listenerList.getListenerList();
            // The listener array holds class and listener pairs, so it is walked from the end two
            // slots at a time; later-registered listeners are notified first.
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == DataSetListener.class) {
                    ((DataSetListener) listeners[i + 1]).dataSetChanged(dataSetEvent);
                }
            }
        }
    }

    /**
     * Returns the nearest data point index for a given X value.
     * <p>
     * The search is done in the X values and the data point for which X is "closest" to x is
     * returned.
     * </p>
     * 
     * @param x the x value to find
     * @return the nearest data point index
     */
    public int getDataPointIndex(double x) {

        int i = Math.min(findMinXIndex(x, false), getDataCnt() - 1);
        return (i > 0 && x - getX(i - 1) < getX(i) - x) ? i - 1 : i;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {

        return getClass().getName() + " [dataCnt=" + getDataCnt() + ", xRange=" + getXRange() +
                ", yRange=" + getYRange() + "]";
    }

    // ////////////////////////////////////////////////////////////////////////
    // DataSet (default implementation)
    // ////////////////////////////////////////////////////////////////////////

    /**
     * {@inheritDoc}
     * <p>Default implementation: does nothing.</p>
     * @param x {@inheritDoc}
     * @param y {@inheritDoc}
     */
    public void add(double x, double y) {

    }

    /**
     * {@inheritDoc}
     * <p>Default implementation: remove all points.</p>
     */
    public void clear() {

        // Remove all points
        if (getDataCount() > 0) {
            // The range passed to remove is inclusive, so the last index is count minus one.
            remove(0, getDataCount() - 1);
        }
    }

    /**
     * {@inheritDoc}
     * <p>Default implementation: calls ensureEditable().</p>
     * @param i {@inheritDoc}
     * @param x {@inheritDoc}
     * @param y {@inheritDoc}
     */
    public void set(int i, double x, double y) {

        ensureEditable();
    }

    /**
     * {@inheritDoc}
     */
    public Double getUndefValue() {

        return (Double) getProperty(PROPERTY_UNDEF_VALUE);
    }

    /**
     * {@inheritDoc}
     */
    public void setUndefValue(Double undefValue) {

        setProperty(PROPERTY_UNDEF_VALUE, undefValue, true);
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {

        return (String) getProperty(PROPERTY_NAME);
    }

    /**
     * {@inheritDoc}
     */
    public void setName(String newName) {

        AssertUtils.notNull("name", newName);
        setProperty(PROPERTY_NAME, newName, true);
    }

    /**
     * {@inheritDoc}
     */
    public String getDataLabel(int i) {

        return null;
    }

    // ////////////////////////////////////////////////////////////////////////
    // DataSetProperties
    // ////////////////////////////////////////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    public boolean isEditable() {

        final Boolean editable = (Boolean) getProperty(PROPERTY_EDITABLE);

        // An unset editable property means editable, so new data sets accept edits by default.
        return editable != null ? editable.booleanValue() : true;
    }

    @Override
    @Deprecated
    public boolean isVisible() {

        return isVisible(this);
    }

    /**
     * Returns true if is this data set is visible or false otherwise
     * Check out PROPERTY_VISIBLE key and change its value to change visibility
     * @param dataSet dataSet
     * @return true if is this data set is visible or false otherwise
     * @see #PROPERTY_VISIBLE
     */
    public static boolean isVisible(DataSet dataSet) {

        AssertUtils.notNull("dataSet", dataSet);
        // A missing or non-boolean visible property is read as visible, per the default passed to
        // PropertyUtils.
        return PropertyUtils.getBoolean(dataSet.getProperty(PROPERTY_VISIBLE), true);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isVisibleLegend() {

        return PropertyUtils.getBoolean(getProperty(PROPERTY_VISIBLE_IN_LEGEND), true);
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public void setVisibleLegend(boolean state) {

        setProperty(PROPERTY_VISIBLE_IN_LEGEND, state, true);
    }

    /**
     * {@inheritDoc}
     */
    public EditionHint getEditionHint() {

        return (EditionHint) getProperty(PROPERTY_EDITION_HINT);
    }

    /**
     * Set a new edition hint for data set.
     * 
     * @param newEditionHint the edition hint to associate the data set with
     */
    public void setEditionHint(EditionHint newEditionHint) {

        setProperty(PROPERTY_EDITION_HINT, newEditionHint, true);
    }

    /**
     * Set the data set editable attribute.
     * 
     * @param editable editable state of the data set
     */
    public void setEditable(boolean editable) {

        setProperty(PROPERTY_EDITABLE, editable, true);
    }

    /**
     * Set the visible state of the data set.
     * 
     * @param visible <code>true</code> to make the data set visible
     */
    public void setVisible(boolean visible) {

        setProperty(PROPERTY_VISIBLE, visible, true);
    }

    // ////////////////////////////////////////////////////////////////////////
    // DataSet1D
    // ////////////////////////////////////////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    public DataRange getXRange() {

        // Ranges are rebuilt lazily; subclasses that change data must call setLimitsValid(false)
        // or these getters return stale ranges.
        if (!isLimitsValid()) {
            createRanges();
        }
        return xRange;
    }

    /**
     * {@inheritDoc}
     */
    public DataRange getYRange() {

        if (!isLimitsValid()) {
            createRanges();
        }
        return yRange;
    }

    /**
     * {@inheritDoc}
     */
    public int indexOf(double value) {

        return binarySearch(value);
    }

    /**
     * {@inheritDoc}
     * Algorithm: Linear.
     * @param x {@inheritDoc}
     * @return {@inheritDoc}
     */
    public double interpolate(double x) {

        // An empty data set has no neighbours to interpolate between, so NaN is returned rather
        // than risking an index error.
        if (getDataCnt() == 0) {
            return Double.NaN;
        }

        // indexOf is a binary search over X, so interpolation assumes X values are sorted
        // ascending.
        int i = indexOf(x);
        if (i >= 0) {
            return getY(i);
        }

        // found insertion index
        final int insertionIndex = -1 - i;

        // found neighbors
        if (insertionIndex == 0) {
            // x value is lower than range min value : extrapolation not implemented
            return Double.NaN;
        } else
            if (insertionIndex == getDataCnt()) {
                // x value is bigger than range max value: extrapolation not implemented
                return Double.NaN;
            }

        // Both neighbours exist here because insertion index 0 and the data count were rejected
        // above.
        int index1 = insertionIndex - 1;
        int index2 = insertionIndex;

        double x1 = getX(index1);
        double y1 = getY(index1);
        double x2 = getX(index2);
        double y2 = getY(index2);

        // A NaN neighbour would otherwise spread into the result silently; returning NaN
        // explicitly keeps gaps visible.
        if (Double.isNaN(y1) || Double.isNaN(y2)) {
            return Double.NaN;
        }

        // linear interpolation
        return y2 + ((y2 - y1) * (x - x2) / (x2 - x1));
    }

    /**
     * {@inheritDoc}
     */
    public void addDataSetListener(DataSetListener listener) {

        listenerList.add(DataSetListener.class, listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeDataSetListener(DataSetListener listener) {

        listenerList.remove(DataSetListener.class, listener);
    }

    /**
     * {@inheritDoc}
     * <p>
     * If the data set is empty or the data window lies outside the X values of the data set,
     * the <CODE>IndexWindow</CODE> is emptied.
     * </p>
     */
    public IndexWindow getIndexWindow(DataWindow window, boolean includeMarginal, IndexWindow indexWindow) {

        // An undefined window has no meaningful X range to map onto indices.
        if (!window.isDefined()) {
            throw new IllegalArgumentException("DataWindow must be defined!");
        }

        final DataRange xRange = window.getXRange();

        if (indexWindow == null) {
            indexWindow = new IndexWindow();
        }

        final int size = getDataCnt();
        final double minx = xRange.getMin();
        final double maxx = xRange.getMax();

        // The window is tested against the first and last X only, which assumes X is sorted; a
        // window fully left or right of the data gives an empty index window.
        if (size == 0 || ((minx > getX(size - 1)) || (maxx < getX(0)))) {

            indexWindow.empty();
        } else {

            // With includeMarginal, one extra point beyond each edge is included, so lines drawn
            // to the window border stay continuous.
            final int minIndex = findMinXIndex(minx, includeMarginal);
            final int maxIndex = findMaxXIndex(maxx, includeMarginal);

            // The Y index range mirrors the X one because both index the same points.
            indexWindow.getXRange().set(minIndex, maxIndex);
            indexWindow.getYRange().set(minIndex, maxIndex);
        }
        return indexWindow;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Utility methods
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Throws an UnsupportedOperationException if data set is not editable.
     * 
     * @throws UnsupportedOperationException if data are not editable
     */
    protected void ensureEditable() {

        if (!isEditable()) {
            throw new UnsupportedOperationException("The data set is not editable!");
        }
    }

    /**
     * Set the <code>xRange</code> and <code>yRange</code> state.
     * 
     * @param valid <code>true</code> if ranges are still valid
     */
    protected void setLimitsValid(boolean valid) {

        limitsValid = valid;
    }

    /**
     * Return <code>true</code> if ranges are up to date.
     * 
     * @return <code>true</code> if ranges are up to date
     */
    protected boolean isLimitsValid() {

        return limitsValid;
    }

    /**
     * Force the ranges to be created.
     */
    protected void createRanges() {

        computeLimits();
        setLimitsValid(true);
    }

    /**
     * Computes the <code>xRange</code> and <code>yRange</code>.
     * <p>
     * If the UndefValue is defined, then points equals to this value are excluded from the Y range.
     * <p>
     * This method is called by {@link #createRanges()} if the ranges are not up-to-date.
     */
    protected void computeLimits() {

        xRange.empty();
        yRange.empty();

        final int dataCount = getDataCnt();

        if (getUndefValue() != null) {
            final double undef = getUndefValue().doubleValue();
            double yData = 0.0;
            for (int i = 0; i < dataCount; i++) {
                xRange.add(getX(i));
                yData = getY(i);
                // Y values equal to the undefined value, within the tolerance of
                // AssertUtils.areEqual, are kept out of the Y range; X values are always counted.
                if (!AssertUtils.areEqual(yData, undef)) {
                    yRange.add(getY(i));
                }
            }
        } else {
            for (int i = 0; i < dataCount; i++) {
                xRange.add(getX(i));
                yRange.add(getY(i));
            }
        }
    }

    /**
     * Update the <code>xRange</code> and <code>yRange</code> based on the given coordinates.
     * <p>
     * This method can be used to update the ranges when a new point is added to data set.
     * </p>
     * 
     * @param x the x-coordinate added
     * @param y the y-coordinate added
     */
    protected void updateRange(double x, double y) {

        xRange.add(x);
        yRange.add(y);
    }

    /**
     * Update the <code>xRange</code> and <code>yRange</code> based on the given coordinates.
     * <p>
     * This method can be used to update the ranges when new points are added to data set.
     * </p>
     * 
     * @param x the x-coordinates added
     * @param y the y-coordinates added
     */
    protected void updateRange(double[] x, double[] y) {

        // The loop length comes from y, so x must be at least as long as y.
        for (int i = 0; i < y.length; i++) {
            xRange.add(x[i]);
            yRange.add(y[i]);
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // Helper methods
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Returns the index of the nearest data point with minimal X value equal to or greater than
     * x-coordinate specified.
     * 
     * @param minx the X-coordinate
     * @param includeMarginal a boolean to include the marginal index
     * @return the index of the data point with minimal X greater than or equal to x-coordinate
     *         specified (including or not, the nearest marginal).
     */
    protected int findMinXIndex(double minx, boolean includeMarginal) {

        int low = 0;
        int high = getDataCnt() - 1;

        // Values at or below the first X return 0 at once; this also keeps the loop from having to
        // handle the left edge. An empty data set reaches getX(0) here, so callers must check the
        // count first.
        if (minx <= getX(low)) {
            return low;
        }

        while (low <= high) {

            int index = (low + high) / 2;
            double val = getX(index);

            if (val < minx) {
                low = index + 1;
            } else
                if (val > minx) {
                    high = index - 1;
                } else {
                    // On an exact hit with includeMarginal, the previous point is returned as the
                    // marginal, unless the hit is at index 0.
                    return (index > 0 && includeMarginal ? index - 1 : index);
                }
        }

        // After the loop high is the last index below minx; for example X = 0,10,20 and minx = 15
        // give high 1, so 1 with the marginal, else 2.
        return (includeMarginal ? high : high + 1);
    }

    /**
     * Returns the index of the nearest data point with minimal Y value equal to or greater than
     * y-coordinate specified.
     * 
     * @param miny the Y-coordinate
     * @param includeMarginal a boolean to include the marginal index
     * @return the index of the data point with minimal Y greater than or equal to y-coordinate
     *         specified (including or not, the nearest marginal).
     */
    protected int findMinYIndex(double miny, boolean includeMarginal) {

        int low = 0;
        int high = getDataCnt() - 1;

        // Same search as findMinXIndex over Y, so it only gives meaningful answers when Y is
        // sorted ascending.
        if (miny <= getY(low)) {
            return low;
        }

        while (low <= high) {

            int index = (low + high) / 2;
            double val = getY(index);

            if (val < miny) {
                low = index + 1;
            } else
                if (val > miny) {
                    high = index - 1;
                } else {
                    return (index > 0 && includeMarginal ? index - 1 : index);
                }
        }

        return (includeMarginal ? high : high + 1);
    }

    /**
     * Returns the index of the nearest data point with maximal X value equal to or less than
     * x-coordinate specified.
     * 
     * @param maxx the X-coordinate
     * @param includeMarginal a boolean to include the marginal index
     * @return the index of the data point with maximal X less than or equal to x-coordinate
     *         specified (including or not, the nearest marginal). -1 is returned if the given X is
     *         less than every X value and the marginal is not included.
     */
    protected int findMaxXIndex(double maxx, boolean includeMarginal) {

        int low = 0;
        int high = getDataCnt() - 1;

        // Values at or beyond the last X return the last index; this also reads index -1 on an
        // empty data set.
        if (maxx >= getX(high)) {
            return high;
        }

        while (low <= high) {

            int index = (low + high) / 2;
            double val = getX(index);

            if (val < maxx) {
                low = index + 1;
            } else
                if (val > maxx) {
                    high = index - 1;
                } else {
                    // An exact hit returns the hit itself, with no extra marginal, unlike
                    // findMinXIndex.
                    return index;
                }
        }

        // After the loop low is the first index above maxx; for X = 0,10,20 and maxx = 15, low is
        // 2, giving 2 with the marginal, else 1.
        return (includeMarginal ? low : low - 1);
    }

    /**
     * Returns the index of the nearest data point with maximal Y value equal to or less than
     * y-coordinate specified.
     * 
     * @param maxy the Y-coordinate
     * @param includeMarginal a boolean to include the marginal index
     * @return the index of the data point with maximal Y less than or equal to y-coordinate
     *         specified (including or not, the nearest marginal). -1 is returned if the given Y is
     *         less than every Y value and the marginal is not included.
     */
    protected int findMaxYIndex(double maxy, boolean includeMarginal) {

        int low = 0;
        int high = getDataCnt() - 1;

        // Mirrors findMaxXIndex on Y, so Y must be sorted ascending.
        if (maxy >= getY(high)) {
            return high;
        }

        while (low <= high) {

            int index = (low + high) / 2;
            double val = getY(index);

            if (val < maxy) {
                low = index + 1;
            } else
                if (val > maxy) {
                    high = index - 1;
                } else {
                    return index;
                }
        }

        return (includeMarginal ? low : low - 1);
    }

    /**
     * Returns the size of the data set.
     * 
     * @return the size of the data set
     */
    protected int getDataCnt() {

        // 3D data sets are indexed by their X count rather than the total data count.
        return (this instanceof DataSet3D) ? ((DataSet3D) this).getXDataCount() : getDataCount();
    }

    /**
     * Performs a binary search to locate the specified element.
     * <p>
     * The data set must already be sorted. Repeated values are handled independently.
     * </p>
     * 
     * @param key the value to be found.
     * @return index of the search key, if it is contained in the data set; otherwise, <tt>(-(
     *         <i>insertion position</i>) - 1)</tt>. The <i>insertion position</i> is defined as
     *         the position at which the key value would be inserted into the list: the index of
     *         the first element greater than the key, or the number of elements (i.e.
     *         getDataCnt()), if all elements in the list are less than the specified key. Note
     *         that this guarantees that the return value will be >= 0 if and only if the key is
     *         found.
     */
    private int binarySearch(double key) {

        int low = 0;
        int high = getDataCnt() - 1;
        int mid;

        while (low <= high) {

            mid = (low + high) >> 1;

            final double midVal = getX(mid);
            int cmp;
            if (midVal < key) {
                cmp = -1; // Neither val is NaN, thisVal is smaller
            } else
                if (midVal > key) {
                    cmp = 1; // Neither val is NaN, thisVal is larger
                } else {
                    // The match uses the tolerance of equals below, so a key within 1.0E-06 of a
                    // stored X counts as found.
                    if (equals(midVal, key)) {
                        cmp = 0;
                    } else {
                        // This is reached only when the comparisons fail, that is when a NaN is
                        // involved; bit order puts NaN above every number, as in Double.compare.
                        long thisBits = Double.doubleToLongBits(midVal);
                        long anotherBits = Double.doubleToLongBits(key);
                        cmp = (thisBits < anotherBits ? -1 : 1); // (NaN, !NaN)
                    }
                }

            if (cmp < 0) {
                low = mid + 1;
            } else
                if (cmp > 0) {
                    high = mid - 1;
                } else {
                    return mid; // key found
                }
        }

        // key not found.
        return -(low + 1);
    }

    /**
     * Returns <tt>true</tt> if firstOperand double value equals double value given by
     * secondOperand.
     * 
     * @param firstOperand firstOperand
     * @param secondOperand secondOperand
     * @return <tt>true</tt> if firstOperand double value equals double value given by secondOperand
     *         , <tt>false</tt> otherwise.
     */
    private static boolean equals(double firstOperand, double secondOperand) {

        // Two NaNs count as equal here, unlike the == operator.
        if (Double.isNaN(firstOperand) || Double.isNaN(secondOperand)) {
            return (Double.isNaN(firstOperand) && Double.isNaN(secondOperand));
        } else
            if (Double.isInfinite(firstOperand) || Double.isInfinite(secondOperand)) {
                return firstOperand == secondOperand;
            } else
                if ((firstOperand <= 0 && secondOperand <= 0)
                        || (firstOperand >= 0 && secondOperand >= 0)) {
                    // Same-sign values match when they differ by at most 1.0E-06; an absolute
                    // tolerance, so it is coarse for tiny magnitudes and strict for huge ones.
                    return Math.abs(firstOperand - secondOperand) <= 1.0E-06;
                } else {
                    if (firstOperand >= 0) {
                        // For opposite signs the difference is already positive, so no abs is
                        // needed; for example 5.0E-07 and -4.0E-07 differ by 9.0E-07 and match.
                        return (firstOperand - secondOperand <= 1.0E-06);
                    } else {
                        return (secondOperand - firstOperand <= 1.0E-06);
                    }
                }
    }

    // ////////////////////////////////////////////////////////////////////////
    // Cloneable
    // ////////////////////////////////////////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException {

        // super.clone copies field references, so the ranges, listener list and property map are
        // shared until replaced below.
        final AbstractDataSet ads = (AbstractDataSet) super.clone();

        // Setting the name fires an event on the shared listener list, so listeners of this data
        // set are notified with the clone as source.
        ads.setName(getName());

        // clone ranges:
        ads.xRange = new DataRange(this.xRange);
        ads.yRange = new DataRange(this.yRange);

        // attributes:
        ads.limitsValid = this.limitsValid;
        ads.adjusting = this.adjusting;

        // The clone gets its own listener list and property map, filled from this data set's.
        ads.listenerList = new EventListenerList();
        final DataSetListener[] listeners = listenerList.getListeners(DataSetListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ads.listenerList.add(DataSetListener.class, listeners[i]);
        }

        // clone properties:
        ads.properties = new ConcurrentHashMap<String, Object>(this.properties);

        return ads;
    }

}
