package cern.accsoft.cals.extr.domain.core.timeseriesdata;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * This interface provides some methods to calculate variable statistics. The implementors probably load the data in a
 * data base and make statistic from the whole data.
 * 
 *
 */
public interface VariableStatistics {

    /**
     * Gets the maximum time stamp of this variable.
     * 
     * @return the maximum time stamp of this variable
     */
    Timestamp getMaxTstamp();

    /**
     * Gets the formatted max time stamp of this variable.
     * 
     * @param loggingTimeZone which time zone to use
     * 
     * @return the formatted max time stamp of this variable
     */
    String getFormattedMaxTstamp(LoggingTimeZone loggingTimeZone);

    /**
     * Gets the formatted min time stamp of this variable.
     * 
     * @param loggingTimeZone which time zone to use
     * 
     * @return the formatted min time stamp of this variable
     */
    String getFormattedMinTstamp(LoggingTimeZone loggingTimeZone);

    /**
     * Gets the minimum time stamp of this variable.
     * 
     * @return the minimum time stamp of this variable
     */
    Timestamp getMinTstamp();

    /**
     * Gets the standard deviation value.
     * 
     * @return the standard deviation value
     */
    BigDecimal getStandardDeviationValue();

    /**
     * Gets the count of values.
     * 
     * @return the count of values
     */
    long getValueCount();

    /**
     * Sets the name of the variable within the interface. This method is intended for persisting the statistical data in
     * database.
     * 
     * @param variableName Name that was/will be used to identify the specific variable
     */
    void setVariableName(String variableName);

    /**
     * Gets the name of the variable the statistics are for.
     * 
     * @return the name of the variable the statistics are for
     */
    String getVariableName();

    /**
     * Gets the maximum numeric value.
     * 
     * @return the maximum numeric value
     */
    BigDecimal getMaxValue();

    /**
     * Gets the minimum numeric value.
     * 
     * @return the minimum numeric value
     */
    BigDecimal getMinValue();

    /**
     * Gets the average numeric value.
     * 
     * @return the average numeric value
     */
    BigDecimal getAvgValue();

    /**
     * Gets the Average frequency (frequency can be undefined for textual variables)
     * 
     * @return the Avg frequency
     */
    double getFrequencyHz();
}
