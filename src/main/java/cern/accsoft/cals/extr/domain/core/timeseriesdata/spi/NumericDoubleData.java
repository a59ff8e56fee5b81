package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.util.NumericUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Numeric timeseries data whose value is stored internally as a double.
 */
public class NumericDoubleData extends NumericData {

    /**
     * The serial version UID
     */
    private static final long serialVersionUID = 8090057749273922119L;

    /**
     * Stores the data internally as a double; NaN represents a null value.
     */
    private double doubleValue;

    /**
     * Create a numeric data with the given stamp<br>
     * 
     * @param stamp - the stamp of this timestamped data set
     * @param value - the stored value
     */
    public NumericDoubleData(final Timestamp stamp, final double value) {
        super(stamp);
        this.doubleValue = value;
    }

    /**
     * Gets the stored numeric as a BigDecimal number. REM: it keeps the null as 'null' in the object representation.
     * Should be better to use the getDoubleValue() and check on 'Double.NaN'.
     */
    @Override
    @Deprecated
    public BigDecimal getNumericValue() {
        // NaN maps to a null BigDecimal. Other values keep the exact binary expansion of the
        // double, so 0.1 becomes 0.1000000000000000055511151231257827... rather than 0.1.
        return !Double.isNaN(this.getDoubleValue()) ? new BigDecimal(this.getDoubleValue()) : null;
    }

    /**
     * Gets the double value of the stored numeric. Null is represented with the Double.NaN value.
     */
    @Override
    public double getDoubleValue() {
        return this.doubleValue;
    }

    /**
     * Gets the long value of the stored numeric, converted from the double value.
     */
    @Override
    public long getLongValue() {
        // The conversion, including how NaN and out-of-range values are mapped, is left to
        // NumericUtils.
        return NumericUtils.convertDoubleToLongSafely(this.doubleValue);
    }

    /**
     * Clones itself
     * 
     * @return the clone
     */
    @Override
    public NumericDoubleData clone() {
        // A new Timestamp is built from the millisecond time so the clone does not share the
        // mutable stamp. Precision finer than a millisecond is not carried over.
        return new NumericDoubleData(new Timestamp(this.getStamp().getTime()), this.getDoubleValue());
    }

    /**
     * Compares to other timeseries data for equality
     * 
     * @param obj- the object to compare with
     */
    @Override
    public boolean equals(final Object obj) {
        NumericDoubleData n = null;

        // This also rejects null and every other NumericData subclass, so a NumericLongData
        // holding 5 never equals a NumericDoubleData holding 5.0.
        if (!(obj instanceof NumericDoubleData)) {

            return false;
        }
        // Base-class equality must hold before the values are compared.
        if (super.equals(obj)) {
            n = (NumericDoubleData) obj;

            if (this.doubleValue == n.doubleValue || (Double.isNaN(this.doubleValue) && Double.isNaN(n.doubleValue))) {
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
        return String.valueOf(NumericUtils.convertDoubleToStringEfficiently(this.getDoubleValue()));
    }

    /**
     * This class in implementation uses a NaN as NULL value so this method checks the double value for Double.NaN
     */
    @Override
    public boolean isNullValue() {
        return Double.isNaN(this.doubleValue);
    }

    /**
     * Return a copy of this timeseries data whose timestamp has been modified according to the parameter
     */
    @Override
    public TimeseriesData alignToTimestamp(final Timestamp timestamp) throws NoSuchMethodException {
        // The given timestamp is stored as passed, not copied.
        return new NumericDoubleData(timestamp, this.doubleValue);
    }

    /**
     * Compare this timeseries data value to another timeseries data by comparing their double values. If they have
     * different class a <code>NoSuchMethodException</code> is raised.
     */
    @Override
    public int compareValueTo(final TimeseriesData data) throws NoSuchMethodException {
        if (!(data instanceof NumericDoubleData)) {
            throw new NoSuchMethodException("Cannot compare different classes");
        }

        return Double.compare(this.doubleValue, data.getDoubleValue());
    }
}
