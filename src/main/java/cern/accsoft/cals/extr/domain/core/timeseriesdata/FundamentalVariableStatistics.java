package cern.accsoft.cals.extr.domain.core.timeseriesdata;

import java.sql.Timestamp;

/**
 * The typical use case for this interface is the statistics util on a timeWindowOfValuesQuery
 *
 */
public interface FundamentalVariableStatistics {

    /**
     * The fundamental associated to the statics
     * 
     * @return
     */
    public String getFundamentalName();

    /**
     * The destination associated with the fundamental variable
     * 
     * @return
     */
    public String getDestination();

    /**
     * The number of cycles when the fundamental existed
     * 
     * @return
     */
    public int getOccurrences();

    /**
     * Summation of all the cycles duration when the fundamental was present
     * 
     * @return the duration in seconds
     */
    public float getDuration();

    /**
     * The time of the first occurrence of the fundamental
     * 
     * @return
     */
    public Timestamp getMinTime();

    /**
     * The time of the last occurrence of the fundamental
     * 
     * @return
     */
    public Timestamp getMaxTime();

}
