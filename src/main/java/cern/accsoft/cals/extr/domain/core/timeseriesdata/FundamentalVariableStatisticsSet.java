package cern.accsoft.cals.extr.domain.core.timeseriesdata;

import java.sql.Timestamp;

/**
 * The typical use case for this interface is the time window of values via a fundamental
 * 
 * @see TimeseriesDataSetMetaData
 * @see TimeseriesDataSet
 *
 */
public interface FundamentalVariableStatisticsSet {

    /**
     * the fundamental statistics at the given index
     * 
     * @param index
     * @return
     */
    public FundamentalVariableStatistics getFundamentalStatistics(int index);

    /**
     * Add a statics instance to this set.
     * 
     * @param statistics
     */
    public void addFundamentalVariableStatistics(FundamentalVariableStatistics statistics);

    /**
     * Remove a statics instance to this set.
     * 
     * @param statistics
     */
    public void removeFundamentalVariableStatistics(FundamentalVariableStatistics statistics);

    /**
     * Number fundamentals
     * 
     * @return
     */
    public int size();

    /**
     * min stamp
     *
     * @return
     */
    public Timestamp getMinStamp();

    /**
     * max stamp
     *
     * @return
     */
    public Timestamp getMaxStamp();
    
    /**
     * Appends collection of <code>FundamentalVariableStatistics</code>
     * 
     * @param statisticsSet
     */
    public void append(FundamentalVariableStatisticsSet statisticsSet);

}
