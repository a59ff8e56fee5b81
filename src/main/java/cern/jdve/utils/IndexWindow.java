package cern.jdve.utils;

/**
 * Represents a data points window corresponding to an XY Cartesian window. The
 * window is represented by two {@link IndexRange}, the one for x axis, the
 * other for y axis.
 * 
 * @see IndexRange
 */
public class IndexWindow {
    
    /**
     * Index window x axis range.
     */
    private final IndexRange xRange;
    
    /**
     * Index window y axis range.
     */
    private final IndexRange yRange;
    
    /**
     * Empty constructor. Creates an empty index window.
     */
    public IndexWindow() {
        this(new IndexRange(), new IndexRange());
    }
    
    /**
     * Creates a new index window.
     * 
     * @param xRange index range corresponding to the x axis
     * @param yRange index range corresponding to the y axis
     */
    public IndexWindow(IndexRange xRange, IndexRange yRange) {
        // The ranges are held by reference, so getXRange, getYRange and empty() act on the
        // caller's objects.
        this.xRange = xRange;
        this.yRange = yRange;
    }
    
    /**
     * Returns the x axis index range of this index window.
     * 
     * @return x axis index range of this index window
     */
    public IndexRange getXRange() {
        return xRange;
    }
    
    /**
     * Returns the y axis index range of this index window.
     * 
     * @return y axis index range of this index window
     */
    public IndexRange getYRange() {
        return yRange;
    }
    
    /**
     * Returns true is this index window has both x and y axis index range
     * defined.
     * 
     * @see IndexRange#isDefined()
     * @return true is this index window has both x and y axis index range
     *         defined.
     */
    public boolean isDefined() {
        // One empty axis makes the whole window undefined.
        return xRange.isDefined() && yRange.isDefined();
    }
    
    /**
     * Resets this index window, by making both x and y index range to an empty
     * range.
     * 
     * @see IndexRange#empty()
     */
    public void empty() {
        xRange.empty();
        yRange.empty();
    }
    
    @Override
    public String toString() {
        return "IndexWindow [" + xRange + ", " + yRange + "]";
    }
}
