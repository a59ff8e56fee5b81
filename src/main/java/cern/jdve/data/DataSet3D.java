package cern.jdve.data;

import cern.jdve.utils.DataRange;

/**
 * A grid of Z values over X values (columns) and Y values (rows).
 */
public interface DataSet3D extends DataSet {
    /**
     * Number of columns. getZ takes xIndex below this and yIndex below getYDataCount.
     */
    int getXDataCount();

    int getYDataCount();

    /** The Z value at column xIndex and row yIndex. */
    double getZ(int xIndex, int yIndex);

    DataRange getZRange();
}
