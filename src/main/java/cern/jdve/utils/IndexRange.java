package cern.jdve.utils;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Represents a contiguous range of data indexes that are within
 * <code>[min..max]</code> bounds.
 * 
 * @see IndexWindow
 */
public class IndexRange {
    
    /**
     * Lower bound of the range.
     */
    private int min = Integer.MAX_VALUE;
    
    /**
     * Upper bound of the range.
     */
    private int max = Integer.MIN_VALUE;
    
    /**
     * Creates an empty index range.
     */
    public IndexRange() {
        // An empty range is encoded as min=MAX_VALUE and max=MIN_VALUE, so the first add sets both
        // bounds. These two values therefore can never be held as real indexes.
        this(Integer.MAX_VALUE, Integer.MIN_VALUE);
    }
    
    /**
     * Creates a new index range that reflects the <code>[min..max]</code>
     * bounds.
     * 
     * @param min lower bound of the range
     * @param max upper bound of the range
     */
    public IndexRange(int min, int max) {
        set(min, max);
    }
    
    /**
     * Creates a new index range that reflects <code>range</code> bounds.
     * 
     * @param range index range providing the bounds
     */
    public IndexRange(IndexRange range) {
        this(range.getMin(), range.getMax());
    }
    
    /**
     * Returns true is this index range is defined, i.e. min and max values are
     * different from {@link Integer#MIN_VALUE} or {@link Integer#MAX_VALUE}
     * and max is not lower than min.
     * 
     * @return true is this index range is defined
     */
    public boolean isDefined() {
        // A range with both bounds set but min > max, e.g. [5..3], is still undefined.
        return isMinDefined() && isMaxDefined() && max >= min;
    }
    
    /**
     * Tells whether or not the lower bound range is defined.
     * 
     * @return whether or not the lower bound range is defined
     */
    public boolean isMinDefined() {
        return min < Integer.MAX_VALUE;
    }
    
    /**
     * Tells whether or not the upper bound range is defined
     * 
     * @return whether or not the upper bound range is defined
     */
    public boolean isMaxDefined() {
        return max > Integer.MIN_VALUE;
    }
    
    /**
     * Returns the maximum index of this index range.
     * 
     * @return maximum index of this index range
     */
    public int getMax() {
        return max;
    }
    
    /**
     * Sets the maximum index of this index range.
     * 
     * @param max maximum index of this index range
     */
    public void setMax(int max) {
        this.max = max;
    }
    
    /**
     * Returns the minimum index of this index range.
     * 
     * @return minimum index of this index range
     */
    public int getMin() {
        return min;
    }
    
    /**
     * Sets the minimum index of this index range.
     * 
     * @param min minimum index of this index range
     */
    public void setMin(int min) {
        this.min = min;
    }
    
    /**
     * Sets the bounds (min and max indexes) of this index range.
     * 
     * @param min minimum index of this index range
     * @param max maximum index of this index range
     */
    public void set(int min, int max) {
        // No ordering check is made; min greater than max leaves the range undefined.
        this.min = min;
        this.max = max;
    }
    
    /**
     * @return the length of this index range. If <code>max</code> or
     *         <code>min</code> is not defined this method returns 0.
     */
    public int getLength() {
        if (isDefined()) {
            // The bounds are inclusive, so [3..7] has length 5. The result overflows when max -
            // min is Integer.MAX_VALUE or more.
            return max - min + 1;
        } else {
            return 0;
        }
    }
    
    /**
     * Adds a new value of this index range. If <code>value</code> is not a
     * defined value, i.e. it equals {@link Integer#MIN_VALUE} or
     * {@link Integer#MAX_VALUE}, then this method does nothing.
     * 
     * @param value index value to be added
     * @return <code>true</code> either if the minimum or the maximum was
     *         changed, <code>false</code> if range bounds (min, max) stayed
     *         unchanged
     */
    public boolean add(int value) {
        boolean retVal = false;
        
        // The two sentinel values are rejected because they mark undefined bounds.
        if (value < Integer.MAX_VALUE && value > Integer.MIN_VALUE) {
            if (!isMinDefined()) {
                min = value;
                retVal = true;
            } else if (value < min) {
                min = value;
                retVal = true;
            }
            
            if (!isMaxDefined()) {
                max = value;
                retVal = true;
            } else if (value > max) {
                max = value;
                retVal = true;
            }
        }
        return retVal;
    }
    
    /**
     * Adds the specified range's values to this range.
     * 
     * @param range index range whose values must be added to this range
     */
    public void add(IndexRange range) {
        // Only the bounds are merged, so the result spans any gap: [1..2] plus [8..9] gives
        // [1..9]. Undefined bounds of range are ignored by add(int).
        add(range.min);
        add(range.max);
    }
    
    /**
     * Resets this index range to empty <code>[MAX_VALUE..MIN_VALUE]</code>
     * range.
     */
    public void empty() {
        set(Integer.MAX_VALUE, Integer.MIN_VALUE);
    }
    
    /**
     * Tells whether or not the specified value range is included in this range.
     * 
     * @param index the index value that must be tested
     * @return true if the specified index value is included in this range,
     *         false otherwise.
     */
    public boolean contains(int index) {
        if (isDefined()) {
            return index >= min && index <= max;
        }
        // With only one bound set, the range is open on the other side. Both bounds set with min >
        // max also lands here, and then only index >= min is tested.
        if (isMinDefined()) {
            return index >= min;
        }
        if (isMaxDefined()) {
            return index <= max;
        }
        return false;
    }
    
    /**
     * Tells if this range intersects the specified one. Two ranges intersect if
     * they both have a value in an identical range.
     * 
     * @param range the range to compare for intersection
     * @return true if they both intersect, false otherwise.
     */
    public boolean intersects(IndexRange range) {
        if (isDefined() && range.isDefined()) {
            // The bounds are inclusive, so [1..3] and [3..5] intersect.
            return min >= range.min && min <= range.max || max >= range.min && max <= range.max || range.min >= min && range.min <= max || range.max >= min
                    && range.max <= max;
        }
        return false;
    }
    
    /**
     * Returns an array containing all the values of the specified ranges.
     * 
     * @param ranges one or more ranges from which array will be created
     * @return an array containing all the values of the specified ranges
     */
    public static int[] toIndexArray(IndexRange[] ranges) {
        if (ranges == null) {
            throw new IllegalArgumentException("ranges must not be null");
        }
        // The TreeSet removes indexes shared by overlapping ranges and keeps them ascending.
        Set<Integer> indices = new TreeSet<Integer>();
        
        for (IndexRange range : ranges) {
            if (range.isDefined()) {
                for (int i = range.min; i <= range.max; i++) {
                    indices.add(i);
                }
            }
        }
        return Arrays.toSimpleArray(indices);
    }
    
    /**
     * Returns an array containing all the values of this range.
     * 
     * @return an array containing all the values of this range
     */
    public int[] toIndexArray() {
        return toIndexArray(new IndexRange[] { this });
    }
    
    /**
     * Returns an array of index ranges from specified sorted <code>indices</code>
     * array.
     * 
     * @param indices sorted indices array
     * @return an array of index ranges
     */
    public static IndexRange[] toIndexRanges(int[] indices) {
        if (indices == null) {
            throw new IllegalArgumentException("indices must not be null");
        }
        if (indices.length == 0) {
            return new IndexRange[0];
        }
        List<IndexRange> ranges = new LinkedList<IndexRange>();
        // -1 marks that no run has started yet, so the indexes must be non-negative and sorted
        // ascending.
        int firstIndex = -1;
        int prevIndex = -1;
        
        for (int i = 0; i < indices.length; i++) {
            if (firstIndex < 0) {
                firstIndex = indices[i];
            } else if (indices[i] - 1 > prevIndex) { // end of (contiguous) range
                ranges.add(new IndexRange(firstIndex, prevIndex));
                firstIndex = indices[i];
            }
            prevIndex = indices[i];
        }
        
        // add missing range
        ranges.add(new IndexRange(firstIndex, prevIndex));
        
        return ranges.toArray(new IndexRange[ranges.size()]);
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("IndexRange [min=");
        
        if (isMinDefined()) {
            sb.append(getMin());
        } else {
            sb.append("NotDefined");
        }

        sb.append(", max=");

        if (isMaxDefined()) {
            sb.append(getMax());
        } else {
            sb.append("NotDefined");
        }
        
        sb.append("]");
        
        return sb.toString();
    }
}
