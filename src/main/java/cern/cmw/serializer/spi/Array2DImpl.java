package cern.cmw.serializer.spi;

import cern.cmw.serializer.Array2D;

/**
 * An implementation of an array of two dimensions.
 *
 * @param <ArrayType>
 *            the array type
 */
public class Array2DImpl<ArrayType> extends MultiArrayImpl<ArrayType> implements Array2D<ArrayType> {

    /**
     * Constructor.
     *
     * @param elements
     *            the array of elements
     * @param rowCount
     *            the number of rows
     * @param columnCount
     *            the number of columns
     */
    public Array2DImpl(final ArrayType elements, final int rowCount, final int columnCount) {
        // Dimensions are stored as {rowCount, columnCount}, so index 0 is the row count and index
        // 1 the column count; the getters below depend on that order.
        super(elements, new int[] { rowCount, columnCount });
    }

    @Override
    public int getColumnCount() {
        // Reads the second stored dimension; for a 3 by 4 array this returns 4.
        return getDimensions()[1];
    }

    @Override
    public int getRowCount() {
        return getDimensions()[0];
    }
}
