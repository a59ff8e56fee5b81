package cern.accsoft.cals.extr.domain.core.timeseriesdata;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * This is the common interface for the different types TimeseriesData.
 * 
 */
public interface TimeseriesData {

    /**
     * Gets one of the possible values of the {@link VariableDataType} enum for the variable.
     * 
     * @return the corresponding variable datatype
     */
    VariableDataType getVariableDataType();

    /**
     * gets the numeric status
     * 
     * @return the numeric status for the current variable. this is the formated numeric value returned as a
     *         String since {@link #getVarcharValue()} returns <code>null</code> in case of numeric variables
     * @throws NoSuchMethodException if this method is called for a non numeric variable
     */
    String getNumericStatus() throws NoSuchMethodException;

    /**
     * gets the numeric value
     * 
     * @return the numeric value for the current variable
     * @throws NoSuchMethodException if this method is called for a scalar variable
     * @deprecated use getDoubleValues() or getLongValues()
     */
    @Deprecated
    BigDecimal getNumericValue() throws NoSuchMethodException;

    /**
     * gets the numeric value for the current variable if the variable type is VariableDataType.NUMERIC
     * 
     * @see TimeseriesData#getDoubleValue
     * 
     * @return the numeric value for the current variable
     * @throws NoSuchMethodException if this method is called for a non numeric variable
     */
    double getDoubleValue() throws NoSuchMethodException;

    /**
     * gets the numeric value for the current variable if the variable type is VariableDataType.NUMERIC
     * 
     * @see TimeseriesData#getDoubleValue
     * 
     * @return the numeric value for the current variable
     * @throws NoSuchMethodException if this method is called for a non numeric variable
     */
    long getLongValue() throws NoSuchMethodException;

    /**
     * gets the timestamp (=the x-value)
     * 
     * @return the timestamp/x-value for the current timeseries value
     */
    Timestamp getStamp();

    /**
     * gets the text value for the current variable
     * 
     * @return the varchar value for the current variable
     * @throws NoSuchMethodException if this method is called for a numeric variable
     */
    String getVarcharValue() throws NoSuchMethodException;

    /**
     * gets the destination for the current variable
     * 
     * @return the destination for the current variable
     * @throws NoSuchMethodException if this method is called for a non ACCSOFT_DATA variable
     */
    String getDestination() throws NoSuchMethodException;

    /**
     * gets the array of numeric values for the current variable if the variable type is
     * VariableDataType.VECTOR_NUMERIC
     * 
     * see TimseriesData#getDoubleValues
     * 
     * @return the numeric value for the current variable
     * @throws NoSuchMethodException if this method is called for a non numeric variable
     * 
     * @deprecated use getDoubleValues() or getLongValues()
     */
    @Deprecated
    BigDecimal[] getVectorNumericValues() throws NoSuchMethodException;

    /**
     * gets the array of numeric values for the current variable if the variable type is
     * VariableDataType.VECTOR_NUMERIC
     * 
     * @return the numeric value for the current variable
     * @throws NoSuchMethodException if this method is called for a non numeric variable
     */
    double[] getDoubleValues() throws NoSuchMethodException;

    /**
     * gets the array of numeric values for the current variable if the variable type is
     * VariableDataType.VECTOR_NUMERIC
     * 
     * @return the numeric value for the current variable
     * @throws NoSuchMethodException if this method is called for a non numeric variable
     */
    long[] getLongValues() throws NoSuchMethodException;

    /**
     * gets the 2D matrix of numeric values for the current variable if the variable type is
     * VariableDataType.VECTOR_NUMERIC, the first dimension is first index, the second is the second index (even if it
     * comes as a ResultSet with row and column where the dimension are reversed !)
     * 
     * @return the numeric value for the current variable
     * @throws NoSuchMethodException if this method is called for a non numeric variable
     */
    double[][] getMatrixDoubleValues() throws NoSuchMethodException;

    /**
     * gets the 2D matrix of numeric values for the current variable if the variable type is
     * VariableDataType.VECTOR_NUMERIC, the first dimension is first index, the second is the second index (even if it
     * comes as a ResultSet with row and column where the dimension are reversed !)
     * 
     * @return the numeric value for the current variable
     * @throws NoSuchMethodException if this method is called for a non numeric variable
     */
    long[][] getMatrixLongValues() throws NoSuchMethodException;

    /**
     * Gets the formatted stamp as a String
     * 
     * @param loggingTimeZone the logging time zone to apply for formatting
     * @return the formatted stamp
     */
    String getFormattedStamp(LoggingTimeZone loggingTimeZone);

    /**
     * Clones the Object.
     * 
     * @return clone instance
     */
    TimeseriesData clone();

    /**
     * Print the stamp and the value(s).
     * 
     * @param loggingTimeZone time zone to display dates
     */
    void print(LoggingTimeZone loggingTimeZone);

    /**
     * gives the value at the given index in case of a vector
     * 
     * @return the value at the given index for a vector variable
     * @throws NoSuchMethodException if this method is called for a non vector variable
     * 
     * @deprecated use getDoubleValueAtIndex() or getLongValueAtIndex()
     */
    @Deprecated
    BigDecimal getNumericValueAtVectorIndex(int index) throws NoSuchMethodException;

    /**
     * gives the value at the given index in case of a vector numeric
     * 
     * @return the value at the given index for a vector numeric variable
     * @throws NoSuchMethodException if this method is called for a non vector numeric variable
     */
    double getDoubleValueAtIndex(int index) throws NoSuchMethodException;

    /**
     * gives the value at the given index in case of a vector numeric
     * 
     * @return the value at the given index for a vector numeric variable
     * @throws NoSuchMethodException if this method is called for a non vector numeric variable
     */
    long getLongValueAtIndex(int index) throws NoSuchMethodException;

    /**
     * Returns if this data is a subSet. I.e. returns the hasSubSet field.
     * 
     * @return the hasSubSet field value
     * @throws NoSuchMethodException if this method is not called for vector data.
     */
    public Boolean isSubSet() throws NoSuchMethodException;

    /**
     * Retrieves the indexes have data in case of vector data.
     * 
     * @return an array of ints containing the index values in the same order as the values are retrieved
     * @throws NoSuchMethodException if the method is not called for vector numeric data
     */
    public int[] getVectorNumericIndexes() throws NoSuchMethodException;

    /**
     * Retrieves the indexes have data in case of vector data.
     * 
     * @return an array of ints containing the index values in the same order as the values are retrieved
     * @throws NoSuchMethodException if the method is not called for vector data
     */
    public int[] getVectorIndexes() throws NoSuchMethodException;

    /**
     * Returns all string values.
     * 
     * @return The all string values.
     * @throws NoSuchMethodException if the method is not called for vector data
     */
    public String[] getStringValues() throws NoSuchMethodException;

    /**
     * Returns a String value at a given index.
     * 
     * @param index The index.
     * @return The String value.
     * @throws NoSuchMethodException if the method is not called for vector data
     */
    public String getStringValueAtIndex(int index) throws NoSuchMethodException;

    /**
     * Calls toStringValue for the first value. If value is null return null which is helpful in the Stats for counting
     * the null values :
     * 
     * @return the string value for every kind of value Array
     * @throws NoSuchMethodException could happens ?
     */
    public String toStringValue() throws NoSuchMethodException;

    /**
     * Returns if the a value of the array is null. If index value is greater than number of value return false.
     * 
     * @return if a value is null for every kind of value Array
     * @throws NoSuchMethodException could happens ?
     */
    public boolean isNullValue() throws NoSuchMethodException;

    /**
     * Calls toStringValue for a value from the array. If value is null return null. You must call getVectorIndexes()
     * before to get index for given position located in your array.
     * 
     * @return the string value for each value of Array
     * @throws NoSuchMethodException could happens ?
     */
    public String toStringValue(int position) throws NoSuchMethodException;

    /**
     * Returns if the a value from array is null.
     * 
     * @param position position
     * @return if a value is null for every kind of value Array
     * @throws NoSuchMethodException could happens ?
     */
    public boolean isNullValue(int position) throws NoSuchMethodException;

    /**
     * Aligns the actual {@link TimeseriesData} to the provided timestamp such that the stamp of this object is set to
     * the provided one and its data are aligned. The timestamp must coincide with the stamp of one ot the indexes
     * returned by the {@link #getVectorIndexes()} method. the entry in (the old, not aligned) string TimeSeriesStrings
     * will be placed into the VarcharData field ! The vector index is lost in that case !
     * 
     * @param stamp the stamp to align data to.
     * @return this - aligned instance.
     * @throws NoSuchMethodException if the specified timestamp does not exists.
     */
    TimeseriesData alignToTimestamp(Timestamp stamp) throws NoSuchMethodException;

    /**
     * Compares this TimeseriesData value to the specified TimeseriesData value. Returns a negative integer, zero, or a
     * positive integer as this object is lesser than, equal to, or greater than the specified object.
     * 
     * Note: to handle the NULL values, they are always bigger so checking a greater value is not reliable, you must
     * check for nullity before.
     * 
     * @param data - TimeseriesData to compare.
     * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than
     *         the specified object.
     * @throws NoSuchMethodException if the underlying spi can't handle the compare.
     */
    public int compareValueTo(TimeseriesData data) throws NoSuchMethodException;

}
