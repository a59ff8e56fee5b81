/*
 * Builds the filter state for a statistics query over time-series variables. A data-statistics
 * flag, the time window, the current variable with its data type, and an optional value filter are
 * all stored in the inherited filterValues map and queryFilters collection. setVariable records
 * one variable and also makes it the whole variables list. updateValueFilter looks up the current
 * variable's entry in the map given to setValueFilters, flattens it, and then adds or removes the
 * value-filter entries. getFilterValues sets the statistics flag again before handing off to the
 * parent.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.sql.DataQueryInfo;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.FilterRecord;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.RecordList;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VariableStatisticsSpecification;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * Specification to create a Query for Statistical Variable Data.
 */
public class VariableStatisticsSpecificationImpl extends TimeseriesSpecificationImpl implements VariableStatisticsSpecification
{
    private static final long serialVersionUID = -7600688978071469318L;

    /**
     * Copy of the last non-empty collection given to setVariables; it stays null until then.
     */
    private Collection<Variable> variables;

    /**
     * Value filters keyed by variable; updateValueFilter reads only the entry for the current var.
     */
    private Map<Variable, Filter> filters;

    VariableStatisticsSpecificationImpl()
    {
        this.filterValues.put(SqlFilterTypes.DATA_STATISTICS, "T");
    }

    /**
     * @see VariableStatisticsSpecification#setVariables(Collection)
     */
    public VariableStatisticsSpecification setVariables(Collection<Variable> variables)
    {
        // A null or empty argument leaves the earlier list in place instead of clearing it.
        if (!CollectionUtils.isEmpty(variables))
        {
            this.variables = new ArrayList<>(variables);
        }
        return this;
    }

    /**
     * @see VariableStatisticsSpecification#getVariables()
     */
    public Collection<Variable> getVariables()
    {
        // Never returns null, and callers get a copy, so their changes don't reach the stored
        // list.
        if (CollectionUtils.isEmpty(variables))
        {
            return Collections.emptyList();
        }
        return new ArrayList<>(variables);
    }

    /**
     * @see VariableStatisticsSpecification#setTimeWindow(Timestamp, Timestamp)
     */
    public VariableStatisticsSpecification setTimeWindow(Timestamp start, Timestamp end)
    {
        checkArgNull(start);
        checkArgNull(end);
        checkSafeTime(start, end);
        this.filterValues.put(SqlFilterTypes.START_TIME, start);
        this.filterValues.put(SqlFilterTypes.END_TIME, end);
        // Both bounds are stored before the window filter is switched on, so the two keys are
        // present whenever it is active.
        this.queryFilters.add(SqlQueryFilters.IS_FOR_TIME_WINDOW.toString());
        return this;
    }

    /**
     * @see VariableStatisticsSpecification#setVariable(Variable)
     */
    public VariableStatisticsSpecification setVariable(Variable variable)
    {
        checkArgNull(variable);
        this.var = variable;
        this.filterValues.put(SqlFilterTypes.VARIABLE_DATA_TYPE, variable.getVariableDataType());
        // Keeps variables in step with var, so after this call getVariables returns a one-element
        // list holding this variable.
        setVariables(java.util.Arrays.asList(variable));
        return this;
    }

    /**
     * @see VariableStatisticsSpecification#setValueFilters(Map)
     */
    public VariableStatisticsSpecification setValueFilters(Map<Variable, Filter> _filters)
    {
        // Copying keeps later changes to the caller's map out of this specification; passing null
        // drops all filters.
        this.filters = _filters == null ? null : new HashMap<>(_filters);
        return this;
    }

    /**
     * @see VariableStatisticsSpecification#getFilterValues(DataQueryInfo)
     */
    public Map<SqlFilterTypes, Object> getFilterValues(DataQueryInfo _info)
    {
        // The flag is put again here so it is in the map on every call, whatever was done to the
        // map since construction.
        this.filterValues.put(SqlFilterTypes.DATA_STATISTICS, "T");
        return super.getFilterValues(_info);
    }

    /**
     * @see TimeseriesSpecificationImpl#updateValueFilter(DataQueryInfo)
     */
    protected void updateValueFilter(DataQueryInfo info)
    {
        // Without a current variable no filter can be selected, and any value-filter entries
        // already present are left unchanged.
        if (this.var == null)
        {
            return;
        }

        Filter filter = null;
        if (!CollectionUtils.isEmpty(filters))
        {
            // Yields null when the map has no entry for this variable; that null is passed on to
            // flatFilter.
            filter = filters.get(this.var);
        }

        List<FilterRecord> records = flatFilter(filter, info);
        // An empty result must clear both the query filter and its value; otherwise a value filter
        // from an earlier call would still apply.
        if (CollectionUtils.isEmpty(records))
        {
            // any value filters installed so far should be removed
            this.queryFilters.remove(SqlQueryFilters.IS_FOR_VALUE_FILT.toString());
            this.filterValues.remove(SqlFilterTypes.VALUE_FILTER);
            return;
        }
        this.queryFilters.add(SqlQueryFilters.IS_FOR_VALUE_FILT.toString());
        // The records are wrapped in a RecordList so they are stored under VALUE_FILTER as one
        // value.
        this.filterValues.put(SqlFilterTypes.VALUE_FILTER, new RecordList(records));
    }
}
