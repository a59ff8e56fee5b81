package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;

import java.util.stream.StreamSupport;

import org.springframework.util.CollectionUtils;

/**
 * Helper class to handle fundamentals and facilitate use as a filtering predicate instead
 *
 */
public final class FundamentalToFilterConverter {

    /**
     * hidden
     */
    private FundamentalToFilterConverter() {
        throw new UnsupportedOperationException("No instances allowed");
    }

    /**
     * Merges fundamental names with filters if Filter
     * 
     * @param filters
     * @param fundamentals
     * @return
     */
    public static Filter mergeFundamentalsWithValueFilters(final Filter filters, final VariableSet fundamentals) {
        // An empty or null fundamental set leaves the given filters unchanged, which may be null.
        if (CollectionUtils.isEmpty(fundamentals)) {
            return filters;
        }
        final Filter ff = buildFilterFromFundamentals(fundamentals);
        if (filters == null) {
            return ff;
        }
        // The value filters and the fundamental filter are both required, combined with AND.
        return Filters.and(filters, ff);
    }


    /**
     * Builds the OR condition for all fundamentals
     * 
     * @param fundamentals
     * @return
     */
    public static Filter buildFilterFromFundamentals(final VariableSet fundamentals) {
        if (CollectionUtils.isEmpty(fundamentals)) {
            return null;
        }

        // This lambda adapts the set's iterator so it can be streamed.
        final Iterable<Variable> iter = () -> fundamentals.iterator();
        // Each fundamental gives a time predicate, and these are joined with OR. The get() cannot
        // fail because the set was checked to be non-empty above.
        return StreamSupport.stream(iter.spliterator(), false)
                .map(f -> FilterFactory.getInstanceForTextuals().withTimePredicate(f))
                .reduce(Filters::or).get();
    }
}
