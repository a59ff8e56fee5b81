package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.TimeseriesDataService;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.FundamentalVariableStatisticsSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.MultiColumnTimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.VariableStatisticsSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;

import java.sql.Timestamp;
import java.util.Map;

// Internal extension of the TimeseriesDataService with additional query methods.
interface InternalTimeseriesDataService extends TimeseriesDataService {

    /**
     * Gets the value of the given variable aligned on the timestamps of the given driving time window
     * 
     * @param variable The variable to get the data for
     * @param drivingStartTime The start time of the driving window
     * @param drivingEndTime The end time of the driving window
     * @param variableStartTime The start time for the variable to get the data for
     * @param variableEndTime The end time for the variable to get the data for
     * @return A Time Series Data Set with the data of variable
     */
    TimeseriesDataSet getDataAlignedToTimeWindow(Variable variable, Timestamp drivingStartTime,
            Timestamp drivingEndTime, Timestamp variableStartTime, Timestamp variableEndTime);

    /**
     * Gets the time series data for a variable filtered by its value in a given time window
     * 
     * @param variable The variable
     * @param start The start time
     * @param end The end time
     * @return A TimeseriesDataSet with the data
     */
    TimeseriesDataSet getDataInTimeWindowFiltered(Variable variable, Timestamp start, Timestamp end, Filter filter);

    /**
     * Gets the raw data of the variable in the time window together with the last data prior to the time window
     * within the default interval.
     */
    TimeseriesDataSet getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(Variable variable,
            Timestamp start, Timestamp end);

    /** Gets the data for the variable in the time window at fixed time interval */
    TimeseriesDataSet getDataInFixedIntervalsFiltered(Variable variable, Timestamp start, Timestamp end,
            TimescalingProperties timescalingProperties, Filter filter);

    /**
     * Gets the statistics for a VariableSet over the specified time window. The variables in the set must be as follows
     * <ul>
     * <li>All numeric variables
     * <li>None vector
     * <li>All categorical or non categorical
     * </ul>
     * 
     * @param variables A VariableSet of variables (not fundamentals!)
     */
    VariableStatisticsSet getVariableStatisticsOverTimeWindowFiltered(VariableSet variables, Timestamp startTime,
            Timestamp endTime, Filter filter);

    /**
     * Get the Statistics for the Variables over the window time as {@link VariableStatistics}. The filters are used in
     * an AND-style.
     * 
     * @param variables
     * @param startTime
     * @param endTime
     * @param filterPerVariable
     * @param fundamentalFilter
     */
    VariableStatisticsSet getVariableStatisticsOverTimeWindowFilteredByValuesAndFundamentals(VariableSet variables,
            Timestamp startTime, Timestamp endTime, Map<Variable, Filter> filterPerVariable, Filter fundamentalFilter);

    /**
     * Gets a VariableStatisticsSet over a VariableSet. Specific values can be filtered, for example you want to get only
     * the min/max value for the times defined by a categorical variable that is of value 'True'. No time or
     * destination-based filtering is allowed. Also only the first categorical or non-categorical variable in the
     * VariableSet is allowed to have a categorical or non-categorical filter applied, respectively. A Map is passed to
     * allow for more than one filter to be applied in a get method (other than one filter for a categorical and another
     * for a non-categorical variable).
     * 
     * @param variables VariableSet, all of type numeric scalar and either all categorical or all not categorical
     *            variables
     * @param filterMap Map containing Filter information for first categorical or non-categorical variable for which
     *            information is requested. All variables without Filter information will not be filtered.
     */
    VariableStatisticsSet getVariableStatisticsOverMultipleVariablesInTimeWindowFilteredByValues(
            VariableSet variables, Timestamp startTime, Timestamp endTime, Map<Variable, Filter> filterMap);

    /**
     * Gets the minimum value for the variables in the time window. If several values have the min value, then the first
     * value according to the time is returned
     * 
     * @param variable
     * @param start
     * @param end
     */
    TimeseriesData getDataHavingMinValueInTimeWindow(Variable variable, Timestamp start, Timestamp end);

    /**
     * Gets the data having the max value of the variable in the time window
     * 
     * @param variable The Variable to query
     * @param start The Start Time
     * @param end The end time
     * @return A TimeseriesData object
     */
    @Override
    TimeseriesData getDataHavingMaxValueInTimeWindow(Variable variable, Timestamp start, Timestamp end);

    /**
     * Gets the FundamentalVariableStatistics for a Fundamental Name Pattern, the same as
     * getFundamentalStatisticsOverTimeWindowWithFundamentalNamesLike(String, Timestamp, Timestamp) in
     * TimeseriesDataService.
     * 
     * @param fundamentalNamesLikePattern String
     * @param startTimestamp Timestamp
     * @param endTimestamp Timestamp
     * @return FundamentalVariableStatisticsSet containing all timestamps where supercycle/fundamental starts between
     *         startTimestamp and endTimestamp
     */
    FundamentalVariableStatisticsSet getFundamentalStatisticsOverTimeWindowWithFundamentalNamesLikePattern(
            String fundamentalNamesLikePattern, Timestamp startTimestamp, Timestamp endTimestamp);

    /**
     * Gets the data for the last entry for the provided value prior to a given timestamp, if any is available in the
     * database in the default configured interval
     * 
     * @param variable
     * @param timestamp the timestamp to begin the search before
     * @param filter
     * @return the latest data before timestamp
     */
    TimeseriesData getLastDataPriorToTimestampWithinDefaultIntervalFiltered(Variable variable, Timestamp timestamp,
            Filter filter);

    /**
     * Gets the data for the last entry for the provided value prior to a given timestamp, if any is available in the
     * database in the given interval
     * 
     * @param variable The Variable to query
     * @param timestamp The timestamp to begin the search before
     * @param loggingTimeInterval The interval to search back into the past
     * @param filter
     * @return the latest data before timestamp
     */
    TimeseriesData getLastDataPriorToTimestampWithinUserIntervalFiltered(Variable variable, Timestamp timestamp,
            LoggingTimeInterval loggingTimeInterval, Filter filter);

    /**
     * Gets the data for the most recent value prior to the current server time within the default configured interval
     * 
     * @param variable
     * @param filter
     * @return the most recent data prior to and including SysDate
     */
    TimeseriesData getLastDataPriorToNowWithinDefaultIntervalFiltered(Variable variable, Filter filter);

    /**
     * Gets the next data including a provided timestamp for a single variable.
     * 
     * @param variable
     * @param timestamp
     * @param filter
     * @return the next data point on or after timestamp
     */
    TimeseriesData getNextDataAfterTimestampWithinDefaultIntervalFiltered(Variable variable, Timestamp timestamp,
            Filter filter);

    /**
     * Gets the next data including a provided timestamp for a single variable
     * 
     * @param variable
     * @param timestamp
     * @param loggingTimeInterval the amount of time forward to search after the timestamp
     * @param filter
     * @return the next data on or after timestamp
     */
    TimeseriesData getNextDataAfterTimestampWithinUserIntervalFiltered(Variable variable, Timestamp timestamp,
            LoggingTimeInterval loggingTimeInterval, Filter filter);

    /**
     * This method allow filtering on variable values AND fundamentals.
     * <p>
     * Get time series data for more than one variable in a time window filtered by values. Variable values are filtered
     * using the Filters on a variable basis
     * </p>
     * 
     * @param variables
     * @param start
     * @param end
     * @param filterPerVariable
     */
    MultiColumnTimeseriesDataSet getMultiColumnDataInTimeWindowFilteredByFundamentalsAndValues(VariableSet variables,
            Timestamp start, Timestamp end, Map<Variable, Filter> filterPerVariable,
            VariableSet fundamentalVariables);

    /**
     * Unlike the methods taking a Map of filters, one Filter is passed here for every variable in
     * dataVars.
     */
    MultiColumnTimeseriesDataSet getMultiColumnDataInTimeWindowFiltered(VariableSet dataVars, Timestamp start,
            Timestamp end, Filter filter);

    /**
     * Like getLastDataPriorToTimestampWithinUserIntervalFiltered, a LoggingTimeInterval bounds the
     * search, here backwards from start. keepAllSignals is passed through as given.
     */
    MultiColumnTimeseriesDataSet getMultiColumnDataInTimeWindowOrLastDataPriorToWindowWithinUserInterval(
            VariableSet variables, Timestamp start, Timestamp end, LoggingTimeInterval intervalBeforeStart,
            boolean keepAllSignals);

    /**
     * Same parameters as the method above plus a single Filter for all variables.
     */
    MultiColumnTimeseriesDataSet getMultiColumnDataInTimeWindowOrLastDataPriorToWindowWithinUserIntervalFiltered(
            VariableSet variables, Timestamp start, Timestamp end, LoggingTimeInterval intervalBeforeStart,
            boolean keepAllSignals, Filter filter);

    /**
     * Multi-variable form of getDataInFixedIntervalsFiltered; timescalingProperties sets the
     * interval grid for every variable alike.
     */
    MultiColumnTimeseriesDataSet getMultiColumnDataInFixedIntervalsFiltered(VariableSet variables, Timestamp start,
            Timestamp end, TimescalingProperties timescalingProperties, Filter filter);

    /**
     * Returns a MultiColumnTimeseriesDataSet. Allows multiple columns to be returned, but currently only allows one
     * driving variable. The VariableSet passed in should not contain any of the following variable types: FUNDAMENTAL,
     * VECTOR_NUMERIC, or VECTOR_STRING. Values for column 1 to n will be filtered using Filters. A row will be included
     * in the result set only if there is at least one value not null for all of the row values: this means that for
     * example if column 1 has a null value for time t and a null value for time t+1, and variable 2 has a null value
     * for time t and a non null value for t+1 both rows (for t and t+1) will be included in the result set. However,
     * time t (of course) will have a null value for column 1, and non null for column 2. Filters are applied using an AND
     * condition for all of the signals in the VariableSet.
     * 
     * @param variables VariableSet containing driving variable at first index
     * @param startTime
     * @param endTime
     * @param filterPerVariable Map containing Filter information for every variable for which data is required. All
     *            variables
     *            without Filter information will be filtered using a StatisticsFilter that excludes NULL and -1 DVALUES.
     */
    MultiColumnTimeseriesDataSet getMultiColumnDataFiltered(VariableSet variables, Timestamp startTime,
            Timestamp endTime, Map<Variable, Filter> filterPerVariable);
}
