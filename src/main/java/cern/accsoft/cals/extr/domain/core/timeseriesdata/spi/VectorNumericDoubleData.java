package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.util.DateUtils;
import cern.accsoft.cals.extr.domain.util.NumericUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * <p>
 * This defines a vector numeric double value. A vector is a particular time series where the value held is an array (hence 
 * the term vector). The double values are kept in a double[] array.
 * </p>
 * 
 * @see NumericDoubleData implementing {@link TimeseriesData}
 */
public class VectorNumericDoubleData extends VectorNumericData {
    
    /**
     * ID.
     */
    private static final long serialVersionUID = -3331196909533863502L;

    /**
     * The value of the vector timeseries in the form of doubles.
     */
    private double[] doubleValues = null;

    /**
     * Create a new {@link VectorNumericDoubleData}.
     * @param stamp The timestamp associated with this value.
     * @param doubleValues The value of this vector numeric
     */
    public VectorNumericDoubleData(Timestamp stamp, double[] doubleValues) {

        // The caller's array is stored as is, and getDoubleValues returns it. Caller and object
        // share it.
        super(stamp);
        this.doubleValues = doubleValues;
    }

    /**
     * Create a new {@link VectorNumericDoubleData}.
     * @param stamp The timestamp associated with this value.
     * @param doubleValues The value of this vector numeric
     * @param indexes The indexes if this is a subset, otherwise <code>null</code>.
     */
    public VectorNumericDoubleData(Timestamp stamp, double[] doubleValues, int[] indexes) {
        super(stamp, indexes);
        this.doubleValues = doubleValues;
    }

    /**
     * Return the value of the vector values in BigDecimal; NaN values become <code>null</code>.
     * @return The vector value.
     */
    @Override
    @Deprecated
    public BigDecimal[] getVectorNumericValues() {

        // new BigDecimal(double) keeps the exact binary value, so 0.1 yields
        // 0.1000000000000000055511151231257827021181583404541015625. BigDecimal cannot hold NaN,
        // so NaN maps to null.
        BigDecimal[] bigDecimalValues = new BigDecimal[doubleValues.length];
        for (int i = 0; i < doubleValues.length; i++) {
            bigDecimalValues[i] = ! Double.isNaN(doubleValues[i]) ? new BigDecimal(doubleValues[i]) : null;
        }
        return bigDecimalValues;
    }

    /**
     * Get the double array.
     * @return The array of values in double format.
     */
    @Override
    public double[] getDoubleValues() {   
        return doubleValues;
    }

    /**
     * Return the value of the vector values in long.
     * @return The vector values converted into long.
     */
    @Override
    public long[] getLongValues() {

        // A new array is built on every call; each element goes through NumericUtils.
        long[] longValues = new long[doubleValues.length];
        for (int i = 0; i < doubleValues.length; i++) {
            longValues[i] = NumericUtils.convertDoubleToLongSafely(doubleValues[i]);
        }
        return longValues;
    }

    /**
     * Return the value of the vector value for a given index index as a double.
     * @param index
     *            The index of the value required.
     * @return The value.
     */
    @Override
    public double getDoubleValueAtIndex(int index) {
        
        // Maps the original index to a position in doubleValues when this value is a subset.
        int position = getPositionIndex(index);
        if (position != -1)
           return doubleValues[position];
        else
           throw INDEX_OUT_OF_BOUND_EXCEPTION;
    }


    /**
     * Return the value of the vector value for a given index index as a long.
     * @param index
     *            The index of the value required.
     * @return The value.
     */
    @Override
    public long getLongValueAtIndex(int index) {
        
        int position = getPositionIndex(index);
        // get the value and convert to long
        if (position != -1)
        {
            return NumericUtils.convertDoubleToLongSafely(doubleValues[position]);
        }
        else
           throw INDEX_OUT_OF_BOUND_EXCEPTION;
    }

    /**
     * Clones this {@link VectorNumericDoubleData}.
     * <p>
     * The {@link Timestamp}, {@link #doubleValues} and {@link #indexes} are freshly created - no references are held.
     * </p>
     * @return A new clone of this {@link TimeseriesData}.
     */
    @Override
    public TimeseriesData clone() {
        // Copies the stamp and both arrays, so the clone shares no mutable state with this object.
        if(this.isSubSet()) {
            // keep indexes
            return new VectorNumericDoubleData(new Timestamp(this.getStamp().getTime()), Arrays.copyOf(doubleValues, doubleValues.length), Arrays.copyOf(indexes, indexes.length));
        } else {
            return new VectorNumericDoubleData(new Timestamp(this.getStamp().getTime()), Arrays.copyOf(doubleValues, doubleValues.length));            
        }
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * <p>
     * If any of the values in {@link #doubleValues} differ, the values are not considered to be equal.
     * </p>
     * @param obj The {@link Object} that is compared with this one.
     * @return <code>true</code> if this {@link Object} is equal to the {@code obj} argument; <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        
        // Rejects null and other classes. Subclasses of this class pass.
        if (!(obj instanceof VectorNumericDoubleData)) {
            return false;
        }
        
        VectorNumericDoubleData vn = null;
        // The base comparison must pass first. Indexes are not part of the comparison.
        if (super.equals(obj)) {
            vn = (VectorNumericDoubleData) obj;
            
            if (vn.doubleValues.length != (this.doubleValues.length)) {
                return false;
            }
            
            for (int i = 0; i < vn.doubleValues.length; i++) {
                // Elements are compared through NumericUtils.areEqual, not with ==.
                if(!NumericUtils.areEqual(this.doubleValues[i], vn.doubleValues[i])) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Prints a marker to system.out with value, timestamp and index in the form:
     * <code> "   Timestamp(<i>timezone</i>): "<i>timestamp</i>" Values: {<i>values_in_csv_format</i>} &lt;Indexes:{<i>indexes_in_csv_format</i>}&gt;" </code>
     * @param timeZone The timezone to print the timestamp in.
     */
    @Override
    public void print(LoggingTimeZone timeZone) {

        // Expects at least one value. The last value is appended after the loop so no comma
        // trails.
        StringBuffer vs = new StringBuffer("{");
        for (int i = 0; i < this.getDoubleValues().length - 1; i++) {
            vs.append(NumericUtils.convertDoubleToStringEfficiently(this.getDoubleValues()[i]) + ",");
        }
        vs.append(NumericUtils.convertDoubleToStringEfficiently(
                this.getDoubleValues()[this.getDoubleValues().length - 1]) + "}");
        if (this.isSubSet()) {
            StringBuffer idx = new StringBuffer("{");
            for (int i = 0; i < this.getVectorNumericIndexes().length - 1; i++) {
                idx.append(this.getVectorNumericIndexes()[i] + ",");
            }
            idx.append(this.getVectorNumericIndexes()[this.getVectorNumericIndexes().length - 1] + "}");
            System.out.println("\tTimestamp(" + timeZone + "): \"" + DateUtils.getFormattedStamp(this.getStamp(), timeZone)
                    + "\" Values: " + vs + " Indexes:" + idx);
        } else {
            System.out.println("\tTimestamp(" + timeZone + "): \"" + DateUtils.getFormattedStamp(this.getStamp(), timeZone)
                    + "\" Values: " + vs);
        }
    }
    
    @Override
    public void appendDelimitedValues(StringBuilder target, String delimiter) {
        // A null or empty array appends nothing.
        if(this.doubleValues == null || this.doubleValues.length == 0) {
        	target.append("");
        } else {
            target.append(Arrays.stream(this.doubleValues).mapToObj(NumericUtils::convertDoubleToStringEfficiently).collect(Collectors.joining(delimiter)));
        }
    }
    
    @Override
    public int getElementCount() {
        // Counts the whole array, whatever indexes say. A null array throws NullPointerException.
        return this.doubleValues.length;
    }

	/**
     * The {@link #indexes} are considered. If there is an invalid index, an {@link IndexOutOfBoundsException} will be thrown.
	 * @param index the index you need the double values for
     * @return the value at the given {@code index}, converted into a {@link String}.
	 */
	@Override
	public String toStringValue(int index) {
        return NumericUtils.convertDoubleToStringEfficiently(this.getDoubleValueAtIndex(index));
	}
    
	/**
     * The {@link #indexes} are considered. If there is an invalid index, an {@link IndexOutOfBoundsException} will be thrown indicating the problem.
	 * @param index the index you need the double values for
	 * @return <code>true</code> if the value at the given {@code index} is a null-/not-a-number-value
	 * @throws NoSuchMethodException never since the {@link #doubleValues} are used and NaN serves as null-representation.
	 */
	@Override
	public boolean isNullValue(int index) throws NoSuchMethodException {
		// NaN is how a missing element is stored in a double array.
		return Double.isNaN(this.getDoubleValueAtIndex(index));
	}

	/**
	 * @return a textual summary of the complete array, i.e. {@link #doubleValues}
     * @throws NoSuchMethodException never
	 */
	@Override
	public String toStringValue() throws NoSuchMethodException {
		// Only a summary with the length, not the values themselves.
		if(this.doubleValues != null) {
			return "double array with " + this.doubleValues.length + " values";
		} else {
			return null;
		}
	}

	/**
	 * The {@link #doubleValues} are considered.
     * @throws NoSuchMethodException never
	 */
	@Override
	public TimeseriesData alignToTimestamp(Timestamp timestamp) throws NoSuchMethodException {
		// Unlike clone, the arrays are shared, not copied; only the stamp changes.
		return new VectorNumericDoubleData(timestamp, this.doubleValues, this.indexes);
	}
}
