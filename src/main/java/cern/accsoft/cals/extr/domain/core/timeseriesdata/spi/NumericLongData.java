package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.util.NumericUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Numeric timeseries data whose value is stored internally as a long.
 */
public class NumericLongData extends NumericData {

    /**
     * The serial version UID
     */
    private static final long serialVersionUID = 8090057749273922119L;

    /**
     * Stores the data internally, as an unboxed long number.
     */
    private long longValue;

    /**
     * Create a numeric long data with the given stamp<br>
     * 
     * @param stamp - the stamp of this timestamped data set
     * @param value - the stored value
     */
    public NumericLongData(final Timestamp stamp, final long value) {
        super(stamp);
        this.longValue = value;
    }

    /**
     * Gets the stored numeric as a BigDecimal number.
     */
    @Override
    @Deprecated
    public BigDecimal getNumericValue() {
        // The result is never null, because a long has no null representation in this class.
        return new BigDecimal(this.longValue);
    }

    /**
     * Gets the double value of the stored numeric, converted from the long value.
     */
    @Override
    public double getDoubleValue() {
        // Doubles hold integers exactly only up to 2^53, so larger longs such as 2^53 + 1 may not
        // convert exactly.
        return NumericUtils.convertLongToDoubleSafely(this.longValue);
    }

    /**
     * Gets the long value of the stored numeric.
     */
    @Override
    public long getLongValue() {
        return this.longValue;
    }

    /**
     * Clones itself
     * 
     * @return the clone
     */
    @Override
    public NumericLongData clone() {
        // A new Timestamp is built from the millisecond time so the clone does not share the
        // mutable stamp.
        return new NumericLongData(new Timestamp(this.getStamp().getTime()), this.getLongValue());
    }

    /**
     * Compares to other timeseries data for equality
     * 
     * @param obj- the object to compare with
     */
    @Override
    public boolean equals(final Object obj) {
        NumericLongData n = null;

        // This rejects null and NumericDoubleData, even when the latter holds the same number.
        if (!(obj instanceof NumericLongData)) {

            return false;
        }
        if (super.equals(obj)) {
            n = (NumericLongData) obj;

            if (this.longValue == n.longValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets a string representation of the stored value
     */
    @Override
    public String toStringValue() {
        return String.valueOf(this.longValue);
    }

    /**
     * Every long, including 0, counts as a set value, because this class has no null
     * representation.
     */
    @Override
    public boolean isNullValue() {
        return false;
    }

    /**
     * Return a copy of this timeseries data whose timestamp has been modified according to the parameter
     */
    @Override
    public TimeseriesData alignToTimestamp(final Timestamp timestamp) throws NoSuchMethodException {
        // The given timestamp is stored as passed, not copied.
        return new NumericLongData(timestamp, this.longValue);
    }

    /**
     * Compare this timeseries data value to another timeseries data by comparing their long values. If they have
     * different class a <code>NoSuchMethodException</code> is raised.
     */
    @Override
    public int compareValueTo(final TimeseriesData data) throws NoSuchMethodException {
        if (!(data instanceof NumericLongData)) {
            throw new NoSuchMethodException("Cannot compare different classes");
        }

        return Long.compare(this.longValue, data.getLongValue());
    }

}
