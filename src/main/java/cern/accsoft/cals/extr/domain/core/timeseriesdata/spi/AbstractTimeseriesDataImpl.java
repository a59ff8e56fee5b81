package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * <p>
 * This is the base abstract class for all TimeSeriesData instances. As the
 * TimeseriesData interface has all the objects of the different data types as
 * member, this abstract class implements all with the exception of
 * getStamp and getFormattedStamp, which are common for all. All these methods
 * throw a NoSuchMethodException, as the value should be pulled from a sub class
 * which matches the type.
 * </p>
 *
 */
public abstract class AbstractTimeseriesDataImpl implements TimeseriesData, Serializable, Cloneable {

    /** Serial version UID for Java serialisation */
    private static final long serialVersionUID = -1161378113961464818L;

    /**
     * Every getter that does not apply to a subclass's data type throws this message, so callers
     * should check getVariableDataType() before asking for a typed value.
     */
    private static final String ERR_MSG = "This method is not supported by this TimeseriesData Class";

    /** the timestamp of the timeseries Data object */
    private Timestamp stamp;

    /**
     * The stamp may be null; getFormattedStamp then returns null instead of formatting.
     */
    public AbstractTimeseriesDataImpl(Timestamp stamp) {
        this.stamp = stamp;
    }

    /**
     * @see TimeseriesData#getNumericStatus()
     */
    @Override
    public String getNumericStatus() throws NoSuchMethodException {
        // The default for every type-specific getter is to throw. Each concrete subclass overrides
        // only the getters that match its own data type.
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getNumericValue()
     * @deprecated The implementations of TimeseriesData have specific classes
     *             for each data type so no BigDecimal values will be returned
     *             anymore
     */
    @Override
    @Deprecated
    public BigDecimal getNumericValue() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getDoubleValue()
     */
    @Override
    public double getDoubleValue() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getLongValue()
     */
    @Override
    public long getLongValue() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getStamp()
     */
    @Override
    public Timestamp getStamp() {
        return this.stamp;
    }

    /**
     * @see TimeseriesData#getVarcharValue()
     */
    @Override
    public String getVarcharValue() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getDestination()
     */
    @Override
    public String getDestination() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getVectorIndexes()
     */
    @Override
    public int[] getVectorIndexes() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getStringValues()
     */
    @Override
    public String[] getStringValues() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getMatrixDoubleValues()
     */
    @Override
    public double[][] getMatrixDoubleValues() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getMatrixLongValues()
     */
    @Override
    public long[][] getMatrixLongValues() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * Index-based getters throw here for every index, including ones outside the range, because
     * the base class holds no values.
     */
    @Override
    public String getStringValueAtIndex(int index) throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getVectorNumericValues()
     * @deprecated The implementations of TimeseriesData have specific classes
     *             for each data type so no BigDecimal values will be returned
     *             anymore
     */
    @Override
    @Deprecated
    public BigDecimal[] getVectorNumericValues() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getDoubleValues()
     */
    @Override
    public double[] getDoubleValues() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getLongValues()
     */
    @Override
    public long[] getLongValues() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getNumericValueAtVectorIndex(int)
     * @deprecated The implementations of TimeseriesData have specific classes
     *             for each data type so no BigDecimal values will be returned
     *             anymore
     */
    @Override
    @Deprecated
    public BigDecimal getNumericValueAtVectorIndex(int index) throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getDoubleValueAtIndex(int)
     */
    @Override
    @Deprecated
    public double getDoubleValueAtIndex(int index) throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getLongValueAtIndex(int)
     */
    @Override
    @Deprecated
    public long getLongValueAtIndex(int index) throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#isSubSet()
     */
    @Override
    public Boolean isSubSet() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * @see TimeseriesData#getVectorNumericIndexes()
     */
    @Override
    public int[] getVectorNumericIndexes() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    /**
     * A null stamp gives null rather than a formatted string, so this call never reaches DateUtils
     * with null.
     */
    @Override
    public String getFormattedStamp(LoggingTimeZone timeZone) {
        return stamp != null ? DateUtils.getFormattedStamp(stamp, timeZone) : null;
    }

    /**
     * Redeclared as abstract so that each subclass must supply its own copy, and the return type
     * is TimeseriesData rather than Object.
     */
    @Override
    public abstract TimeseriesData clone();

    /**
     * The conversions to text, the null checks, alignment and comparison all follow the same rule:
     * they throw unless a subclass overrides them.
     */
    @Override
    public String toStringValue() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    @Override
    public boolean isNullValue() throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    @Override
    public String toStringValue(int index) throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    @Override
    public boolean isNullValue(int index) throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    @Override
    public TimeseriesData alignToTimestamp(Timestamp timestamp) throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

    @Override
    public int compareValueTo(TimeseriesData data) throws NoSuchMethodException {
        throw new NoSuchMethodException(ERR_MSG);
    }

}
