package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

/**
 * Visitor of the <code>Filter</code> object.
 *
 */
public interface FilterVisitor {

    /**
     * There is one overload per concrete filter type, so adding a new filter type means adding an
     * overload here and in every visitor.
     */
    void visit(final NumericFilter filter);

    void visit(final StringFilter filter);

    /**
     * Visits Vector value filter
     * 
     * @param filter
     */
    void visit(final VectorValueFilter<?> filter);

    /**
     * Visits logical filter object
     * 
     * @param filter
     */
    void visit(final LogicalFilter filter);
}
