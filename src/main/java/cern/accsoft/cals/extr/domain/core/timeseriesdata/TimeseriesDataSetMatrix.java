package cern.accsoft.cals.extr.domain.core.timeseriesdata;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * This Interface defines a data matrix. It is possible to allocate in this matrix the different {@link TimeseriesData}
 * loaded from one logging timeseries.
 * 
 *
 */
public interface TimeseriesDataSetMatrix extends Iterable<TimeseriesDataSet>, Serializable {

    /**
     * Gets the {@link TimeseriesDataSet} for the specified variable name.
     * 
     * @param variableName the name of the variable to get the {@link TimeseriesDataSet} for
     * 
     * @return the {@link TimeseriesDataSet}
     */
    TimeseriesDataSet getTimeSeriesDataSet(String variableName);

    /**
     * Adds a {@link TimeseriesDataSet} to this matrix.
     * 
     * @param dataSet the {@link TimeseriesDataSet} to add
     * @throws DataAccessException in case of problems adding timeseries to thedata set matrix
     */
    void addTimeseriesDataSet(TimeseriesDataSet dataSet) throws DataAccessException;

    /**
     * Gives the count of variables contained in this matrix.
     * 
     * @return the count of variables
     */
    int getVariablesCount();

    /**
     * Gives all variable names contained in this matrix.
     * 
     * @return the variable names
     */
    String[] getVariablesName();

    /**
     * This method should be called after adding or removing {@link TimeseriesData} from the {@link TimeseriesDataSet}s.
     * It initializes a list of timestamps in the matrix which is useful for many algorithms and operations on the
     * matrix data.
     */
    void updateTimestamps();

    /**
     * Gets the minimum timestamp in this matrix.
     * 
     * @return the minimum timestamp
     */
    Timestamp getMinTimestamp();

    /**
     * Gets the maximum timestamp in this matrix.
     * 
     * @return the maximum timestamp
     */
    Timestamp getMaxTimestamp();

    /**
     * Gets all the timestamps in the matrix ordered from the oldest to the most recent timestamp.
     * 
     * @return the list of timestamps
     */
    List<Timestamp> getDistinctTimestamps();

    /**
     * Gets a list of {@link TimeseriesData} which are contained in all variable {@link TimeseriesDataSet}s of this
     * matrix for the specified timestamp. There is only one {@link TimeseriesData} returned PER variable in the matrix.
     * 
     * Empty strings are added if there is no {@link TimeseriesData} for some variables. The order of data is the same
     * as the order of {@link #getVariablesName()}.
     * 
     * @param stamp the timestamp to get the data for
     * 
     * @return a list of timeseries data for the given timestamp
     */
    List<TimeseriesData> getTimeseriesDataOrderedByVariableName(Timestamp stamp);

    /**
     * This method is quite similar to {@link #getTimeseriesDataOrderedByVariableName(Timestamp)} but it takes the last
     * available {@link TimeseriesData} if there is no data available for the given timestamp. This means that, if this
     * method is called with a timestamp contained in the matrix, it will deliver the same list of
     * {@link TimeseriesData} instances as the other one.
     * 
     * @param stamp the timestamp to get the data for
     * 
     * @return a list of timeseries data for the given timestamp
     */
    List<TimeseriesData> getTimeseriesDataOrLastOrderedByVariableName(Timestamp stamp);

    /**
     * Gets the {@link TimeseriesData} for the given variable name and time stamp.
     * 
     * @param variableName the name of the variable
     * @param stamp the time stamp to get the data for
     * 
     * @return the timeseries data or null if there is no data for that time stamp
     */
    TimeseriesData getTimeseriesData(String variableName, Timestamp stamp);

    /**
     * Gets the {@link TimeseriesData} for the given variable name and time stamp or the last available one if there is
     * no data for the given time stamp.
     * 
     * @param variableName the name of the variable
     * 
     * @param stamp the timestamp to get the data for
     * 
     * @return the timeseries data or null if there is neither any data for that time stamp nor for one which is before.
     */
    TimeseriesData getTimeseriesDataOrLast(String variableName, Timestamp stamp);

    /**
     * Gets a {@link TimeseriesDataSet} which contains all the data from the {@link TimeseriesDataSet} of the variable
     * represented by the <code>variableName</code> parameter which is aligned to the data of the other variable.
     * 
     * @param alignedVariableName the name of the variable
     * @param variableName the name of the reference variable. The data of the timeseries of variable
     * <code>variableName</code> will be aligned to the data of the timeseries for the variable
     * <code>variableName</code>.
     * 
     * @return the {@link TimeseriesDataSet} which has aligned data compared to the reference variable
     */
    TimeseriesDataSet getTimeseriesDataAligned(String alignedVariableName, String variableName);

    /**
     * Gets a {@link TimeseriesData} instance representing matrix coordinates.
     * 
     * @param x x position in this matrix
     * @param y y position in this matrix
     * 
     * @return a {@link TimeseriesData} instance representing matrix coordinates
     */
    TimeseriesData getTimeSeriesDataAbsolute(int x, int y);

    /**
     * Gets a {@link TimeseriesData} instance representing relative matrix coordinates previously selected using
     * provided {@link MatrixValueRestriction}.
     * 
     * @param x x position in this matrix
     * @param y y position in this matrix
     * 
     * @return a {@link TimeseriesData} instance representing relative matrix coordinates
     */
    TimeseriesData getTimeSeriesDataRelative(int x, int y);

    /**
     * Gets the variable for the given variable name.
     * 
     * @param variableName the name of the variable
     * @return the variable
     */
    Variable getVariable(String variableName);

    /**
     * Checks, if this matrix contains the variable for the given variable name.
     * 
     * @param variableName the name of the variable to check
     * @return if it is contained or not
     */
    boolean containsVariableName(String variableName);

}
