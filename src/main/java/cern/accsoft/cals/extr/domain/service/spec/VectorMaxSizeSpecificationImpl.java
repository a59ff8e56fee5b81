package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VectorMaxSizeSpecification;

import java.sql.Timestamp;

/**
 * Specification to query local max vector size of variable data.
 * 
 * Since it is not possible to get a max val out of an open ended array out of the box, the query specification has to
 * do a range loop over all individual max values, returning only the max value for the given time frame and var.
 */
public class VectorMaxSizeSpecificationImpl extends TimeseriesSpecificationImpl implements VectorMaxSizeSpecification
{
    private static final long serialVersionUID = -7811718673543221892L;

    VectorMaxSizeSpecificationImpl()
    {
        // The max-element flag is set at construction, so this specification always asks for the
        // largest vector size within the window.
        this.queryFilters.add(SqlQueryFilters.IS_FOR_MAX_ELEMENT.toString());
    }

    /**
     * @see VectorMaxSizeSpecification#setTimeWindow(Timestamp, Timestamp)
     */
    public VectorMaxSizeSpecification setTimeWindow(Timestamp start, Timestamp end)
    {
        checkArgNull(start);
        checkArgNull(end);
        checkSafeTime(start, end);
        this.filterValues.put(SqlFilterTypes.START_TIME, start);
        this.filterValues.put(SqlFilterTypes.END_TIME, end);
        this.queryFilters.add(SqlQueryFilters.IS_FOR_TIME_WINDOW.toString());
        return this;
    }

    /**
     * @see VectorMaxSizeSpecification#setVariable(Variable)
     */
    public VectorMaxSizeSpecification setVariable(Variable variable)
    {
        checkArgNull(variable);
        this.var = variable;
        // Only the data type goes into the filter values; the variable itself is kept in the
        // inherited field.
        this.filterValues.put(SqlFilterTypes.VARIABLE_DATA_TYPE, variable.getVariableDataType());
        return this;
    }
}
