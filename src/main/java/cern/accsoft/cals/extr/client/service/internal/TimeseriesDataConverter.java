package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.MultiColumnTimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.FundamentalData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericLongData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.StringData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.TimeseriesDataSetImpl;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericDoubleData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericLongData;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;

import java.sql.Timestamp;
import java.util.List;

/**
 * Converter that converts given TimeSeriesData. Current available conversions:
 * <ul>
 * <li>Aligns the internal TimeseriesDataSet to a certain grid of timestamps</li>
 * <li>Joins several TimeSeriesDataSets to a MultiColumnTimeseriesDataSet</li>
 * </ul>
 */
class TimeseriesDataConverter {

    // Local variables needed to create empty VectorNumericData objects
    private static final long[] EMPTY_LONGS = new long[0];
    /**
     * Zero-length arrays cannot be changed, so one shared instance can safely stand for every
     * missing vector value.
     */
    private static final double[] EMPTY_DOUBLES = new double[0];

    /**
     * This method takes in a time series data set and a driving time series data set. It returns the values of the
     * time series data set at the driving time data set timestamps. If there is no value at the timestamp, then the
     * last value prior to the timestamp is returned. If there is no time series data for a variable specified in the
     * dataset, NULL is returned.
     * 
     * @param variable The Variable to get the data for
     * @param dataSetToAlign A TimeseriesDataSet with the data for variable
     * @param drivingDataSet A TimeseriesDataSet holding the timestamps to which align to
     * @return A Time Series Data Set with the data of variable
     */
    TimeseriesDataSet getDataAlignedToTimestamps(Variable variable, TimeseriesDataSet dataSetToAlign,
            TimeseriesDataSet drivingDataSet) {
        
        TimeseriesDataSetImpl dsResult = new TimeseriesDataSetImpl();
        
        // loop over the driving timestamps
        for (TimeseriesData data : drivingDataSet) {
            // get the required interpolated value for the specified statistics type
            Timestamp stamp = data.getStamp();
            // Null when there is neither a value at this stamp nor an earlier one. Each null
            // becomes the type's empty value below.
            TimeseriesData alignedData = dataSetToAlign.getTimeseriesDataOrLast(data.getStamp());
            
            // The branch follows the variable's declared type, and alignedData is cast to match
            // it. Data of another type fails with ClassCastException.
            switch (variable.getVariableDataType()) {
            case NUMERIC:
                dsResult.add(processNumerics(variable, stamp, alignedData));
                break;
            case VECTOR_NUMERIC:
                dsResult.add(processVectorNumerics(variable, stamp, alignedData));
                break;
            case TEXT:
                // The result carries the driving stamp, not the stamp of the value it was taken
                // from.
                dsResult.add(new StringData(stamp,
                        (alignedData != null) ? ((StringData) alignedData).getVarcharValue() : null));
                break;
            case FUNDAMENTAL:
                dsResult.add(new FundamentalData(stamp, (alignedData != null) ? ((FundamentalData) alignedData)
                        .getDestination() : null));
                break;
            default:
                // numeric status not supported for now
                throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, variable
                        .getVariableDataType()
                        + " not defined");
            }
        }
        // An empty driving set gives an empty result that still carries the variable.
        dsResult.setVariable(variable);
        return dsResult;
    }

    /**
     * A missing value becomes an empty array, never null. Variables that are neither double nor
     * long are rejected.
     */
    private TimeseriesData processVectorNumerics(Variable variable, Timestamp stamp, TimeseriesData alignedData) {
        TimeseriesData data;
        if (variable.isDouble()) {
            data = new VectorNumericDoubleData(stamp,
                    (alignedData != null) ? ((VectorNumericData) alignedData).getDoubleValues() : EMPTY_DOUBLES);
        } else if (variable.isLong()) {
            data = new VectorNumericLongData(stamp, (alignedData != null) ? ((VectorNumericData) alignedData)
                    .getLongValues() : EMPTY_LONGS);
        } else {
            throw new RuntimeException(
                    "The variable data type is not handled corretcly. Please contact helpdesk@mail.example");
        }
        return data;
    }

    /**
     * Missing values use sentinels: Double.NaN for doubles and Long.MIN_VALUE for longs.
     */
    private TimeseriesData processNumerics(Variable variable, Timestamp stamp, TimeseriesData alignedData) {
        TimeseriesData data;
        if (variable.isDouble()) {
            data = new NumericDoubleData(stamp, (alignedData != null) ? ((NumericData) alignedData).getDoubleValue()
                    : Double.NaN);
        } else if (variable.isLong()) {
            data = new NumericLongData(stamp, (alignedData != null) ? ((NumericData) alignedData).getLongValue()
                    : Long.MIN_VALUE);
        } else {
            throw new RuntimeException(
                    "The variable data type is not handled corretcly. Please contact helpdesk@mail.example");
        }
        return data;
    }

    /**
     * This method is to return all the given time series data sets in a multicolumn data set.
     * 
     * @param dataSets the data sets to join, one column per data set
     */
    MultiColumnTimeseriesDataSet createMultiColumnDataSet(List<TimeseriesDataSet> dataSets) {
        // Columns follow the list order, and each header comes from dataSet.getVariable(). A
        // VECTOR_NUMERIC set makes the grouping throw.
        TimestampGrouping timestampGrouping = new TimestampGrouping();
        for (TimeseriesDataSet dataSet : dataSets) {
            timestampGrouping.addTimeseriesData(dataSet.getVariable(), dataSet);
        }
        return timestampGrouping.getMultiColumnTimeseriesDataSet();
    }
}
