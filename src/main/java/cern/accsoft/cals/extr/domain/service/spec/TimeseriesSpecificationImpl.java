/*
 * Turns a timeseries query specification into the value map and flag array that a data query is
 * run with. getFilterValues(info) reads the inherited queryFilters flags and, in a fixed order,
 * writes the variable id, time window, reference time, timestamp list and value filter into the
 * inherited filterValues map, then adds the flags under QUERY_FLAGS. A value filter tree is taken
 * from valueFilter or funds, or rebuilt from legacy type, value and selection entries.
 * FlattenVisitor turns that tree into a list of FilterRecord rows, where logical nodes and leaf
 * predicates are linked by parent ids. The protected fields var, valueFilter and funds supply the
 * inputs.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.constants.FilterOperand;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.constants.VariableType;
import cern.accsoft.cals.extr.domain.core.constants.VectorElementsFilterSelection;
import cern.accsoft.cals.extr.domain.core.constants.VectorRestriction;
import cern.accsoft.cals.extr.domain.core.datasource.DatasourceIdentifier;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.sql.DataQueryInfo;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.FilterFactory;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.FilterRecord;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.FilterVisitor;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.FundamentalToFilterConverter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.LogicalFilter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.NumericFilter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.RecordList;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.StringFilter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.VectorValueFilter;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public abstract class TimeseriesSpecificationImpl extends SpecificationImpl implements SpecificationBuilder.TimeseriesSpecification {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(TimeseriesSpecificationImpl.class);

    private static final long serialVersionUID = -5123588846163788377L;

    /**that variable will be queried*/
    protected Variable var;

    /**
     * Value filter tree flattened when IS_FOR_VALUE_FILT is set; a null tree, or one yielding no
     * records, sends the call down the legacy adaptation path.
     */
    protected Filter valueFilter;

    /**
     * Source of the filter built when IS_FOR_FUND_FILT is set; that flag takes precedence over
     * IS_FOR_VALUE_FILT.
     */
    protected VariableSet funds;

    @Override
    public Map<SqlFilterTypes, Object> getFilterValues(DataQueryInfo info) {
        // Each step writes only when its flag is present, so entries written by setters or by
        // earlier calls stay in the map; the map returned is the shared field itself, not a copy.
        updateVariableId(info);
        updateTimeWindow(info);
        updateRefTime(info);
        updateTimestampFilter(info);
        updateValueFilter(info);
        // convert queryFilters to Array<String>
        String[] filterFlags = new String[queryFilters.size()];
        filterFlags = queryFilters.toArray(filterFlags);
        // QUERY_FLAGS is rewritten on every call, so it matches the flags as they are now.
        filterValues.put(SqlFilterTypes.QUERY_FLAGS, filterFlags);
        return filterValues;
    }

    protected void updateValueFilter(DataQueryInfo info) {
        // fundamental filters are pushed as they are, without old client adaptation
        if (queryFilters.contains(SqlQueryFilters.IS_FOR_FUND_FILT.toString())) {
            // When both flags are set, valueFilter is ignored and no legacy adaptation runs.
            Filter filter = FundamentalToFilterConverter.buildFilterFromFundamentals(funds);
            List<FilterRecord> records = flatFilter(filter, info);
            filterValues.put(SqlFilterTypes.VALUE_FILTER, new RecordList(records));
            return;
        }
        if (!queryFilters.contains(SqlQueryFilters.IS_FOR_VALUE_FILT.toString())) {
            return;
        }
        List<FilterRecord> records = flatFilter(valueFilter, info);
        // isEmpty covers both null and an empty list, and a null valueFilter yields an empty list
        // from flatFilter, so a missing filter falls back to rebuilding one from the legacy
        // VALUE_FILTER_TYPE, VALUE_FILTER_VALUES and VALUE_FILTER_SELECTION entries.
        if (CollectionUtils.isEmpty(records)) {
            adaptFiltersForOldClients(info);
            return;
        }
        filterValues.put(SqlFilterTypes.VALUE_FILTER, new RecordList(records));
    }

    @Deprecated
    private void adaptFiltersForOldClients(DataQueryInfo info) {
        // The selection may already be a VectorRestriction, or a VectorElementsFilterSelection
        // that is mapped to the VectorRestriction constant of the same name; null or NONE means no
        // restriction, and Enum.valueOf throws IllegalArgumentException when no constant has that
        // name.
        Object selection = filterValues.get(SqlFilterTypes.VALUE_FILTER_SELECTION);
        VectorRestriction restriction = null;
        if (selection instanceof VectorRestriction) {
            restriction = (VectorRestriction) selection;
        } else {
            restriction = (selection == null || selection == VectorElementsFilterSelection.NONE) ? null
                    : VectorRestriction.valueOf(((VectorElementsFilterSelection) selection).name());
        }

        Object fValues = filterValues.get(SqlFilterTypes.VALUE_FILTER_VALUES);
        // A missing or non-array value entry only logs a warning and leaves VALUE_FILTER unset.
        if (fValues == null || !fValues.getClass().isArray()) {
            LOGGER.warn("Filters - old client adaptation: no filter values specified");
            return;
        }

        Object[] values = (Object[]) fValues;
        String op = (String) filterValues.get(SqlFilterTypes.VALUE_FILTER_TYPE);
        FilterOperand operand = FilterOperand.getFilterOperandFor(op);
        // An operand string that getFilterOperandFor cannot resolve also only logs and leaves
        // VALUE_FILTER unset.
        if (operand == null) {
            LOGGER.warn("Filters - old client adaptation: unknown filter type {} specified", op);
            return;
        }

        Filter filter = createFilterFor(values, operand, restriction);
        // Flattening the rebuilt filter may also set VALUE_FILTER_SELECTION to MATCHED_ELEMENTS.
        List<FilterRecord> records = flatFilter(filter, info);
        filterValues.put(SqlFilterTypes.VALUE_FILTER, new RecordList(records));

    }
    @Deprecated
    private Filter createFilterFor(Object[] values, FilterOperand operand, VectorRestriction restriction){
        // Requires var to be set. The numeric, vector numeric and matrix numeric types share one
        // path: for example, an Integer 5 becomes "5" and then 5.0, while a non-numeric value
        // throws NumberFormatException. Any type other than these and TEXT is rejected.
        VariableDataType dataType = this.var.getVariableDataType();
        if (VariableDataType.NUMERIC == dataType || VariableDataType.VECTOR_NUMERIC == dataType || VariableDataType.MATRIX_NUMERIC == dataType) {
            Double[] valuesP = new Double[values.length];
            for (int i = 0; i < valuesP.length; i++) {
                valuesP[i] = Double.valueOf(String.valueOf(values[i]));
            }
            return FilterFactory.getInstanceForNumerics().withMultipleValuesPredicate(this.var, valuesP, operand, restriction);
        } else if (dataType == VariableDataType.TEXT) {
            String[] valuesP = new String[values.length];
            for (int i = 0; i < valuesP.length; i++) {
                valuesP[i] = String.valueOf(values[i]);
            }
            return FilterFactory.getInstanceForTextuals().withMultipleValuesPredicate(var, valuesP, operand, restriction);
        } else {
            throw new RuntimeException("Data type is not supported for filtering: " + dataType);
        }

    }

    private void updateTimestampFilter(DataQueryInfo info) {
        if (queryFilters.contains(SqlQueryFilters.IS_FOR_TIMESTAMP_FILT.toString())) {
            // The timestamps are taken from info unchanged.
            filterValues.put(SqlFilterTypes.TIMESTAMP_FILTER_VALUES, info.getStamps());
        }
    }

    private void updateRefTime(DataQueryInfo info) {
        // The LAST and NEXT branches can both run in one call; when they do, the NEXT branch
        // writes last, so its REF_TIME and INTERVAL_SIZE are the ones kept.
        if (queryFilters.contains(SqlQueryFilters.IS_FOR_REFERENCE_TIME.toString())) {
            // create interval_size according to start time and end time
            if (queryFilters.contains(SqlQueryFilters.IS_FOR_AND_LAST.toString()) ||
                    queryFilters.contains(SqlQueryFilters.IS_FOR_OR_LAST.toString())) {
                // The stored REF_TIME is cast and compared, so a Timestamp must already be in the
                // map when a LAST flag is set; otherwise a NullPointerException or
                // ClassCastException follows.
                if (info.getEnd().before((Timestamp) filterValues.get(SqlFilterTypes.REF_TIME))) {
                    filterValues.put(SqlFilterTypes.REF_TIME, new Timestamp(info.getStart().getTime() + 1));
                }
                filterValues.put(SqlFilterTypes.REF_TIME, info.getEnd());
                filterValues.put(SqlFilterTypes.INTERVAL_SIZE, getIntervalSize(info));
            }
            // create interval_size according to start time and end time
            if (queryFilters.contains(SqlQueryFilters.IS_FOR_AND_NEXT.toString()) ||
                    queryFilters.contains(SqlQueryFilters.IS_FOR_OR_NEXT.toString())) {
                // A reference time before the window start is replaced by one millisecond before
                // the start, so a start of 10:00:00.000 gives 09:59:59.999; otherwise the start
                // itself is used. The same cast precondition on REF_TIME applies here.
                if (info.getStart().after((Timestamp) filterValues.get(SqlFilterTypes.REF_TIME))) {
                    filterValues.put(SqlFilterTypes.REF_TIME, new Timestamp(info.getStart().getTime() - 1));
                } else {
                    filterValues.put(SqlFilterTypes.REF_TIME, info.getStart());
                }
                filterValues.put(SqlFilterTypes.INTERVAL_SIZE, getIntervalSize(info));
            }
        }
    }

    /**
     * Returns the whole seconds from info's start to its end, truncated by Joda-Time: a start of
     * 10:00:00 and an end of 10:05:00.900 give 300, and an end before the start gives a negative
     * value.
     */
    private int getIntervalSize(DataQueryInfo info) {
        DateTime start = new DateTime(info.getEnd().getTime());
        DateTime end = new DateTime(info.getStart().getTime());
        Seconds diff = Seconds.secondsBetween(end, start);
        return diff.getSeconds();
    }

    private void updateTimeWindow(DataQueryInfo info) {
        // Without this flag no START_TIME or END_TIME entries are written, though updateRefTime
        // still reads the window from info.
        if (queryFilters.contains(SqlQueryFilters.IS_FOR_TIME_WINDOW.toString())) {
            filterValues.put(SqlFilterTypes.START_TIME, info.getStart());
            filterValues.put(SqlFilterTypes.END_TIME, info.getEnd());
        }
    }

    private void updateVariableId(DataQueryInfo info) {
        // With no variable, neither VARIABLE_TYPE nor VARIABLE_ID is written.
        if (this.var == null) {
            return;
        }
        // set the correct variable id source
        if (info.getVariableVersionId() != null) {
            // variable version id
            filterValues.put(SqlFilterTypes.VARIABLE_TYPE, "VERSIONED");
            // A version id from info wins over the variable's own id.
            filterValues.put(SqlFilterTypes.VARIABLE_ID, info.getVariableVersionId());
        } else {
            // normal variable id
            filterValues.put(SqlFilterTypes.VARIABLE_TYPE,
                    this.var.getVariableType().equals(VariableType.ONLINE_VERSIONED) ? VariableType.ONLINE : this.var
                            .getVariableType());
            filterValues.put(SqlFilterTypes.VARIABLE_ID, this.var.getVariableExternalId(info.getLocation()));
        }
    }

    @Override
    public Map<SqlFilterTypes, Object> getFilterValues() {
        // convert queryFilters to Array<String>
        String[] filterFlags = new String[queryFilters.size()];
        filterFlags = queryFilters.toArray(filterFlags);
        filterValues.put(SqlFilterTypes.QUERY_FLAGS, filterFlags);
        return filterValues;
    }

    @Override
    public Variable getVariable(){
        return this.var;
    }

    protected final List<FilterRecord> flatFilter(Filter filter, DataQueryInfo info){
        // A null filter returns an immutable empty list. The visitor collects records as
        // filter.accept walks the tree, and the MATCHED_ELEMENTS check looks only at the root
        // filter, not at nested vector filters.
        if (filter == null) {
            return Collections.emptyList();
        }
        FlattenVisitor visitor = new FlattenVisitor(info.getLocation());
        filter.accept(visitor);

        // update vector selection if filtering by matched elements
        addMatchedElementsInfoIfNeeded(filter);

        return visitor.ret;
    }

    private void addMatchedElementsInfoIfNeeded(Filter filter) {
        if (filter instanceof VectorValueFilter){
            VectorValueFilter<?> _filter = VectorValueFilter.class.cast(filter);
            if (_filter.getRestriction() == VectorRestriction.MATCHED_ELEMENTS){
                filterValues.put(SqlFilterTypes.VALUE_FILTER_SELECTION, VectorRestriction.MATCHED_ELEMENTS);
            }
        }
    }

    /**
     * Collects one FilterRecord for each visited leaf filter and for each logical node not already
     * in ret, linking each record to the logical node visited most recently through that node's
     * identity hash code.
     */
    private static class FlattenVisitor implements FilterVisitor{

        private static final String[] EMPTY_ARRAY = new String[0];
        private final List<FilterRecord> ret = new ArrayList<FilterRecord>();

        private final DatasourceIdentifier location;
        /**
         * The last logical node visited. It is never reset, so every record made after a logical
         * node is visited takes that node's identity hash code as its parent id.
         */
        private Filter parent;

        public FlattenVisitor(DatasourceIdentifier _location) {
            location = _location;
        }

        @Override
        public void visit(NumericFilter v) {
           ret.add(createRecordFrom(v.getVariable(), v.getOperand(), getValuesFrom(v.getValues())));
        }

        @Override
        public void visit(StringFilter v) {
            ret.add(createRecordFrom(v.getVariable(), v.getOperand(), v.getValues().toArray(EMPTY_ARRAY)));
        }

        @Override
        public void visit(VectorValueFilter<?> v) {
            FilterRecord record = createRecordFrom(v.getVariable(), v.getOperand(), getValuesFrom(v.getValues()));
            // A restriction, when present, is stored in its string form as the vector operand.
            if (v.getRestriction() != null){
                record.setVectorOperand(String.valueOf(v.getRestriction()));
            }
            ret.add(record);
        }

        private String[] getValuesFrom(List<?> values){
            // Null or empty lists give the shared empty array; other elements become strings
            // through String.valueOf, so a null element becomes "null".
            if (CollectionUtils.isEmpty(values)){
                return EMPTY_ARRAY;
            }
            List<String> ret = new ArrayList<String>();
            for (Object o : values){
                ret.add(String.valueOf(o));
            }
            return ret.toArray(EMPTY_ARRAY);
        }

        @Override
        public void visit(LogicalFilter visitable) {

            // A logical node is keyed by its identity hash code, the same value that later records
            // store as their parent id. The contains check relies on FilterRecord equality to keep
            // a node from being added twice. The node's own parent is the logical node visited
            // before it.
            FilterRecord r = new FilterRecord(System.identityHashCode(visitable));
            if (!ret.contains(r)){
                r.setNodeOperand(String.valueOf(visitable.getOperand()));
                setParentIfNeeded(r);
                ret.add(r);
            }
            // This is set even when the record was skipped, so the records that follow attach to
            // this node.
            parent = visitable;
        }

        private FilterRecord createRecordFrom(Variable v, FilterOperand operand, String[] values){
            FilterRecord r = new FilterRecord();
            // The id is resolved for the visitor's location; a variable that has no id there stops
            // the flattening with a RuntimeException naming the variable and the location.
            Long variableId = v.getVariableExternalId(location);
            if (variableId == null) {
                throw new RuntimeException(MessageFormat.format("Variable {0} used as a signal filter is not defined in {1}", v.getVariableName(), location));
            }
            r.setVariableId(variableId);
            r.setVariableDataType(v.getVariableDataType().toString());
            // NONE and null both leave the operand unset; any other operand is stored in the form
            // returned by getDBValue.
            r.setVariableOperand(operand != null && operand != FilterOperand.NONE ? operand.getDBValue():null);
            r.setOperandValues(values);
            setParentIfNeeded(r);
            return r;
        }

        private void setParentIfNeeded(FilterRecord r){
            if (parent != null){
                r.setParentId(Long.valueOf(System.identityHashCode(parent)));
            }
        }
    }
}
