package cern.accsoft.cals.extr.client.service;

import cern.accsoft.cals.extr.domain.core.ClientSelectionDataCriteria;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.ScaleAlgorithm;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.MultiColumnTimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.VariableStatisticsSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.AbstractVariableValueFilterProperties;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.DataDistributionBinSet;

import java.sql.Timestamp;
import java.util.List;

/**
 * ServiceBuilder.createTimeseriesService loads service.internal.InternalTimeseriesDataServiceImpl
 * by name and calls its constructor (DerivationSelection, Timestamp, RequestInfo). The derivation
 * and correction time are fixed per instance, so a different correction needs a new service. The
 * builder then calls setMetaDataService, which must be public, and setFillService, which must be
 * declared on the implementation class itself.
 */
public interface TimeseriesDataService {

	TimeseriesDataSet getDataForMultipleVariablesAggregatedInFixedIntervals(
			VariableSet variables, Timestamp startTime, Timestamp endTime,
			TimescalingProperties scalingProperties);

	/**
	 * Will return data for the given variable aligned to the timestamps of the given data set.
	 */
	TimeseriesDataSet getDataAlignedToTimestamps(Variable variable, TimeseriesDataSet timestamps);

	MultiColumnTimeseriesDataSet getMultiColumnDataInFixedIntervals(VariableSet variables, Timestamp startTime, Timestamp endTime,
		TimescalingProperties scalingProperties);

	MultiColumnTimeseriesDataSet getMultiColumnDataAlignedToTimestamps(VariableSet variables, TimeseriesDataSet timestamps);

	MultiColumnTimeseriesDataSet getMultiColumnDataInTimeWindow(VariableSet variables, Timestamp startTime, Timestamp endTime);


	/** 
	 * Method returns the distribution of the values acquired for the given variable in the specified
	 * time window.
	 */
	TimeseriesDataSet getDataDistribution(Variable variable, Timestamp start,
		Timestamp end);

	/**
	 * Method returns the distribution of the values acquired for the given variable in the specified
	 * time window, in the given number of bins.
	 */
	DataDistributionBinSet getDataDistributionInTimewindowForBinsNumber(Variable variable, Timestamp start, Timestamp end, int binsNumber);

	/**
	 * Will return a set containing statistic data for the variables in the argument variable set for the given timespan.
	 */
	VariableStatisticsSet getVariableStatisticsOverMultipleVariablesInTimeWindow(VariableSet variables, Timestamp startTime,
			Timestamp endTime);
	
	VariableStatisticsSet getVariableStatisticsOverTimeWindowFilteredByFundamentals(VariableSet variables,Timestamp startTime,
			Timestamp endTime, VariableSet fundamental);

	/**
	 * @return the data entry in this variable having the max. value.
	 */
	TimeseriesData getDataHavingMaxValueInTimeWindow(
			Variable variable, Timestamp startTime, Timestamp endTime);
	
	/**
	 * Method to access element value data for a vector-numeric variable, restricted to the given vector indices.
	 */
	TimeseriesDataSet getVectornumericDataInTimeWindowFilteredByVectorIndices(Variable variable, Timestamp startTime, Timestamp endTime, int[] vectorIndeces);

	/**
	 * Method retrieves the last data for the given variable prior to the given 
	 * reference time, within the default interval.
	 * @param startTimestamp time of reference
	 */
	TimeseriesData getLastDataPriorToTimestampWithinDefaultInterval(Variable variable, Timestamp startTimestamp);

	/**
	 * Method retrieves the last data for the given variable prior to the given 
	 * reference time, within the given interval.
	 * @param startTimestamp time of reference
	 * @param interval a custom {@link LoggingTimeInterval}
	 */
	TimeseriesData getLastDataPriorToTimestampWithinUserInterval(Variable variable, Timestamp startTimestamp, LoggingTimeInterval interval);


	/**
	 * Method returns data points for the given variable contained in the specified time-window, as well as the
	 * last data prior to the time-window within the default interval.
	 */
	TimeseriesDataSet getDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(
			Variable variable, Timestamp startTimestamp, Timestamp endTimestamp);


	/**
	 * Method returns data points for the given variable contained in the specified time-window, or the
	 * last data prior to the time-window within the given interval.
	 *
	 * @param startTimestamp
	 * @param endTimestamp
	 * @param timeInterval
	 */
	TimeseriesDataSet getDataInTimeWindowOrLastDataPriorToWindowWithinUserInterval(
			Variable variable, Timestamp startTimestamp, Timestamp endTimestamp, LoggingTimeInterval timeInterval);

	/**
	 * Method will return the last data item from the given variable prior to now, within the default interval.
	 * 
	 * @param variable
	 */
	TimeseriesData getLastDataPriorToNowWithinDefaultInterval(Variable variable);


	/**
	 * Method will return the last data item from the given variable prior to now, within
	 * a user-defined time-interval.
	 * 
	 * @param variable
	 * @param userDefinedInterval a {@link LoggingTimeInterval}
 	 */
	TimeseriesData getLastDataPriorToNowWithinUserInterval(Variable variable, LoggingTimeInterval userDefinedInterval);

	/**
	 * Method will return the first data item for the given variable following the given time-stamp,
	 * within the default interval.
	 * 
	 * @param variable
	 * @param timestamp reference time ("left border")
	 */
	TimeseriesData getNextDataAfterTimestampWithinDefaultInterval(Variable variable, Timestamp timestamp);

	/**
	 * Method will return the first data item for the given variable following the given time-stamp, within
	 * a user-defined time-interval.
	 *
	 * @param variable
	 * @param timestamp reference
	 * @param userInterval a {@link LoggingTimeInterval}
 	 */
	TimeseriesData getNextDataAfterTimestampWithinUserInterval(Variable variable, Timestamp timestamp, LoggingTimeInterval userInterval);

	/** Will return scaled timeseries data for one variable */
	TimeseriesData getDataForVariableAggregated(Variable variable, Timestamp startTime, Timestamp endTime, ScaleAlgorithm scaleAlgorithm);

	/**
	 * Method will return data for the given variable in the specified time window, filtered by the
	 * given fundamentals.
	 *
	 * @param fundamentals a VariableSet specifying which fundamentals to apply.
 	 */
	TimeseriesDataSet getDataInTimeWindowFilteredByFundamentals(Variable variable, Timestamp startTime, Timestamp endTime, VariableSet fundamentals);

	/** Will return timeseries data for one variable in the specified time window. */
	TimeseriesDataSet getDataInTimeWindow(Variable variable, Timestamp startTime, Timestamp endTime);

	/** Same as above, but filters values of the given variable */
	@Deprecated
	TimeseriesDataSet getDataInTimeWindowFilteredByValues(Variable variable, Timestamp startTime, Timestamp endTime, AbstractVariableValueFilterProperties<?> valueFilterProperties);


	/** Will return data in the time window or the last data prior to the window within the default interval. */
	TimeseriesDataSet getDataInTimeWindowOrLastDataPriorToWindowWithinDefaultInterval(Variable variable, Timestamp startTimestamp, Timestamp endTimestamp);

	/** Same as {@link #getDataInTimeWindowOrLastDataPriorToWindowWithinUserInterval(Variable, Timestamp, Timestamp,
	 * LoggingTimeInterval)} with the given value filter applied.
	 **/
	TimeseriesDataSet getDataInTimeWindowOrLastDataPriorToWindowWithinUserIntervalFiltered(Variable variable, Timestamp startTime,
			Timestamp endTime, LoggingTimeInterval interval, Filter filter);

	/** Same as method {@link #getDataInTimeWindowFilteredByValues(Variable, Timestamp, Timestamp,
	 *  AbstractVariableValueFilterProperties)} but takes a Filter object */
	TimeseriesDataSet getDataInTimeWindowFilteredByValues(Variable variable, Timestamp startTime, Timestamp endTime,
		Filter filter);

	/** Will return timeseries data for one variable, filtered by the given timestamps.
	 * @param variable
	 * @param filterTimestamps
	 */
	TimeseriesDataSet getDataFilteredByTimestamps(Variable variable, List<Timestamp> filterTimestamps);

	/**
	 * Will aggregate data in the time window based on the {@link TimescalingProperties} given.
	 */
	TimeseriesDataSet getDataInFixedIntervals(Variable variable, Timestamp startTime, Timestamp endTime, TimescalingProperties scalingProperties);


	/**
	 * Will estimate the JVM heap size needed for the data of the given variable with the supplied parameters.
	 **/
	double getJVMHeapSizeEstimationForDataInTimeWindow(Variable variable, Timestamp startTime, Timestamp endTime,
													   VariableSet fundamentals, TimescalingProperties pixelPerThinkTimescalingProperties);

	/**
	 * Will return the maximum vector element count for the variable in the given time window.
	 * @param variable
	 * @param startTime
	 * @param endTime
	 */
	int getMaxVectornumericElementCountInTimeWindow(Variable variable, Timestamp startTime, Timestamp endTime);

	/**
	 * Overloaded below with an extra ClientSelectionDataCriteria. The two forms differ in argument
	 * count, so a null criteria still resolves to the three-argument form.
	 */
	List<TimeseriesDataSet> getDataForSnapshot(String user, String snapshotName);


	/**
	 * Same as {@link #getDataForSnapshot(String, String)} but with the given selection criteria
	 */
	List<TimeseriesDataSet> getDataForSnapshot(String user, String snapshotName,
			ClientSelectionDataCriteria filterCriteria);


	/**
	 * Method will return data points for the fundamental variables matching the name pattern in the specified time range.
	 * @param namePattern a "like" pattern
	 */
	TimeseriesDataSet getFundamentalDataInTimeWindowWithFundamentalNamesLikePattern(String namePattern,
			Timestamp startTimeWindow, Timestamp endTimeWindow);
}
