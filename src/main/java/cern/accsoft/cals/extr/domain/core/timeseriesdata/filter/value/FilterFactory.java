package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import cern.accsoft.cals.extr.domain.core.constants.FilterOperand;
import cern.accsoft.cals.extr.domain.core.constants.VectorRestriction;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;

/**
 * Builds value filters, one factory for numeric values and one for text.
 */
public abstract class FilterFactory<T> {

    /**
     * Both factories hold no state, so one shared instance of each serves all callers.
     */
    private static final FilterFactory<Double> NUMERICS = new FilterFactory<Double>() {
        @Override
        Filter create(Variable v, FilterOperand operand, Double[] values) {
            return new NumericFilter(v, operand, values);
        }
    };

    private static final FilterFactory<String> TEXTUALS = new FilterFactory<String>() {
        @Override
        Filter create(Variable v, FilterOperand operand, String[] values) {
            return new StringFilter(v, operand, values);
        }
    };

    public static FilterFactory<Double> getInstanceForNumerics() {
        return NUMERICS;
    }

    public static FilterFactory<String> getInstanceForTextuals() {
        return TEXTUALS;
    }

    /**
     * values may be null, as withTimePredicate passes. Every implementation has to accept that.
     */
    abstract Filter create(Variable v, FilterOperand operand, T[] values);

    /**
     * A filter comparing the variable's values with the given ones; with a restriction it applies
     * to the elements of a vector.
     */
    public Filter withMultipleValuesPredicate(final Variable v, final T[] values, final FilterOperand operand,
            final VectorRestriction restriction) {
        // A restriction skips create, so vector filters use the same class for numeric and text
        // values.
        if (restriction != null) {
            return new VectorValueFilter<T>(v, operand, values, restriction);
        }
        return create(v, operand, values);
    }

    /**
     * A filter on the variable alone, with no values: it selects the times where the variable was
     * logged, as fundamentals do.
     */
    public Filter withTimePredicate(final Variable v) {
        // The values are null, not an empty array, and the operand is NONE.
        return create(v, FilterOperand.NONE, null);
    }
}
