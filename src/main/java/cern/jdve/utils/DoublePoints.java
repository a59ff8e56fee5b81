/*
 * Growable list of (x, y) double pairs held in two parallel arrays, of which only the first size
 * slots are used. A flag records whether the x values are ascending. Adds, inserts, removes and
 * sets shift or overwrite both arrays together and update the flag, and ensureCapacity grows both
 * arrays when needed. The whole-array getters return trimmed copies, while equals and hashCode
 * look only at the used slots.
 */
package cern.jdve.utils;

import java.util.HashSet;
import java.util.Set;

public class DoublePoints {
	
	
	private static final double[] EMPTY_ARRAY = new double[0];
	
	
	// declare fields
 	private double[] xValues = EMPTY_ARRAY;
	private double[] yValues = EMPTY_ARRAY;
	private int size = 0;
	
	/**
	 * Updated point by point: a new or changed x must be strictly greater than its left neighbour
	 * and strictly less than its right one, so equal x values clear the flag. Once false, only the
	 * bulk add and the array constructor recompute it.
	 */
	private boolean sorted = true;
	
	
	public DoublePoints() {
		this(100);
	}
	
	public DoublePoints(int initialCapacity) {
		
		super();
	    if(initialCapacity < 0) throw new IllegalArgumentException("The initial capacity must be non-negative integer!");
		xValues = new double[initialCapacity];
		yValues = new double[initialCapacity];
	}
	
	
	public DoublePoints(double[] xValues, double[] yValues) {
		
		if ((xValues == null) || (yValues == null)) throw new IllegalArgumentException ("X data and Y data must be non-null!");
		if (xValues.length != yValues.length) {
			throw new IllegalArgumentException ("X data and Y data must have the same number of elements");
		}
		
		// The given arrays are kept rather than copied, so later set calls write into the caller's
		// arrays until growth replaces them.
		this.xValues = xValues;
		this.yValues = yValues;
		size = yValues.length;
		sorted = Arrays.isAscending(xValues, size);
	}
	
	
	public void add(double x, double y) {
		
		ensureCapacity(size + 1);	
		xValues[size] = x;
		yValues[size] = y;	
		
		if (size > 0) sorted = sorted && (xValues[size] > xValues[size - 1]);
		size++;		
	}
	
	
	// add new data point at index, and shift all previous data points from index to the end by one index
	public void add(int index, double x, double y) {
		
		// check mandatory
		if((index < 0) || (index >= size)) throw new IllegalArgumentException ("Data point index is out of bounds!");
		
		// increase capacity
		ensureCapacity(size + 1);
		
		// use temporary previous buffer
		double[] oldXValues = xValues;
		double[] oldYValues = yValues;
		
		// copy previous values
		System.arraycopy(oldXValues, 0, xValues, 0, index);
		System.arraycopy(oldYValues, 0, yValues, 0, index);
		
		// shift following values
		System.arraycopy(oldXValues, index, xValues, index + 1, size-index);
		// Moves slots index..size-1 one place right. System.arraycopy copies as if through a
		// temporary buffer, so this works even when ensureCapacity kept the same arrays; for
		// example, inserting at 1 in [a, b, c] yields [a, new, b, c]. Only existing indexes are
		// accepted, so this cannot append.
		System.arraycopy(oldYValues, index, yValues, index + 1, size-index);
		
		// add new points
		xValues[index] = x;
		yValues[index] = y;
				
		if (size > 0) {
			if(index > 0) sorted = sorted && (xValues[index] > xValues[index - 1]);
			if(index < size) sorted = sorted && (xValues[index] < xValues[index + 1]);
		}
		
		size++;		
	}
	
	
	public void add (double[] xValues, double[] yValues) {
		
		if ((xValues == null) || (yValues == null)) throw new IllegalArgumentException ("X data and Y data must be non-null!");
		add(xValues, yValues, yValues.length);		
	}
	
	
	public void add(double[] xValues, double[] yValues, int length) {
		
		if ((xValues == null) || (yValues == null)) throw new IllegalArgumentException ("X data and Y data must be non-null!");
		if (xValues.length != yValues.length) {
			throw new IllegalArgumentException ("X data and Y data must have the same number of elements");
		}
		
		// The length is clamped to the array length, while capacity is reserved for the whole
		// arrays; a negative length adds nothing.
		if (length > yValues.length) length = yValues.length;
		
		ensureCapacity(size + yValues.length);
		
		for (int i = 0; i < length; i++) {
			
			this.xValues[size] = xValues[i];
			this.yValues[size] = yValues[i];			
			size++;
		}
		
		// The flag is recomputed over all stored points with Arrays.isAscending.
		sorted = Arrays.isAscending(this.xValues, size);
	}
	
	
	public void remove (int index) {
		remove(index, index);
	}
	
	
	public void remove(int fromIndex, int toIndex) {
		
		// check mandatory
		if((fromIndex < 0) || (fromIndex >= size) || (toIndex < 0) || (toIndex >= size) || (toIndex < fromIndex)) 
			throw new IllegalArgumentException ("Incorrect index!");
		
		// use temporary previous buffer
		double[] oldXValues = xValues;
		double[] oldYValues = yValues;
		
		// copy previous values
		System.arraycopy(oldXValues, 0, xValues, 0, fromIndex);		
		// Closes the gap by moving the tail left onto fromIndex. For example, with size 5,
		// remove(1, 3) moves element 4 to slot 1 and leaves size 2. The sorted flag is left
		// unchanged.
		if(toIndex < size - 1) System.arraycopy(oldXValues, toIndex + 1, xValues, fromIndex, size - toIndex - 1);

		System.arraycopy(oldYValues, 0, yValues, 0, fromIndex);
		if(toIndex < size - 1) System.arraycopy(oldYValues, toIndex + 1, yValues, fromIndex, size - toIndex - 1);

		size -= (toIndex - fromIndex + 1);
	}
	
	
	public void remove(int[] indices) {
		
		// check mandatory
		for (int i = 0; i < indices.length; i++) {
			// Every index is validated before anything moves, so a bad index leaves the points
			// untouched.
			if (indices[i] < 0 || indices[i] > size - 1) {
				throw new IllegalArgumentException("Point index specified at index=" + i + " is out of bounds [0, " + size + "]");
			}
		}
		
		// use temporary previous buffer
		double[] oldXValues = xValues;
		double[] oldYValues = yValues;
		
		// The set makes duplicates count once, so {2, 2} removes a single point and size drops by
		// the number of distinct indexes.
		Set<Integer> indicesToBeRemoved = new HashSet<Integer>();
		int index = 0;
		
		for (int i = 0; i < indices.length; i++) {
			indicesToBeRemoved.add(indices[i]);
		}
		
		// Compacts in place: surviving points are copied left in their original order, and the
		// write position never passes the read position.
		for (int i = 0; i < size; i++) {
			if (!indicesToBeRemoved.contains(i)) {
				xValues[index] = oldXValues[i];
				yValues[index] = oldYValues[i];
				index++;
			}
		}
		
		size -= indicesToBeRemoved.size();
	}
	
	
	public void ensureCapacity(int minCapacity) {
		
		int oldCapacity = yValues.length;
	    if(minCapacity > oldCapacity) {
	    	
	    	double[] oldYValues = yValues;
	    	double[] oldXValues = xValues;
	    
	    	// Grows by about half, so capacity 100 becomes 151 and capacity 0 becomes 1; if that
	    	// is still too small, minCapacity is used. Only the first size points are copied.
	    	int newCapacity = (oldCapacity * 3)/2 + 1;
	        if (newCapacity < minCapacity) newCapacity = minCapacity;
	        
	        yValues = new double[newCapacity];
	        xValues = new double[newCapacity];
	        
	    	System.arraycopy(oldXValues, 0, xValues, 0, size);
	    	System.arraycopy(oldYValues, 0, yValues, 0, size);
	    }
	}
	
	
	public void set(int index, double x, double y) {
		
		if((index < 0) || (index >= size)) throw new IllegalArgumentException ("Data point index is out of bounds!");
				
		xValues[index] = x;
		yValues[index] = y;
		
		if (index > 0) sorted = sorted && (xValues[index] > xValues[index - 1]);
		if (index < size - 1) sorted = sorted && (xValues[index] < xValues[index + 1]);
	}
	
	
	public double getX(int index) {
		return xValues[index];
	}
	
	public double getY(int index) {
		return yValues[index];
	}
	
	public int getXFloor(int index) {
		// The cast truncates toward zero, so 2.7 gives 2 and -2.7 gives -2.
		return (int) xValues[index];
	}
	
	public int getYFloor(int index) {
		return (int) yValues[index];
	}
	
	
	public int getSize() {
		return size;
	}
	
	public void clear() {
		// Only the count is reset; the arrays keep their capacity, and later adds overwrite the
		// old slots.
		size = 0;
	}
	
	public double[] getXValues() {
		// Returns a copy trimmed to size, so callers see no unused capacity and cannot change the
		// stored points.
		double[] x = new double[size];
		System.arraycopy(xValues, 0, x, 0, size);
		return x;
	}
	
	public double[] getYValues() {
		double[] y = new double[size];
		System.arraycopy(yValues, 0, y, 0, size);
		return y;
	}
	
	
	public boolean isSorted() {
		return sorted;
	}
	
	
	// overriding from Object
	@Override
	public boolean equals(Object obj) {
	    
	    if(!(obj instanceof DoublePoints)) return false;
	    DoublePoints points = (DoublePoints) obj;
	    // Capacity is ignored: two lists are equal when their used x and y values match element by
	    // element.
	    if(this.getSize() != points.getSize()) return false;
	    
	    return (
	        java.util.Arrays.equals(this.getXValues(), points.getXValues())
	        &&
	        java.util.Arrays.equals(this.getYValues(), points.getYValues())
	    );
	}
	
	@Override
	public int hashCode() {
	    
	    // declare local variable
        long bits;
        int hash;
        
        // initialize variable
	    hash = 13;
	    
	    // update hash code with point values
        for(int i = 0; i < size; i++) {
            // Each point folds its x and y bits together with XOR, reduces them to an int and
            // multiplies that into the running hash. Only the first size points take part.
            bits = Double.doubleToLongBits(xValues[i]) ^ Double.doubleToLongBits(yValues[i]);
            hash = hash * (int)(bits ^ (bits >>> 32));
        }

        // return hash code
        return hash;
	}

}
