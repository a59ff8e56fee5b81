package cern.jdve.utils;

import cern.jdve.data.DataSet;

/**
 * Points at one data point of a data set, by its index.
 */
public class DataPoint {
    private final DataSet dataSet;
    private final int index;

    /**
     * Only the index is kept, so getX and getY read the data set's current values. The index must
     * stay below the data set's count.
     */
    public DataPoint(DataSet dataSet, int index) {
        this.dataSet = dataSet;
        this.index = index;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public int getIndex() {
        return index;
    }

    public double getX() {
        return dataSet.getX(index);
    }

    public double getY() {
        return dataSet.getY(index);
    }

    /** Writes new coordinates into the data set. */
    public void set(double x, double y) {
        dataSet.set(index, x, y);
    }
}
