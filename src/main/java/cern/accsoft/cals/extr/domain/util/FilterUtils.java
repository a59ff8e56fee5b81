/*
 * Turns value-filter properties into a Filter built by FilterFactory. The numeric or textual
 * builder is chosen from the concrete properties class, and the properties' enums are mapped by
 * constant name onto FilterOperand and VectorRestriction.
 */
package cern.accsoft.cals.extr.domain.util;

import cern.accsoft.cals.extr.domain.core.constants.FilterOperand;
import cern.accsoft.cals.extr.domain.core.constants.VectorElementsFilterSelection;
import cern.accsoft.cals.extr.domain.core.constants.VectorRestriction;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.AbstractVariableValueFilterProperties;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.DoubleVariableValueFilterProperties;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.FilterFactory;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.StringVariableValueFilterProperties;

/**
 * UTIL class for calls to filters
 */
public final class FilterUtils
{

    // No instances allowed
    private FilterUtils()
    {
        // Throwing here also stops creation through reflection, not only ordinary constructor
        // calls.
        throw new RuntimeException("No instances allowed");
    }

    /**
     * 
     * Create a Filter for a specific variable and AbstractVariableValueFilterProperties.
     * 
     * @param v A Variable
     * @param valueFilter A filter to apply
     * @return null if valueFilter is null
     */
    public static Filter createFilterFrom(Variable v, AbstractVariableValueFilterProperties<?> valueFilter)
    {
        if (valueFilter == null)
        {
            return null;
        }

        // Stays null when no element selection is set or the selection is NONE, and the builder
        // then gets no vector restriction.
        VectorRestriction restriction = null;

        if (valueFilter.getFilterVectorElements() != null
                && valueFilter.getFilterVectorElements() != VectorElementsFilterSelection.NONE)
        {
            // Mapped by constant name, so a selection with no VectorRestriction constant of the
            // same name makes valueOf throw IllegalArgumentException.
            restriction = VectorRestriction.valueOf(valueFilter.getFilterVectorElements().name());
        }

        if (valueFilter instanceof DoubleVariableValueFilterProperties)
        {
            // The values are cast to Double[] to match the numeric builder, and the operand is
            // mapped by name like the restriction.
            return FilterFactory.getInstanceForNumerics()
                    .withMultipleValuesPredicate(v, (Double[]) valueFilter.getValues(),
                            FilterOperand.valueOf(valueFilter.getFilter().name()), restriction);
        }
        else if (valueFilter instanceof StringVariableValueFilterProperties)
        {
            // The same as the numeric branch, but the values are cast to String[] for the textual
            // builder.
            return FilterFactory.getInstanceForTextuals()
                    .withMultipleValuesPredicate(v, (String[]) valueFilter.getValues(),
                            FilterOperand.valueOf(valueFilter.getFilter().name()), restriction);
        }

        // Reached by any properties subclass other than the two handled above.
        throw new RuntimeException("No valid instance of AbstractVariableValueFilterProperties found");
    }

}
