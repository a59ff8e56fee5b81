/*
 * Holds one time series data set per variable, keyed by variable name in a sorted map. Alongside
 * the map it keeps the ascending list of every distinct timestamp, the overall earliest and latest
 * stamps, and the variable names in the order they were added. addTimeseriesDataSet updates all of
 * these together, and updateTimestamps rebuilds the stamp bookkeeping from the sets currently in
 * the map. Lookups go by name and stamp, by column and matrix row, or by column and row within one
 * set. getTimeseriesDataAligned resamples one variable onto another's stamps.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSetMatrix;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Implementation file for time series data matrix: it provides all the necessary methods to properly use the matrix
 */
public class TimeseriesDataSetMatrixImpl extends TreeMap<String, TimeseriesDataSet>
        implements TimeseriesDataSetMatrix {

    /**
    * ID
    */
    private static final long serialVersionUID = 4677025580835750896L;
    /**
     * All the distinct and ordered time stamps of the matrix
     */
    private ArrayList<Timestamp> distinctTimestamps = null;
    /**
     * The minimum timestamp in the entire matrix
     */
    private Timestamp minTimestamp = null;
    /**
     * The maximum timestamp in the entire matrix
     */
    private Timestamp maxTimestamp = null;

    /**
     * The variable names in this matrix, in the order they were added. The corresponding
     * {@link TimeseriesDataSet}S can be retrieved using {@link TreeMap#get(Object)}.
     */
    private ArrayList<String> variableNames = null;

    /**
     * Both lists start empty, and min and max stay null until a non-empty data set is added.
     */
    public TimeseriesDataSetMatrixImpl() {
        this.distinctTimestamps = new ArrayList<>();
        this.variableNames = new ArrayList<>();
    }

    @Override
    public void addTimeseriesDataSet(TimeseriesDataSet dataSet) throws DataAccessException {
        // contains scans the list, so stamps that are equal under Timestamp.equals are kept once;
        // the cost grows with points times distinct stamps.
        for (TimeseriesData data : dataSet) {
            if (!distinctTimestamps.contains(data.getStamp())) {
                distinctTimestamps.add(data.getStamp());
            }
        }

        // Re-sorting after every add keeps the list ascending, which the row index of
        // getTimeSeriesDataAbsolute relies on.
        Collections.sort(this.distinctTimestamps);

        // An empty set adds no stamps and leaves min and max unchanged, so they remain null while
        // only empty sets have been added.
        if (dataSet.size() > 0) {
            if (minTimestamp == null) {
                minTimestamp = dataSet.getMinStamp();
            } else if (dataSet.getMinStamp().before(minTimestamp)) {
                minTimestamp = dataSet.getMinStamp();
            }
            if (maxTimestamp == null) {
                maxTimestamp = dataSet.getMaxStamp();
            } else if (dataSet.getMaxStamp().after(maxTimestamp)) {
                maxTimestamp = dataSet.getMaxStamp();
            }
        }

        // The name is checked only after the stamps and the min and max have already been updated
        // from this set.
        if (dataSet.getVariableName() == null) {
            throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, "Variable name is not defined for meta data of the timeseries data set");
        } else {
            // A repeated name is appended to the list again, while put keeps only the latest set
            // under that key, so the list can be longer than the map.
            variableNames.add(dataSet.getVariableName());
        }
        put(dataSet.getVariableName(), dataSet);
    }

    @Override
    public List<Timestamp> getDistinctTimestamps() {
        // Returns the live list, so a caller that changes it changes the matrix's row order.
        return distinctTimestamps;
    }

    @Override
    public Timestamp getMaxTimestamp() {
        return maxTimestamp;
    }

    @Override
    public Timestamp getMinTimestamp() {
        return minTimestamp;
    }

    @Override
    public TimeseriesDataSet getTimeSeriesDataSet(String variableName) {
        return get(variableName);
    }

    @Override
    public TimeseriesData getTimeseriesData(String variableName, Timestamp timestamp) {
        // For a name not in the map the set is null and this call throws NullPointerException.
        return getTimeSeriesDataSet(variableName).getTimeseriesData(timestamp);
    }

    /**
     * For each point of the reference variable, takes the value getTimeseriesDataOrLast gives at
     * that stamp. It rebuilds that value with the reference stamp. The result has one point per
     * reference point that has a value at or before its stamp, and carries the aligned variable's name.
     */
    @Override
    public TimeseriesDataSet getTimeseriesDataAligned(String variableNameToBeAligned, String variableNameToAlignedWith) {

        TimeseriesDataSet dataSetTimestamps = this.getTimeSeriesDataSet(variableNameToAlignedWith);
        TimeseriesDataSet dataSetValues = this.getTimeSeriesDataSet(variableNameToBeAligned);

        TimeseriesDataSetImpl dataSetResult = new TimeseriesDataSetImpl();
        dataSetResult.setVariableName(variableNameToBeAligned);

        TimeseriesData data;
        for (TimeseriesData dataTs : dataSetTimestamps) {
            // A reference point with no value at or before its stamp is skipped, so the result can
            // have fewer points than the reference set.
            data = dataSetValues.getTimeseriesDataOrLast(dataTs.getStamp());
            if (data == null) {
                continue;
            }
            TimeseriesData newData = null;
            // The value's own type picks the copy, and each copy takes the reference stamp; for
            // example, a value stamped 10:02 read at reference stamp 10:05 is stored at 10:05.
            switch (data.getVariableDataType()) {
            case NUMERIC:
                if (data instanceof NumericDoubleData) {
                    newData = new NumericDoubleData(dataTs.getStamp(), ((NumericDoubleData) data).getDoubleValue());
                }
                else if (data instanceof NumericLongData) {
                    newData = new NumericLongData(dataTs.getStamp(), ((NumericLongData) data).getLongValue());
                }else
                {
                    throw new ArrayStoreException("The vector of type" + data.getClass()
                            + " is not being handled correctly, please contact BE/CO/DM");
                }
                break;
            case VECTOR_NUMERIC:
                if (data instanceof VectorNumericDoubleData) {
                    newData = new VectorNumericDoubleData(dataTs.getStamp(), ((VectorNumericDoubleData) data).getDoubleValues());
                }else if (data instanceof VectorNumericLongData) {
                    newData = new VectorNumericLongData(dataTs.getStamp(), ((VectorNumericLongData) data).getLongValues());
                }
                else
                {
                    throw new ArrayStoreException("The vector of type" + data.getClass()
                            + " is not being handled correctly, please contact BE/CO/DM");
                }
                break;
            case TEXT:
                // These branches cast directly, so a value of another class reporting this type
                // throws ClassCastException.
                newData = new StringData(dataTs.getStamp(), ((StringData) data).getVarcharValue());
                break;
            case NUMERIC_STATUS:
                newData = new NumericStatusData(dataTs.getStamp(), ((NumericStatusData) data).getDoubleValue(),
                        ((NumericStatusData) data).getNumericStatus());
                break;
            case FUNDAMENTAL:
                newData = new FundamentalData(dataTs.getStamp(), ((FundamentalData) data).getDestination());
                break;
            default:
                throw new IllegalStateException(
                        "Variable Data Type " + data.getVariableDataType() + " is not handled");
            }
            dataSetResult.add(newData);
        }

        return dataSetResult;
    }

    @Override
    public TimeseriesData getTimeseriesDataOrLast(String variableName, Timestamp timestamp) {
        return getTimeSeriesDataSet(variableName).getTimeseriesDataOrLast(timestamp);
    }

    @Override
    public List<TimeseriesData> getTimeseriesDataOrLastOrderedByVariableName(Timestamp timestamp) {
        List<TimeseriesData> values = new ArrayList<TimeseriesData>();
        // keySet of the sorted map runs in ascending name order, not insertion order, and an entry
        // can be null when a variable has no value at or before the stamp.
        for (String variableName : keySet()) {
            values.add(getTimeseriesDataOrLast(variableName, timestamp));
        }
        return values;
    }

    @Override
    public List<TimeseriesData> getTimeseriesDataOrderedByVariableName(Timestamp timestamp) {
        List<TimeseriesData> values = new ArrayList<TimeseriesData>();
        for (String variableName : keySet()) {
            values.add(getTimeseriesData(variableName, timestamp));
        }
        return values;
    }

    @Override
    public int getVariablesCount() {
        // Counts distinct names in the map; after a repeated name this is smaller than the
        // insertion-order list.
        return keySet().size();
    }

    @Override
    public String[] getVariablesName() {
        // The array is in ascending name order, unlike the column order used by the absolute and
        // relative lookups.
        return keySet().toArray(new String[keySet().size()]);
    }

    @Override
    public Iterator<TimeseriesDataSet> iterator() {
        return this.values().iterator();
    }

    @Override
    public TimeseriesData getTimeSeriesDataAbsolute(int col, int row) {
        // col indexes the insertion-order names and row indexes the matrix-wide stamps. For
        // example, with A at t1 and t3 and B at t2, rows are t1, t2, t3, and (0, 1) asks A for t2.
        Timestamp stamp = distinctTimestamps.get(row);
        return this.get(this.variableNames.get(col)).getTimeseriesData(stamp);
    }

    @Override
    public TimeseriesData getTimeSeriesDataRelative(int col, int row) {
        // Here row counts within that one set's own points, so for the same example (0, 1) gives
        // A's second point, the one at t3.
        return this.get(this.variableNames.get(col)).getTimeSeriesData(row);
    }

    @Override
    public Variable getVariable(String variableName) {
        return getTimeSeriesDataSet(variableName).getVariable();
    }

    @Override
    public boolean containsVariableName(String variableName) {
        return this.containsKey(variableName);
    }

    @Override
    public void updateTimestamps() {
        // All the distinct and ordered time stamps of the matrix
        distinctTimestamps = new ArrayList<>();
        // Initialise the time stamps to null
        minTimestamp = null;
        maxTimestamp = null;
        
        // Use after sets in the map change outside addTimeseriesDataSet; the insertion-order name
        // list is not rebuilt here.
        for (TimeseriesDataSet dataSet : this.values()) {
            for (TimeseriesData data : dataSet) {
                if (!distinctTimestamps.contains(data.getStamp())) {
                    distinctTimestamps.add(data.getStamp());
                }
                // Min and max are recompared once per point rather than once per set; the result
                // is the same.
                if (dataSet.size() > 0) {
                    if (minTimestamp == null) {
                        minTimestamp = dataSet.getMinStamp();
                    } else if (dataSet.getMinStamp().before(minTimestamp)) {
                        minTimestamp = dataSet.getMinStamp();
                    }
                    if (maxTimestamp == null) {
                        maxTimestamp = dataSet.getMaxStamp();
                    } else if (dataSet.getMaxStamp().after(maxTimestamp)) {
                        maxTimestamp = dataSet.getMaxStamp();
                    }
                }
            }
        }
        // Sorting once after collecting gives the same ascending order as the per-add sort.
        Collections.sort(distinctTimestamps);
    }
}
