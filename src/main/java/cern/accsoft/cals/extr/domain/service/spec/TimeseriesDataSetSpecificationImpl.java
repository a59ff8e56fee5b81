/*
 * Collects the filters for a timeseries data-set query. Each chained setter checks its argument,
 * adds a string flag to queryFilters naming the kind of SQL condition needed, and stores the
 * matching values in filterValues under a SqlFilterTypes key, then returns this. The query side
 * tests the flags with containsQueryType and reads the values with getFilterValueFor. Several
 * setters write the same key (INTERVAL_SIZE, VARIABLE_DATA_TYPE), so the later call's value wins,
 * while flags added by every call stay in the set. The variable and the value filter go into
 * inherited fields, not the map.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.TimeseriesDataSetSpecification;

import java.sql.Timestamp;
import java.util.List;

public class TimeseriesDataSetSpecificationImpl
        extends TimeseriesSpecificationImpl
        implements TimeseriesDataSetSpecification {

    private static final long serialVersionUID = -34264373621722068L;

    @Override
    public TimeseriesDataSetSpecification setValueFilter(Filter valueFilter) {
        // Only the presence flag and the field are set; the filter object is not put into
        // filterValues, so readers of the map find no entry for it.
        checkArgNull(valueFilter);
        queryFilters.add(SqlQueryFilters.IS_FOR_VALUE_FILT.toString());
        this.valueFilter = valueFilter;
        return this;
    }

    @Override
    public TimeseriesDataSetSpecification setVariable(Variable variable) {
        checkArgNull(variable);
        // The variable is kept in the inherited field that getVariable returns. Only its data type
        // goes into the map, and a later setNamePattern call replaces that data type with
        // FUNDAMENTAL.
        super.var = variable;
        filterValues.put(SqlFilterTypes.VARIABLE_DATA_TYPE, variable.getVariableDataType());
        return this;
    }

    @Override
    public TimeseriesDataSetSpecification setTimeWindow(Timestamp start, Timestamp end) {
        // Both bounds are null-checked first, so checkSafeTime is never handed a null timestamp.
        checkArgNull(start);
        checkArgNull(end);
        checkSafeTime(start, end);
        filterValues.put(SqlFilterTypes.START_TIME, start);
        filterValues.put(SqlFilterTypes.END_TIME, end);
        queryFilters.add(SqlQueryFilters.IS_FOR_TIME_WINDOW.toString());
        return this;
    }

    @Override
    public TimeseriesDataSetSpecification isDataDistribution() {
        // This puts only the map entry "T" and adds no query flag. It can be seen through
        // getFilterValueFor(DATA_DISTRIBUTION) but not through containsQueryType.
        filterValues.put(SqlFilterTypes.DATA_DISTRIBUTION, "T");
        return this;
    }

    @Override
    public TimeseriesDataSetSpecification setOrLastFilter() {
        // Each no-argument variant of the four last/next filters defaults to a one-year interval.
        return setOrLastFilter(LoggingTimeInterval.YEAR);
    }

    @Override
    public TimeseriesDataSetSpecification setOrLastFilter(LoggingTimeInterval intervalSize) {
        checkArgNull(intervalSize);
        // INTERVAL_SIZE is stored in whole seconds, using integer division of getTimeMs, so 90,500
        // ms becomes 90. The other three last/next setters and setTimeScaling write the same key,
        // so only the last call's interval survives while every flag added stays set.
        filterValues.put(SqlFilterTypes.INTERVAL_SIZE, intervalSize.getTimeMs() / 1000L);
        queryFilters.add(SqlQueryFilters.IS_FOR_OR_LAST.toString());
        return this;
    }

    @Override
    public TimeseriesDataSetSpecification setAndLastFilter() {
        return setAndLastFilter(LoggingTimeInterval.YEAR);
    }

    @Override
    public TimeseriesDataSetSpecification setAndLastFilter(LoggingTimeInterval intervalSize) {
        checkArgNull(intervalSize);
        filterValues.put(SqlFilterTypes.INTERVAL_SIZE, intervalSize.getTimeMs() / 1000L);
        queryFilters.add(SqlQueryFilters.IS_FOR_AND_LAST.toString());
        return this;
    }

    @Override
    public TimeseriesDataSetSpecification setOrNextFilter() {
        return setOrNextFilter(LoggingTimeInterval.YEAR);
    }

    @Override
    public TimeseriesDataSetSpecification setOrNextFilter(LoggingTimeInterval intervalSize) {
        checkArgNull(intervalSize);
        filterValues.put(SqlFilterTypes.INTERVAL_SIZE, intervalSize.getTimeMs() / 1000L);
        queryFilters.add(SqlQueryFilters.IS_FOR_OR_NEXT.toString());
        return this;
    }

    @Override
    public TimeseriesDataSetSpecification setAndNextFilter() {
        return setAndNextFilter(LoggingTimeInterval.YEAR);
    }

    @Override
    public TimeseriesDataSetSpecification setAndNextFilter(LoggingTimeInterval intervalSize) {
        checkArgNull(intervalSize);
        filterValues.put(SqlFilterTypes.INTERVAL_SIZE, intervalSize.getTimeMs() / 1000L);
        queryFilters.add(SqlQueryFilters.IS_FOR_AND_NEXT.toString());
        return this;
    }

    @Override
    public TimeseriesDataSetSpecification
                                         setTimeScaling(TimescalingProperties timeScaleProps) {
        checkArgNull(timeScaleProps);
        // Unlike the last/next setters, the seconds value is stored as returned, without dividing
        // by 1000, under the same shared INTERVAL_SIZE key.
        filterValues.put(SqlFilterTypes.SCALE_ALGORITHM, timeScaleProps.getScaleAlgorithm());
        filterValues.put(SqlFilterTypes.INTERVAL_SIZE, timeScaleProps.getNumberOfSecondsInInterval());
        queryFilters.add(SqlQueryFilters.IS_FOR_INTERVAL_AGG.toString());
        return this;
    }

    @Override
    public TimeseriesDataSetSpecification setTimestampFilters(List<Timestamp> timestamps) {
        checkArgNull(timestamps);
        // The list here, and the index array in setVectorIndicesFilter, are stored as given, not
        // copied, so later changes by the caller show through in the query values.
        filterValues.put(SqlFilterTypes.TIMESTAMP_FILTER_VALUES, timestamps);
        queryFilters.add(SqlQueryFilters.IS_FOR_TIMESTAMP_FILT.toString());
        return this;
    }

    @Override
    public TimeseriesDataSetSpecification setVectorIndicesFilter(int[] vectorIndices) {
        checkArgNull(vectorIndices);
        filterValues.put(SqlFilterTypes.INDEX_FILTER_VALUES, vectorIndices);
        queryFilters.add(SqlQueryFilters.IS_FOR_VECTOR_IDX_FILT.toString());
        return this;
    }

    @Override
    public TimeseriesDataSetSpecification setNamePattern(String namePattern) {
        checkArgNull(namePattern);
        // Besides the pattern, VARIABLE_DATA_TYPE is forced to FUNDAMENTAL, overwriting any data
        // type recorded by setVariable; whichever of the two runs last wins.
        filterValues.put(SqlFilterTypes.FUNDAMENTAL_NAMES_FILTER, namePattern);
        filterValues.put(SqlFilterTypes.VARIABLE_DATA_TYPE, VariableDataType.FUNDAMENTAL);
        queryFilters.add(SqlQueryFilters.IS_FOR_NAME_PATTERN.toString());
        return this;
    }

    /**
     * No public constructor because the spec is only created through the SpecificationBuilder
     * 
     */
    TimeseriesDataSetSpecificationImpl() {

    }
}
