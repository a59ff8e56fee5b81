package cern.accsoft.cals.extr.domain.core.timeseriesdata;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericLongData;
import cern.accsoft.cals.extr.domain.util.TimeseriesAccessConstants;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Factory class for creating <code>TimeseriesData</code> instances.
 *
 */
@SuppressWarnings("PMD.AbstractClassWithoutAnyMethod")
public class TimeseriesDataFactory {

    /**
     * Builds <code>NumericData</code> based on provided <code>type</code> parameter.
     * 
     * @param stamp
     *            - time of collected value
     * @param value
     *            - value to be packed in the object
     * @param type
     *            - <code>type</code> of background <code>NumericData</code> object
     * @return <code>NumericData</code> instance
     * 
     * @throws SQLException
     *             is thrown in case provided type is not <code>long</code> or <code>double</code>.
     */
    public static NumericData getNumericDataBasedOnType(final Timestamp stamp, final BigDecimal value,
            final Class<?> type) throws SQLException {

        final NumericData result;

        // Only the primitive class objects match here; the boxed Long.class or Double.class fall
        // through to the exception.
        if (type.equals(long.class)) {
            // A null value becomes Long.MIN_VALUE, the mark for a missing long; a fractional value
            // is truncated toward zero, e.g. 2.9 becomes 2.
            result = new NumericLongData(stamp, value != null ? value.longValue() : Long.MIN_VALUE);
        } else if (type.equals(double.class)) {
            // A null value becomes NaN, so a missing reading still yields an entry instead of
            // failing.
            result = new NumericDoubleData(stamp, value != null ? value.doubleValue() : Double.NaN);
        } else {
            // The same shared exception instance is thrown for every unsupported type.
            throw TimeseriesAccessConstants.VARIABLE_TYPE_EXCEPTION;
        }

        return result;
    }
}
