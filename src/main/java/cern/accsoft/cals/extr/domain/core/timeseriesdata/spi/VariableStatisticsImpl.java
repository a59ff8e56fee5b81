package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.VariableStatistics;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Timestamp;

/**
 * <p>
 * Implementation of the VariableStatistics for all the non vector types.
 * </p>
 * 
 */
public class VariableStatisticsImpl implements VariableStatistics, Serializable {

    private static final long serialVersionUID = 1874270701960649777L;

    /**
     * The timestamp of the latest value for the given variable.
     */
    private Timestamp maxTstamp;

    /**
     * The timestamp of the earliest value for the given variable.
     */
    private Timestamp minTstamp;

    /**
     * The number of values within the time window for the given variable.
     */
    private long valueCount;

    /**
     * The name of the variable.
     */
    private String variableName;

    /**
     * The maximum value of the numeric series.
     */
    private BigDecimal maxValue;

    /**
     * The minimum value of the numeric series.
     */
    private BigDecimal minValue;
    
    /**
     * The average value of the numeric series.
     */
    private BigDecimal avgValue;
    
    /**
     * The standard deviation value of the numeric series.
     */
    private BigDecimal stddevValue;

    /**
     * Public constructor.
     * <p>
     * The average and standard deviation values are rounded to the larger precision of the minimum and maximum values.
     * </p>
     *
     * @param maxTstamp
     *            The timestamp of the latest value for the given variable.
     * @param minTstamp
     *            The timestamp of the earliest value for the given variable.
     * @param valueCount
     *            The number of values within the time window for the given variable.
     * @param maxValue
     *            The maximum value of the numeric series.
     * @param minValue
     *            The minimum value of the numeric series.
     * @param avgValue
     *            The average value of the numeric series.
     * @param stddevValue
     *            The standard deviation value of the numeric series.
     */
    public VariableStatisticsImpl(Timestamp maxTstamp, Timestamp minTstamp, long valueCount, BigDecimal maxValue,
            BigDecimal minValue, BigDecimal avgValue, BigDecimal stddevValue) {
        this.maxTstamp = maxTstamp;
        this.minTstamp = minTstamp;
        this.valueCount = valueCount;
        this.maxValue = maxValue;
        this.minValue = minValue;
        // Rounds to as many significant digits as the longer of min and max. For example, min 1.5
        // has precision 2 and max 12.25 has precision 4, so an average of 6.83333 becomes 6.833.
        // minValue and maxValue must be non-null whenever avgValue or stddevValue is given, or
        // this throws NullPointerException.
        this.avgValue = avgValue != null ? avgValue.round(new MathContext(Math.max(minValue.precision(),maxValue.precision()))) : null;
        this.stddevValue = stddevValue != null ? stddevValue.round(new MathContext(Math.max(minValue.precision(),maxValue.precision()))) : null;
    }

    @Override
    public Timestamp getMaxTstamp() {
        return maxTstamp;
    }

    @Override
    public Timestamp getMinTstamp() {
        return minTstamp;
    }

    @Override
    public long getValueCount() {
        return valueCount;
    }

    @Override
    public void setVariableName(String name) {
        this.variableName = name;
    }

    @Override
    public String getVariableName() {
        return variableName;
    }

    @Override
    public BigDecimal getMaxValue() {
        return maxValue;
    }

    @Override
    public BigDecimal getMinValue() {
        return minValue;
    }
    
    public void setMaxTstamp(Timestamp maxTstamp) {
        this.maxTstamp = maxTstamp;
    }

    public void setMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinTstamp(Timestamp minTstamp) {
        this.minTstamp = minTstamp;
    }

    public void setMinValue(BigDecimal minValue) {
        this.minValue = minValue;
    }

    public void setValueCount(long valueCount) {
        this.valueCount = valueCount;
    }

    @Override
    public BigDecimal getAvgValue() {
        return avgValue;
    }
    
    /**
     * Stores the value as given, without the rounding the constructor applies.
     */
    public void setAvgValue(BigDecimal avgValue) {
        this.avgValue = avgValue;
    }

    @Override
    public BigDecimal getStandardDeviationValue() {
        return stddevValue;
    }
    
    /**
     * Stores the value as given, without the rounding the constructor applies.
     */
    public void setStandardDeviationValue(BigDecimal stddevValue) {
        this.stddevValue = stddevValue;
    }

    @Override
    public String getFormattedMaxTstamp(LoggingTimeZone timeZone) {
        // A null stamp gives null rather than a formatted string.
        return maxTstamp != null ? DateUtils.getFormattedStamp(this.maxTstamp, timeZone) : null;
    }

    @Override
    public String getFormattedMinTstamp(LoggingTimeZone timeZone) {
        return minTstamp != null ? DateUtils.getFormattedStamp(this.minTstamp, timeZone) : null;
    }

    /**
     * The time window is rounded up to whole seconds.
     */
    @Override
    public double getFrequencyHz() {
        // Example: 10 values with stamps 2.5 s apart give ceil(2.5) = 3, so about 3.33 Hz. Equal
        // stamps divide by zero: this gives Infinity, or NaN when the count is 0. A null minTstamp
        // gives NaN.
        return minTstamp != null ? valueCount / Math.ceil((maxTstamp.getTime() - minTstamp.getTime()) / 1000.0) : Double.NaN;
    }
}
