package cern.accsoft.cals.extr.domain.core.timeseriesdata;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.TimeseriesDataSetMetaData;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.ListIterator;

/**
 * This class represents the time series data of one logging variable.
 * 
 * @see Collection
 * 
 */
public interface TimeseriesDataSet extends Collection<TimeseriesData>, Serializable {

    /**
     * Gets the {@link TimeseriesData} instance at the specified position.<br>
     * <br>
     * 
     * @param pos the position to get the {@link TimeseriesData} from
     * 
     * @return the {@link TimeseriesData} instance at the specified position
     */
    TimeseriesData getTimeSeriesData(int pos);

    /**
     * Gets the name of the variable this timeseries belongs to.
     * 
     * @return the variable name
     */
    String getVariableName();

    /**
     * Gets one of the possible values from the {@link VariableDataType} enum. If the timeseries contains not any
     * TimeseriesData instances {@link VariableDataType#UNKNOWN} is returned. Otherwise the type defined by the
     * TimeseriesData instances is returned.
     * 
     * @return the variable data type. May be {@link VariableDataType#UNKNOWN} if there is no TimeseriesData instance at
     *         all.
     */
    VariableDataType getVariableDataType();

    /**
     * Adds a {@link TimeseriesData} instance to the set.
     * 
     * @param data the {@link TimeseriesData} instance to add
     */
    void addTimeSeriesData(TimeseriesData data);

    /**
     * Gets a {@link ListIterator} over the {@link TimeseriesData} instances.
     * 
     * @return the iterator
     */
    ListIterator<TimeseriesData> listIterator();

    /**
     * Gets the maximum time stamp of all {@link TimeseriesData} instances this time series contains.
     * 
     * @return the maximum time stamp
     */
    Timestamp getMaxStamp();

    /**
     * Gets the minimum time stamp of all {@link TimeseriesData} instances this time series contains.
     * 
     * @return the minimum time stamp
     */
    Timestamp getMinStamp();

    /**
     * Gets the {@link TimeseriesData} instance for the specified time stamp. If there is no value for that time stamp,
     * the most recent previous value is taken.
     * 
     * @param stamp the time stamp to get the {@link TimeseriesData} for
     * 
     * @return the {@link TimeseriesData} instance or null if there is no {@link TimeseriesData} instance for that time
     *         stamp or for one that is before.
     */
    TimeseriesData getTimeseriesDataOrLast(Timestamp stamp);

    /**
     * Prints the data of the {@link TimeseriesDataSet} with the given {@link LoggingTimeZone}. This method is mainly
     * for test purposes or for logging.
     * 
     * @param loggingTimeZone the logging time zone to apply.
     */
    void print(LoggingTimeZone loggingTimeZone);

    /**
     * Appends the data of the given {@link TimeseriesDataSet} to this {@link TimeseriesDataSet}.
     * 
     * @param dataSet the data set to append
     */
    void append(TimeseriesDataSet dataSet);

    /**
     * Gets a string representation of the meta data of this data set.
     * 
     * @param loggingTimeZone the logging time zone to apply
     * 
     * @return the string representation
     */
    String getMetaDataInfo(LoggingTimeZone loggingTimeZone);

    /**
     * Gets the {@link TimeseriesData} which is aligned to the given time stamp.
     * 
     * @param stamp the time stamp to get data for
     * @return the timeseries data or null if there is no value for that time stamp
     */
    TimeseriesData getTimeseriesData(Timestamp stamp);

    /**
     * Gets the meta data about this {@link TimeseriesDataSet}.
     * 
     * @return the meta data
     */
    TimeseriesDataSetMetaData getMetaData();

    /**
     * Gets the variable this {@link TimeseriesDataSet} is for.
     * 
     * @return the variable
     */
    Variable getVariable();

    /**
     * Gets the unit of this variable.
     * 
     * @return the unit
     */
    String getUnit();

}
