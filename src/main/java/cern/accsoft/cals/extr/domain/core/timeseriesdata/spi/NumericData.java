package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Defines a numeric timeseries data set to store numeric variable data
 *
 */
public abstract class NumericData extends AbstractTimeseriesDataImpl {

    /**
     * The serial version UID
     */
    private static final long serialVersionUID = -1464677616684724560L;

    /**
     * The data type for this timeseries data set is numeric
     */
    private static final VariableDataType VARIABLE_DATA_TYPE = VariableDataType.NUMERIC;

    /**
     * Create a numeric data with the given stamp.
     */
    protected NumericData(final Timestamp stamp) {
        // The stamp is stored by the base class, so subclasses only supply and hold the value.
        super(stamp);
    }

    /**
     * Gets the numeric value as BigDecimal. The null is represented as a 'null' object. If the numeric value is needed
     * use getDoubleValue and Double.isNaN to check if the value is 'null'.
     * 
     * @deprecated use getDoubleValue instead
     */
    @Override
    @Deprecated
    public abstract BigDecimal getNumericValue();

    /**
     * Gets the double value. The null values are represented with the Double.NaN value.
     */
    @Override
    public abstract double getDoubleValue();

    /**
     * Gets the long value.
     */
    @Override
    public abstract long getLongValue();

    /**
     * Print to standard output!
     * 
     * @param timezone: the timezone used for the presentation of the timestamp.
     */
    @Override
    public void print(final LoggingTimeZone timezone) {

        // The value text comes from each subclass's toStringValue, so each storage type decides
        // how its value and its null are formatted.
        System.out.println("\tTimestamp(" + timezone + "): \"" + DateUtils.getFormattedStamp(getStamp(), timezone)
                + "\" Value: " + this.toStringValue());
    }

    /**
     * Gets the stored data type.
     * 
     * @return the variable data type stored in this timeseries data set
     */
    @Override
    public VariableDataType getVariableDataType() {
        // This type is shared by every subclass whether the value is held as a double or a long,
        // so callers cannot tell the storage from the data type.
        return VARIABLE_DATA_TYPE;
    }

    /**
     * Gets a string representation of the value
     */
    @Override
    public abstract String toStringValue();

    /**
     * Checks if value stored for this timestamp is 'null' (not set)
     */
    @Override
    public abstract boolean isNullValue();
}
