/*
 * Collects the filters for a single-variable timeseries query. Each chained setter adds a string
 * flag to queryFilters for the kind of SQL condition needed, puts the matching value in
 * filterValues under a SqlFilterTypes key, and returns this for further chaining.
 * setScaleAlgorithm derives its flag from the algorithm, and the time window and reference time
 * add their own flags. setLastData and setNextData share the INTERVAL_SIZE key, so the later
 * call's interval is the one kept.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.ScaleAlgorithm;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.TimeseriesDataSpecification;

import java.sql.Timestamp;

/**
 * This is the implementation of the TimeseriesDataSpecification interface, which gives the sql
 * filters and the values, in addition to the containment methods provided by the superclass.
 * 
 * The setters also perform validation on args (eg checking that start is before end)
 * 
 */

public class TimeseriesDataSpecificationImpl extends TimeseriesSpecificationImpl implements
                                                                        TimeseriesDataSpecification {

    private static final long serialVersionUID = -2264107455117196132L;

    @Override
    public TimeseriesDataSpecification
                                         setScaleAlgorithm(ScaleAlgorithm algorithm) {
        checkArgNull(algorithm);
        // SUM, AVG and COUNT all map to the window-aggregation flag, MIN and MAX map to the
        // extreme-data flag, and any other value ends in a RuntimeException. Because queryFilters
        // is a set, calling this twice, e.g. SUM then MAX, leaves both flags set while the map
        // holds only MAX.
        filterValues.put(SqlFilterTypes.SCALE_ALGORITHM, algorithm);
        switch (algorithm) {
        case SUM:
            queryFilters.add(SqlQueryFilters.IS_FOR_WINDOW_AGG.toString());
            break;
        case AVG:
            queryFilters.add(SqlQueryFilters.IS_FOR_WINDOW_AGG.toString());
            break;
        case COUNT:
            queryFilters.add(SqlQueryFilters.IS_FOR_WINDOW_AGG.toString());
            break;
        case MIN:
            queryFilters.add(SqlQueryFilters.IS_FOR_EXTREME_DATA.toString());
            break;
        case MAX:
            queryFilters.add(SqlQueryFilters.IS_FOR_EXTREME_DATA.toString());
            break;
        default:
            throw new RuntimeException(
                    "This type of scale algorithm isn't supported for individual"
                            + " timeseriesData points");
        }
        return this;
    }

    /**
     * Sets the time window after checking that the start is not after the end
     */
    @Override
    public TimeseriesDataSpecification
                                         setTimeWindow(Timestamp startTime, Timestamp endTime) {
        checkArgNull(startTime);
        checkArgNull(endTime);
        // Nulls are checked first, so checkSafeTime is never handed a null bound.
        checkSafeTime(startTime, endTime);
        filterValues.put(SqlFilterTypes.START_TIME, startTime);
        filterValues.put(SqlFilterTypes.END_TIME, endTime);
        queryFilters.add(SqlQueryFilters.IS_FOR_TIME_WINDOW.toString());
        return this;
    }

    @Override
    public TimeseriesDataSpecification
                                         setVariable(Variable variable) {
        checkArgNull(variable);
        super.var = variable;
        // Only the data type is recorded in the map; the variable itself goes to the inherited
        // field read by getVariable.
        filterValues.put(SqlFilterTypes.VARIABLE_DATA_TYPE, variable.getVariableDataType());
        return this;
    }

    @Override
    public TimeseriesDataSpecification setLastData(LoggingTimeInterval intervalSize) {
        // Seconds come from integer division of getTimeMs, e.g. 3,600,000 ms gives 3600. This uses
        // the same AND_LAST flag as the data-set spec's setAndLastFilter.
        filterValues.put(SqlFilterTypes.INTERVAL_SIZE, intervalSize.getTimeMs() / 1000L);
        queryFilters.add(SqlQueryFilters.IS_FOR_AND_LAST.toString());
        return this;
    }

    @Override
    public TimeseriesDataSpecification setLastData() {
        // Defaults to a one-year interval, as setNextData() does.
        return setLastData(LoggingTimeInterval.YEAR);
    }

    @Override
    public TimeseriesDataSpecification setNextData(LoggingTimeInterval intervalSize) {
        checkArgNull(intervalSize);
        filterValues.put(SqlFilterTypes.INTERVAL_SIZE, intervalSize.getTimeMs() / 1000L);
        queryFilters.add(SqlQueryFilters.IS_FOR_AND_NEXT.toString());
        return this;
    }

    @Override
    public TimeseriesDataSpecification setNextData() {
        return setNextData(LoggingTimeInterval.YEAR);
    }

    @Override
    public TimeseriesDataSpecification setReferenceTime(Timestamp referenceTime) {
        checkArgNull(referenceTime);
        // The reference time has its own REF_TIME key and flag and does not touch START_TIME or
        // END_TIME.
        filterValues.put(SqlFilterTypes.REF_TIME, referenceTime);
        queryFilters.add(SqlQueryFilters.IS_FOR_REFERENCE_TIME.toString());
        return this;
    }

    @Override
    public TimeseriesDataSpecification setValueFilter(Filter valueFilter) {
        checkArgNull(valueFilter);
        // As in the data-set spec, the filter is kept in the inherited field, not in filterValues;
        // only its presence is flagged.
        queryFilters.add(SqlQueryFilters.IS_FOR_VALUE_FILT.toString());
        this.valueFilter = valueFilter;
        return this;
    }
}
