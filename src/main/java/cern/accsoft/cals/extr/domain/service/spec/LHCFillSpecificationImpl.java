/*
 * Builds the specification for LHC fill queries directly on SpecificationImpl. Its setters add
 * query flags and filter values for a time window, beam modes, a fill number, or the current or
 * last fill. getFilterValues then copies the flags into a String array under QUERY_FLAGS and
 * returns the filter map, so it should be called after the last setter.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.LHCFillSpecification;

import java.sql.Timestamp;
import java.util.Map;

public class LHCFillSpecificationImpl extends SpecificationImpl implements LHCFillSpecification {

    private static final long serialVersionUID = 710977327897239295L;

    @Override
    public Map<SqlFilterTypes, Object> getFilterValues() {
        // Each call takes a fresh snapshot of the flags, and the map itself is returned rather
        // than a copy, so changes the caller makes to it show up in this specification.
        String[] filterFlags = new String[queryFilters.size()];
        filterFlags = queryFilters.toArray(filterFlags);
        filterValues.put(SqlFilterTypes.QUERY_FLAGS, filterFlags);
        return filterValues;
    }

    /**
     * This is the only available constructor. To create an instance of this class, please use
     * {@link SpecificationBuilder} class.<br/>
     * ->Build a use case in that class and return this class' instance.
     */
    LHCFillSpecificationImpl() {
    }

    @Override
    public LHCFillSpecification setTimeWindow(Timestamp start, Timestamp end) {
        checkArgNull(start);
        checkArgNull(end);
        checkSafeTime(start, end);
        queryFilters.add(SqlQueryFilters.IS_FOR_TIME_WINDOW.toString());
        filterValues.put(SqlFilterTypes.START_TIME, start);
        filterValues.put(SqlFilterTypes.END_TIME, end);
        return this;
    }

    @Override
    public LHCFillSpecification setBeamModeFilter(BeamModeValue[] beamModes) {
        checkArgNull(beamModes);
        // Enum constants are stored by name, so a two-mode array becomes a two-element String
        // array of their names. An empty array still adds the beam-modes flag, and a null element
        // throws NullPointerException at value.name().
        String[] values = new String[beamModes.length];
        int i = 0;
        for (BeamModeValue value : beamModes) {
            values[i++] = value.name();
        }
        filterValues.put(SqlFilterTypes.BEAM_MODES, values);
        queryFilters.add(SqlQueryFilters.IS_FOR_BEAM_MODES.toString());
        return this;
    }

    @Override
    public LHCFillSpecification setReturnBeamModes() {
        queryFilters.add(SqlQueryFilters.IS_RETURN_BEAM_MODES.toString());
        return this;
    }

    @Override
    public LHCFillSpecification setCurrentFill() {
        queryFilters.add(SqlQueryFilters.IS_FOR_CURRENT_FILL.toString());
        return this;
    }

    @Override
    public LHCFillSpecification setFillNumber(int fillNumber) {
        // No range check is made on the fill number.
        queryFilters.add(SqlQueryFilters.IS_FOR_FILL_NUMBER.toString());
        filterValues.put(SqlFilterTypes.FILL_NUMBER, fillNumber);
        return this;
    }

    @Override
        public LHCFillSpecification setLastFill() {
                queryFilters.add(SqlQueryFilters.IS_FOR_LAST_LHC_FILL.toString());
                return this;
        }
}
