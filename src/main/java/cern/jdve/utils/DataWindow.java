/*
 * Pairs an x and a y DataRange into a rectangular data area. Definedness, containment, emptying,
 * equality and hashing each delegate to the two ranges.
 */
package cern.jdve.utils;

public class DataWindow {

	
	// declare range
	private final DataRange xRange;
	private final DataRange yRange;
	
	
	public DataWindow() {
		this(new DataRange(), new DataRange());
	}
	
	public DataWindow(double xMin, double xMax, double yMin, double yMax) {
		this(new DataRange(xMin, xMax), new DataRange(yMin, yMax));
	}
	
	/**
	 * The ranges are stored by reference, so empty() and any other change also affect the caller's
	 * DataRange objects.
	 */
	public DataWindow(DataRange xRange, DataRange yRange) {
		this.xRange = xRange;
		this.yRange = yRange;
	}
	
	public DataRange getXRange() {
		return xRange;
	}
	
	public DataRange getYRange() {
		return yRange;
	}
	
	/**
	 * True only when both ranges are non-null and each reports itself defined.
	 */
	public boolean isDefined() {
		return (
			((xRange != null) && xRange.isDefined())
			&&
			((yRange != null) && yRange.isDefined())
		);
	}
	
	public boolean contains(double x, double y) {
		// A point is inside only when x lies in the x range and y lies in the y range.
		return (xRange.contains(x) && yRange.contains(y));
	}
	
	
	public void empty() {
		if (xRange != null) xRange.empty();
		if (yRange != null) yRange.empty();
	}
	
	@Override
    public int hashCode() {
    	
    	int hash = 17;
    	// Uses the 17/37 combination over the same two ranges that equals compares.
    	hash = 37 * hash + xRange.hashCode();
    	hash = 37 * hash + yRange.hashCode();
    	return hash;
    }
    
    @Override
    public boolean equals(Object obj) {
    	
    	if (!(obj instanceof DataWindow)) return false;
    	DataWindow w = (DataWindow) obj;
    	return (w.xRange.equals(xRange) && w.yRange.equals(yRange));
    }
    
    @Override
    public String toString() {
    	return "DataWindow [xRange=" + xRange + ", yRange=" + yRange + " isDefined=" + isDefined() + "]";
    }
}
