/*
 * Stores the points in a DoublePoints pair of X and Y arrays and keeps them sorted by inserting
 * out-of-order X values at their place. Each of add, set and remove marks the limits invalid and
 * then fires the matching data event for the changed index range. Optional per-point labels are
 * kept beside the points.
 */
package cern.jdve.data;

import cern.jdve.utils.DoublePoints;

/**
 * A data set holding its points in memory. Without X values, the X of a point is its index.
 */
public class DefaultDataSet extends AbstractDataSet {
    private final DoublePoints points;
    private String[] dataLabels;

    public DefaultDataSet(String name) {
        this(name, 100, true);
    }

    public DefaultDataSet(String name, double[] yValues) {
        // E.g. three Y values get the X values 0, 1 and 2.
        this(name, indices(yValues.length), yValues);
    }

    public DefaultDataSet(String name, double[] xValues, double[] yValues) {
        super(name);
        // The arrays are cloned, so later writes by the caller do not reach the data set.
        points = new DoublePoints(xValues.clone(), yValues.clone());
    }

    public DefaultDataSet(String name, int initialCapacity, boolean usingXValues) {
        super(name);
        points = new DoublePoints(initialCapacity);
    }

    private static double[] indices(int n) {
        double[] x = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = i;
        }
        return x;
    }

    @Override
    public int getDataCount() {
        return points.getSize();
    }

    @Override
    public double getX(int i) {
        return points.getX(i);
    }

    @Override
    public double getY(int i) {
        return points.getY(i);
    }

    public double[] getXValues() {
        return points.getXValues();
    }

    public double[] getYValues() {
        return points.getYValues();
    }

    /** Appends a point; if x is below the last X the point is inserted in order. */
    @Override
    public void add(double x, double y) {
        int n = points.getSize();
        int index = n;
        // Only an X below the last one needs a search; a negative result from indexOf is read as
        // -index - 1, so -3 inserts at 2.
        if (n > 0 && x < points.getX(n - 1)) {
            index = indexOf(x);
            index = index < 0 ? -index - 1 : index;
        }
        add(index, x, y);
    }

    /** Inserts a point at the index. */
    @Override
    public void add(int index, double x, double y) {
        ensureEditable();
        // An index equal to the size appends; any other index goes through the indexed insert.
        if (index == points.getSize()) {
            points.add(x, y);
        } else {
            points.add(index, x, y);
        }
        // Limits are marked invalid before the event, so listeners that read the ranges do not get
        // the old ones.
        setLimitsValid(false);
        fireDataAdded(index, index);
    }

    @Override
    public void set(int i, double x, double y) {
        super.set(i, x, y);
        points.set(i, x, y);
        setLimitsValid(false);
        fireDataChanged(i, i);
    }

    @Override
    public void remove(int fromIndex, int toIndex) {
        ensureEditable();
        points.remove(fromIndex, toIndex);
        setLimitsValid(false);
        fireDataRemoved(fromIndex, toIndex);
    }

    public void setDataLabels(String[] labels) {
        this.dataLabels = labels;
    }

    @Override
    public String getDataLabel(int i) {
        // With no labels array, or past its end, a point has no label.
        return dataLabels != null && i < dataLabels.length ? dataLabels[i] : null;
    }
}
