package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.sql.Timestamp;

/**
 * Defines a string timeseries data set to store text variable data; null data is represented by a null string
 */
public class StringData extends AbstractTimeseriesDataImpl {

    /**
     * The serial version UID
     */
    private static final long serialVersionUID = 5084923976432395191L;

    /**
     * Stores the data internally as a string.
     */
    private String value;

    /**
     * Create a string data set with the given stamp<br>
     * 
     * @param stamp - the stamp of this timestamped data set
     * @param value - the stored value
     */
    public StringData(final Timestamp stamp, final String value) {
        super(stamp);
        // A null value is accepted and marks a null entry.
        this.value = value;
    }

    /**
     * Gets the stored string
     */
    @Override
    public String getVarcharValue() {
        return this.value;
    }

    @Override
    public StringData clone() {
        // A new Timestamp is built so the stamp is not shared. The String is immutable, so it is
        // reused without copying.
        return new StringData(new Timestamp(this.getStamp().getTime()), this.value);
    }

    @Override
    public boolean equals(final Object obj) {
        StringData n = null;

        // This rejects null and every non-text data type.
        if (!(obj instanceof StringData)) {

            return false;
        }
        if (super.equals(obj)) {
            n = (StringData) obj;
            // The value comparison is case-sensitive.
            return (this.value == null ? n.value == null : this.value.equals(n.value));
        }
        return false;
    }

    @Override
    public void print(final LoggingTimeZone timezone) {

        // A null value prints as "null".
        System.out.println("\tTimestamp(" + timezone + "): \"" + DateUtils.getFormattedStamp(getStamp(), timezone)
                + "\" Value: " + this.value);
    }

    @Override
    public VariableDataType getVariableDataType() {
        return VariableDataType.TEXT;
    }

    @Override
    public boolean isNullValue() throws NoSuchMethodException {
        // Only null counts as missing, so an empty string is a set value.
        return this.value == null;
    }

    /**
     * Gets a string representation of the stored value
     */
    @Override
    public String toStringValue() throws NoSuchMethodException {
        // A null entry yields null rather than a placeholder text.
        return this.value;
    }

    @Override
    public TimeseriesData alignToTimestamp(final Timestamp timestamp) throws NoSuchMethodException {
        return new StringData(timestamp, this.value);
    }

}
