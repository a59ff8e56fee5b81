/*
 * Value filter over the String values of a variable. It can only be built within this package, as
 * FilterFactory's textual instance does, and it visits itself alone, having no child filters.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import cern.accsoft.cals.extr.domain.core.constants.FilterOperand;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;

/**
 * Filter on the textual values of a variable.
 */
public class StringFilter extends AbstractValueFilter<String> {
    private static final long serialVersionUID = 1L;

    StringFilter(final Variable v, final FilterOperand operand, final String... values) {
        super(v, operand, values);
    }

    @Override
    public void accept(final FilterVisitor visitor) {
        visitor.visit(this);
    }
}
