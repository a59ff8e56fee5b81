/*
 * Mutable holder for a filter value choice, a vector-element selection and a value array. It has
 * plain getters and setters and no checks. Typed subclasses fix the element type of the array.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import cern.accsoft.cals.extr.domain.core.constants.FilterValue;
import cern.accsoft.cals.extr.domain.core.constants.VectorElementsFilterSelection;

import java.io.Serializable;

/**
 * Properties holder for vector filtration
 * 
 * @deprecated use {@link VectorValueFilter}
 *
 */
@Deprecated
public abstract class AbstractVariableValueFilterProperties<T> implements Serializable {

    private static final long serialVersionUID = 2548265142576534063L;
    private FilterValue filter;
    /**
     * Starts as NONE, so a fresh holder selects no vector elements until the setter is called.
     */
    private VectorElementsFilterSelection filterVectorElements = VectorElementsFilterSelection.NONE;
    private T[] values = null;

    public FilterValue getFilter() {
        return filter;
    }

    public void setFilter(final FilterValue filter) {
        this.filter = filter;
    }

    public VectorElementsFilterSelection getFilterVectorElements() {
        return filterVectorElements;
    }

    public void setFilterVectorElements(final VectorElementsFilterSelection filterVectorElements) {
        this.filterVectorElements = filterVectorElements;
    }

    /**
     * Sets <code>values</code>
     * 
     * @param values
     */
    public void setValues(final T[] values) {
        // Keeps the caller's array reference, so later changes to that array show through
        // getValues.
        this.values = values;
    }

    /**
     * Gets <code>values</code> from the property
     * 
     * @return
     */
    public T[] getValues() {
        // Returns the stored array itself, which is null until setValues has been called.
        return values;
    }

}
