/*
 * Static shortcuts that put two filters under one LogicalFilter; nesting the calls builds deeper
 * trees, such as and(a, or(b, c)).
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import java.util.Arrays;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.LogicalFilter.LogicalOperand;

/**
 * Combines filters with AND and OR.
 */
public final class Filters {

    private Filters() {
    }

    public static Filter and(final Filter first, final Filter second) {
        // The pair keeps its order, so and(x, y) describes itself as "(x AND y)".
        return new LogicalFilter(LogicalOperand.AND, Arrays.asList(first, second));
    }

    public static Filter or(final Filter first, final Filter second) {
        return new LogicalFilter(LogicalOperand.OR, Arrays.asList(first, second));
    }
}
