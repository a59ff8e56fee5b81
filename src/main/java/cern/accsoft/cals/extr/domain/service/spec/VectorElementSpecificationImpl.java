/*
 * Builds query filters for vector-element data. The constructor turns on element return, and the
 * setters add a time window and a context id to the inherited filterValues and queryFilters, each
 * returning this so calls can be chained.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VectorElementSpecification;

import java.sql.Timestamp;

/**
 * Specification to query Vector Element Data.
 */
public class VectorElementSpecificationImpl extends MetaDataSpecificationImpl implements VectorElementSpecification
{
    private static final long serialVersionUID = 3910021190854950013L;

    VectorElementSpecificationImpl()
    {
        // Enabled at construction, so every instance asks for vector elements whatever setters are
        // called later.
        this.queryFilters.add(SqlQueryFilters.IS_RETURN_VECT_ELEM.toString());
    }

    /**
     * @see VectorElementSpecification#setTimeWindow(Timestamp, Timestamp)
     */
    public VectorElementSpecification setTimeWindow(Timestamp start, Timestamp end)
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
     * @see VectorElementSpecification#setContextId(long)
     */
    public VectorElementSpecification setContextId(long id)
    {
        // The id is autoboxed to a Long when stored, and the context filter is switched on with
        // it.
        this.filterValues.put(SqlFilterTypes.CONTEXT_ID, id);
        this.queryFilters.add(SqlQueryFilters.IS_FOR_CONTEXT.toString());
        return this;
    }
}
