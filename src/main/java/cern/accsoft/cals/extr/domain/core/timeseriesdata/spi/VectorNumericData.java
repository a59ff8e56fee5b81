package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * <p>
 * This defines a vector numeric value. A vector is a particular time series where the value held is an array (hence 
 * the term vector). Methods are provided to access this array, as a whole or individually.
 * </p>
 * 
 * @see VectorNumericDoubleData extending {@link VectorNumericData}
 * @see VectorNumericLongData extending {@link VectorNumericData}
 * @see NumericData
 */
public abstract class VectorNumericData extends AbstractTimeseriesDataImpl {

    /**
     * ID.
     */
    private static final long serialVersionUID = -3331196909533863502L;
    
    /**
     * The original indexes of this vector.
     */
    protected int[] indexes = null;
    
    /**
     * Thrown when index is not found.
     */
    protected static final IndexOutOfBoundsException INDEX_OUT_OF_BOUND_EXCEPTION = 
            new IndexOutOfBoundsException("Index not found");
    
    /**
     * Common {@link ArrayStoreException} for the {@link VectorNumericData} class.
     */
    protected static final ArrayStoreException ARRAY_STORE_EXCEPTION = new ArrayStoreException(
            "The type contained in the array is not recognized. Contact BE/CO/DM");


    /**
     * Create a new {@link VectorNumericData} sub-class.
     * @param stamp The timestamp associated with this value.
     * @param indexes The indexes of the current subset; <code>null</code> if they are not relevant
     */
    protected VectorNumericData(Timestamp stamp, int[] indexes) {

        // A null indexes marks a full vector, where position equals index. Otherwise indexes[i] is
        // the original index of the element at position i.
        super(stamp);
        this.indexes = indexes;
    }

    /**
     * Create a new {@link VectorNumericData} sub-class that is not a subset.
     * @param stamp
     *            The timestamp associated with this value.
     */
    protected VectorNumericData(Timestamp stamp) {
        // indexes stays null, so this value is not a subset.
        super(stamp);
    }

    /**
     * Return the value of the vector values in BigDecimal.
     * @deprecated Use either {@link VectorNumericData#getDoubleValues()} or {@link VectorNumericData#getLongValues()} depending on the 
     *             the numeric vector data type.
     * @return The vector value.
     */
    @Override
    @Deprecated
    public abstract BigDecimal[] getVectorNumericValues();

    /**
     * Return the value of the vector values in double.
     * @return The vector value.
     */
    @Override
    public abstract double[] getDoubleValues();

    /**
     * Return the value of the vector values in long.
     * @return The vector value.
     */
    @Override
    public abstract long[] getLongValues();
    
    /**
     * Returns the index position in the array for the specific index
     * @param index the index you need the position for
     * @return the position of the specific index (returns -1 in the case the index is not found)
     */
    protected int getPositionIndex(int index)
    {
        // if this is not a subset, the index is the position
        if (!this.isSubSet())
        {
            // For a full vector the index is returned unchecked. A bad index then fails at the
            // array access, except -1, which reads as not found.
            return index;
        }
        
        // Loop through the indices to get the position
        for (int i = 0; i < this.indexes.length; i++)
        {
            // Linear scan, and the first match wins. Example: indexes {3, 7, 9} and index 7 give
            // position 1.
            if (this.indexes[i] == index)
            {
                return i;
            }
        }
        // -1 means not found. Callers turn it into the shared IndexOutOfBoundsException.
        return -1;
    }

    /**
     * Return the value of the vector value for a given index index as a BigDecimal.
     * @param index
     *            The index of the value required.
     * @return The value.
     */
    @Override
    @Deprecated
    public BigDecimal getNumericValueAtVectorIndex(int index) {
        int position = getPositionIndex(index);
        // The thrown exception is one static instance, so its stack trace points to class loading,
        // not to this call.
        if (position != -1)
           return getVectorNumericValues()[position];
        else
           throw INDEX_OUT_OF_BOUND_EXCEPTION;
    }

    /**
     * Return the value of the vector value for a given index index as a double.
     * @param index
     *            The index of the value required.
     * @return The value.
     */
    @Override
    public abstract double getDoubleValueAtIndex(int index);

    /**
     * Return the value of the vector value for a given index index as a long.
     * @param index
     *            The index of the value required.
     * @return The value.
     */
    @Override
    public abstract long getLongValueAtIndex(int index);

    /**
     * Is this a subset of a larger data set.
     * @return Whether it is a subset of a larger set or not.
     */
    @Override
    public Boolean isSubSet() {
        // A non-null indexes array is what makes a value a subset.
        return indexes != null;
    }

    /**
     * Return the indexes if this is a subset, otherwise <code>null</code>.
     * @deprecated Use {@link VectorNumericData#getVectorIndexes()} instead.
     * @return The indexes if this is a subset, otherwise <code>null</code>.
     */
    @Override
    @Deprecated
    public int[] getVectorNumericIndexes() {
        // The internal array is returned, not a copy.
        return indexes;
    }

    /**
     * Return the indexes if this is a subset, otherwise <code>null</code>.
     * @return The indexes if this is a subset, otherwise <code>null</code>.
     */
    @Override
    public int[] getVectorIndexes() {
        // The internal array is returned, not a copy.
        return indexes;
    }

    /**
     * Prints a marker to system.out with value, timestamp and index in the form:
     * <code> "   Timestamp(<i>timezone</i>): "<i>timestamp</i>" Values: {<i>values_in_csv_format</i>} &lt;Indexes:{<i>indexes_in_csv_format</i>}&gt;" </code>
     * @param timeZone The timezone to print the timestamp in.
     */
    @Override
    public abstract void print(LoggingTimeZone timeZone);
    
    /**
     * Get the variable data type, which has to be VariableDataType.VECTOR_NUMERIC.
     * 
     * @return The variable data type.
     */
    @Override
    public VariableDataType getVariableDataType() {
        // Fixed for every subclass. Alignment in the matrix relies on it to pick the vector case.
        return VariableDataType.VECTOR_NUMERIC;
    }
    
    /**
     * Appends all delimited values to a {@link StringBuilder}.
     * <p>
     * Maybe more efficient than {@link #toStringValue(int)} since less {@link String}s have to be created.
     * </p>
     * @param target
     *            The {@link StringBuilder} the values should be appended to.
     * @param delimiter
     *            The delimiter to be used between the values.
     */
    public abstract void appendDelimitedValues(StringBuilder target, String delimiter);
    
    /**
     * Get the element count independent from the {@link #indexes}.
     * @return The total element count of this {@link VectorNumericData}. 
     */
    public abstract int getElementCount();

    /**
     * The {@link #indexes} are considered.
     * @param index the index you need the value for
     * @return the value at the given {@code index}, converted into a {@link String}.
     */
    @Override
    public abstract String toStringValue(int index);
}
