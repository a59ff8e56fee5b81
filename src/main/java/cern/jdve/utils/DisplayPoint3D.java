package cern.jdve.utils;

import cern.jdve.ChartRenderer;
import cern.jdve.data.DataSet3D;

/**
 * A displayed cell of a 3D data set, at column xIndex and row yIndex.
 */
public class DisplayPoint3D extends DisplayPoint {
    private final int xIndex;
    private final int yIndex;

    public DisplayPoint3D(ChartRenderer renderer, DataSet3D dataSet, int xIndex, int yIndex, int xCoord, int yCoord) {
        // The flat index counts row by row: with 4 x values, xIndex 1 and yIndex 2 give index 2 *
        // 4 + 1 = 9.
        super(renderer, dataSet, yIndex * dataSet.getXDataCount() + xIndex, xCoord, yCoord);
        this.xIndex = xIndex;
        this.yIndex = yIndex;
    }

    public double getZ() {
        return ((DataSet3D) getDataSet()).getZ(xIndex, yIndex);
    }
}
