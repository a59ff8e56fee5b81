/*
 * Holds parallel int arrays of pixel x and y coordinates together with an IndexRange. The arrays
 * are kept and returned by reference, so callers fill or read them in place. getSize reports the
 * array length, independent of the index range.
 */
package cern.jdve.utils;

public class DisplayPoints {

    // declare fields
    // display coordinates arrays
    private final int[] xValues;
    private final int[] yValues;
    // index range
    private final IndexRange indexRange;
    
    public DisplayPoints(int[] x, int[] y) {
        this(x, y, new IndexRange());
    }
    
    public DisplayPoints(int[] x, int[] y, IndexRange range) {
        xValues = x;
        yValues = y;
        indexRange = range;
    }
    
    public DisplayPoints(int size) {
        
        // The size is checked with AssertUtils.gtThanZero before both arrays are allocated.
        AssertUtils.gtThanZero("display points size", size);
        xValues = new int[size];
        yValues = new int[size];
        indexRange = new IndexRange();
    }

    public int[] getXValues() {
        return xValues;
    }

    public int[] getYValues() {
        return yValues;
    }

    public IndexRange getIndexRange() {
        return indexRange;
    }
    
    public int getSize() {
        return xValues.length;
    }

    @Override
    public String toString() {
        return "DisplayPoints [xValues=" + java.util.Arrays.toString(xValues)
                        + ", yValues=" + java.util.Arrays.toString(yValues)
                        + ", indexRange=" + indexRange + "]";
    }
}
