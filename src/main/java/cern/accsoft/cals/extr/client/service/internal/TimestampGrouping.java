package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.MultiColumnTimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.FundamentalData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.MultiColumnTimeseriesDataSetImpl;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericStatusData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.StringData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.TimeseriesDataSetImpl;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorStringData;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.commons.util.ArrayUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * The purpose of this class is to merge different TimeseriesDataSets into a MultiColumnTimeseriesDataSet with
 * different columns, each one representing one TimeseriesData and a timestamp which is common to all columns.
 * This can be used by a user to pass multiple TimeseriesDataSets which will be merged.
 */
class TimestampGrouping {
    
    /**
     * One row per timestamp. Cell i is data column i, shown under headers.get(i + 1). Gaps hold
     * NumericDoubleData placeholders with a null stamp.
     */
    private final HashMap<Timestamp, TimeseriesDataSet> timestamps;
    private final List<String> headers;

    TimestampGrouping() {
        this.headers = new ArrayList<String>();
        this.timestamps = new HashMap<Timestamp, TimeseriesDataSet>();
        // UTC_STAMP is always header 0, so headers.size() - 1 is the number of data columns.
        this.headers.add("UTC_STAMP");
    }

    /**
     * Adds one timeseries of data to this class, to be merged with the rest of the timeseries added.
     * 
     * @param variable
     * @param dataSet
     * @throws DataAccessException
     */
    void addTimeseriesData(Variable variable, TimeseriesDataSet dataSet) throws DataAccessException {
        // The header is added before the loop, so the column being filled has index headers.size()
        // - 2.
        headers.add(variable.getVariableName());

        for (TimeseriesData timeseriesData : dataSet) {
            Timestamp stamp = timeseriesData.getStamp();
            if (timeseriesData.getVariableDataType().equals(VariableDataType.VECTOR_NUMERIC)) {
                throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT,
                        "The Vector Numeric Data Type is not supported for timestamp grouping output");
            }
            // Cells are positional, so earlier gaps must be filled before appending. Only indexes
            // for which getTimeSeriesData returns null get a placeholder. Example: for the third
            // variable (4 headers, column 2), a row holding only column 0 gets index 1 padded and
            // the value lands at index 2. A stamp repeated within one data set appends a second
            // cell to the same row.
            if (timestamps.containsKey(stamp)) {
                TimeseriesDataSet timeseriesDataSet = timestamps.get(stamp);
                // add empty columns in case there are missing ones
                for (int i = 0; i < headers.size() - 2; i++) {
                    if (timeseriesDataSet.getTimeSeriesData(i) == null) {
                        timeseriesDataSet.addTimeSeriesData(new NumericDoubleData(null, Double.NaN));
                    }
                }
                timeseriesDataSet.addTimeSeriesData(timeseriesData);
            } else {
                TimeseriesDataSetImpl timeseriesDataSet = new TimeseriesDataSetImpl();
                // add empty columns in case there are missing ones (remove stamp, and the column we want to add)
                for (int i = 2; i < headers.size(); i++) {
                    timeseriesDataSet.addTimeSeriesData(new NumericDoubleData(null, Double.NaN));
                }
                timeseriesDataSet.addTimeSeriesData(timeseriesData);
                timestamps.put(stamp, timeseriesDataSet);
            }
        }
    }

    /**
     * @return the returned data will be merged timeseries data suitable to be included in a
     *         MultiColumnTimeseriesDataSet.
     */
    MultiColumnTimeseriesDataSet getMultiColumnTimeseriesDataSet() throws DataAccessException {
        final MultiColumnTimeseriesDataSetImpl ret = new MultiColumnTimeseriesDataSetImpl();
        ret.setColumnHeaders(headers);

        // A HashMap keeps no order, so rows are emitted in ascending time order.
        ArrayList<Timestamp> timestampOrdered = new ArrayList<Timestamp>(timestamps.keySet());
        Collections.sort(timestampOrdered);
        for (Timestamp timestamp : timestampOrdered) {
            List<String> row = new ArrayList<String>(headers.size());
            TimeseriesDataSet timeseriesDataSet = timestamps.get(timestamp);
            // Counts the cells present, which is fewer than the columns for rows last touched
            // before later variables were added.
            int count = 0;
            for (TimeseriesData timeseriesData : timeseriesDataSet) {
                count++;
                // A null stamp marks a padding placeholder, which is shown as an empty cell.
                if (timeseriesData == null || timeseriesData.getStamp() == null) {
                    row.add(null);
                } else if (timeseriesData.getVariableDataType() == VariableDataType.NUMERIC) {
                    NumericData data = (NumericData) timeseriesData;
                    row.add(data.isNullValue() ? null : data.toStringValue());
                } else if (timeseriesData.getVariableDataType() == VariableDataType.NUMERIC_STATUS) {
                    NumericStatusData data = (NumericStatusData) timeseriesData;
                    row.add(data.isNullValue() ? null : data.toStringValue());
                } else if (timeseriesData.getVariableDataType() == VariableDataType.FUNDAMENTAL) {
                    FundamentalData data = (FundamentalData) timeseriesData;
                    row.add((data.getDestination() == null) ? null : data.getDestination());
                } else if (timeseriesData.getVariableDataType() == VariableDataType.TEXT) {
                    StringData data = (StringData) timeseriesData;
                    // Null and empty text both come out as null.
                    row.add(StringUtils.isEmpty(data.getVarcharValue()) ? null : data.getVarcharValue());
                } else if (timeseriesData.getVariableDataType() == VariableDataType.VECTOR_STRING) {
                    VectorStringData data = (VectorStringData) timeseriesData;
                    // Rendered with Arrays.toString, for example [a, b]. An empty array gives
                    // null.
                    row.add(ArrayUtils.isEmpty(data.getStringValues()) ? null : Arrays.toString(data.getStringValues()));
                } else {
                    // VECTOR_NUMERIC and any other type without a branch above end up here.
                    throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, "The " + timeseriesData
                            .getVariableDataType()
                            + " data type is not supported for timestamp grouping output");
                }
            }

            // add empty columns at the end if there are missing columns (missing headers - first column - number of columns already added)
            for (int i = count; i < headers.size() - 1; i++) {
                row.add(null);
            }

            ret.addRowOfData(timestamp, row);
        }
        return ret;
    }

}
