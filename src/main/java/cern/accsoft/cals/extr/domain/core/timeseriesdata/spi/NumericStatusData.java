package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.util.DateUtils;
import cern.accsoft.cals.extr.domain.util.NumericUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Represents time series data with an attached status, for variables whose datatype is
 * VariableDataType.NUMERIC_STATUS. A null numeric value is represented as Double.NaN.
 *
 */
public class NumericStatusData extends AbstractTimeseriesDataImpl {

    /**
     * The serial version UID
     */
    private static final long serialVersionUID = 4604216060420219106L;

    /**
     * The numeric value; Double.NaN represents a null value.
     */
    private double value;

    /**
     * The status.
     */
    private String status;

    /**
     * Create a numeric status data with the value, status and the provided stamp<br>
     * 
     * @param stamp - the stamp of this timestamped data set
     * @param value - the value, null is stored as Double.NaN
     * @param status - the status
     */
    @Deprecated
    public NumericStatusData(final Timestamp stamp, final BigDecimal value, final String status) {
        super(stamp);
        // A null BigDecimal is stored as NaN, which getNumericValue turns back into null. A
        // non-null value goes through doubleValue, so digits beyond double precision are lost.
        this.value = value != null ? value.doubleValue() : Double.NaN;
        this.status = status;
    }

    /**
     * A NaN passed here is treated as a null value. The status is stored as given, and neither
     * constructor checks it.
     */
    public NumericStatusData(final Timestamp stamp, final double value, final String status) {
        super(stamp);
        this.value = value;
        this.status = status;
    }

    /**
     * The status is returned exactly as stored.
     */
    @Override
    public String getNumericStatus() {
        return this.status;
    }

    /**
     * Gets the BigDecimal value of the double numeric value
     */
    @Override
    @Deprecated
    public BigDecimal getNumericValue() {
        // NaN maps back to null. Other values keep the exact binary expansion of the double, not
        // the decimal that was passed in.
        return !Double.isNaN(this.value) ? new BigDecimal(this.value) : null;
    }

    /**
     * Gets the double value
     */
    @Override
    public double getDoubleValue() {
        return this.value;
    }

    /**
     * Gets the long value of the stored numeric, converted from the double value.
     */
    @Override
    public long getLongValue() {
        // The conversion, including how NaN and out-of-range values are mapped, is left to
        // NumericUtils.
        return NumericUtils.convertDoubleToLongSafely(this.value);
    }

    /**
     * Clones itself
     * 
     * @return the clone
     */
    @Override
    public NumericStatusData clone() {
        // A new Timestamp is built so the stamp is not shared. The status String is immutable, so
        // it is reused without copying.
        return new NumericStatusData(new Timestamp(this.getStamp().getTime()), this.value, this.status);
    }

    /**
     * Compares to other timeseries data for equality
     * 
     * @param obj- the object to compare with
     */
    @Override
    public boolean equals(final Object obj) {
        NumericStatusData ns = null;

        // This rejects null and other TimeseriesData types, including NumericDoubleData.
        if (!(obj instanceof NumericStatusData)) {

            return false;
        }
        if (super.equals(obj)) {
            ns = (NumericStatusData) obj;

            // Both the value and the status must match, and the status comparison is
            // case-sensitive.
            if ((this.value == ns.value || (Double.isNaN(this.value) && Double.isNaN(ns.value)))
                    && this.status.equals(ns.status)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Print to standard output!
     * 
     * @param timezone: the timezone used for the presentation of the timestamp.
     */
    @Override
    public void print(final LoggingTimeZone timezone) {

        // This prints the raw double, so a null value appears as "NaN" here instead of going
        // through toStringValue.
        System.out.println("\tTimestamp(" + timezone + "): \"" + DateUtils.getFormattedStamp(getStamp(), timezone)
                + "\" Value: " + this.value + " Status: " + this.status);
    }

    /**
     * Gets the stored data type
     * 
     * @return the variable data type stored in this timeseries data set
     */
    @Override
    public VariableDataType getVariableDataType() {
        // This is fixed to NUMERIC_STATUS because the class extends the base directly rather than
        // NumericData.
        return VariableDataType.NUMERIC_STATUS;
    }

    /**
     * Gets a string representation of the value
     */
    @Override
    public String toStringValue() {
        return NumericUtils.convertDoubleToStringEfficiently(this.value);
    }

    /**
     * Checks if the contained value is 'null' (not set)
     */
    @Override
    public boolean isNullValue() {
        return Double.isNaN(this.value);
    }

    /**
     * Return a copy of this timeseries data whose timestamp has been modified according to the parameter
     */
    @Override
    public TimeseriesData alignToTimestamp(final Timestamp timestamp) throws NoSuchMethodException {
        // The given timestamp is stored as passed, not copied, and the status is kept.
        return new NumericStatusData(timestamp, this.value, this.status);
    }

    /**
     * Compare this timeseries data value to another timeseries data using Double.compare. If they have
     * different class a <code>NoSuchMethodException</code> is raised.
     */
    @Override
    public int compareValueTo(final TimeseriesData data) throws NoSuchMethodException {
        if (!(data instanceof NumericStatusData)) {
            throw new NoSuchMethodException("Cannot compare different classes");
        }

        return Double.compare(this.value, data.getDoubleValue());
    }
}
