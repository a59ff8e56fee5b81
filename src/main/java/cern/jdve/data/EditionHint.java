package cern.jdve.data;

import cern.jdve.utils.DoublePoint;

/**
 * Decides which edits of a data set's points are allowed.
 */
public interface EditionHint {
    boolean canAdd(DataSet dataSet, double x, double y);

    boolean canDelete(DataSet dataSet, int dataPointIndex);

    /**
     * Decides whether the point at dataPointIndex may be moved to (x, y).
     */
    boolean isAcceptable(DataSet dataSet, int dataPointIndex, double x, double y);

    DoublePoint applyTransformation(DataSet dataSet, double x, double y);
}
