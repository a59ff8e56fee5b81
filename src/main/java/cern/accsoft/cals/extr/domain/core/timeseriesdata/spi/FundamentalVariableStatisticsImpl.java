package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.FundamentalVariableStatistics;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 
 * <p>
 * This class is the default implementation of the FundamentalVariableStatistics
 * interface. An instance of this class represents a row of fundamental
 * statistics.
 * </p>
 *
 */
public class FundamentalVariableStatisticsImpl implements FundamentalVariableStatistics, Serializable {

    /** UID for Java serialisation */
    private static final long serialVersionUID = -6512027857257312070L;

    /** The name of the fundamental, on which these statistics are valid */
    String fundamentalName;

    /**
     * The destination (analog to the destination field of the FundamentalData)
     */
    String destination;

    /** the occurrences for this entry */
    int occurrences;

    /** the duration for this entry */
    float duration;

    /** the minimum timestamp where the fundamental state occurred */
    Timestamp minTime;

    /** the maximum timestamp where the fundamental state occurred */
    Timestamp maxTime;

    /**
     * Creates a new instance of FundamentalVariableStatisticsImpl and sets all
     * the class fields with the passed parameters.
     */
    public FundamentalVariableStatisticsImpl(String name, String destination, int occurrences, float duration, Timestamp minTime,
            Timestamp maxTime) {
        // The Timestamps are stored as given, not copied. java.sql.Timestamp is mutable, so a
        // caller that changes minTime or maxTime afterwards also changes this entry.
        this.fundamentalName = name;
        this.destination = destination;
        this.occurrences = occurrences;
        this.duration = duration;
        this.minTime = minTime;
        this.maxTime = maxTime;
    }

    /**
     * @see FundamentalVariableStatistics#getDestination()
     */
    @Override
    public String getDestination() {
        return this.destination;
    }

    /**
     * @see FundamentalVariableStatistics#getDuration()
     */
    @Override
    public float getDuration() {
        return this.duration;
    }

    /**
     * @see FundamentalVariableStatistics#getFundamentalName()
     */
    @Override
    public String getFundamentalName() {
        return this.fundamentalName;
    }

    /**
     * @see FundamentalVariableStatistics#getOccurrences()
     */
    @Override
    public int getOccurrences() {
        return this.occurrences;
    }

    /**
     * @see FundamentalVariableStatistics#getMinTime()
     */
    @Override
    public Timestamp getMinTime() {
        // This returns the stored instance, so changes made by the caller are visible here.
        return this.minTime;
    }

    /**
     * @see FundamentalVariableStatistics#getMaxTime()
     */
    @Override
    public Timestamp getMaxTime() {
        return this.maxTime;
    }
}
