/*
 * Value filter over the Double values of a variable. It can only be built within this package, as
 * FilterFactory's numeric instance does, and the varargs constructor passes the values straight to
 * AbstractValueFilter.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import cern.accsoft.cals.extr.domain.core.constants.FilterOperand;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;

/**
 * Filter on the numeric values of a variable.
 */
public class NumericFilter extends AbstractValueFilter<Double> {
    private static final long serialVersionUID = 1L;

    NumericFilter(final Variable v, final FilterOperand operand, final Double... values) {
        super(v, operand, values);
    }

    @Override
    public void accept(final FilterVisitor visitor) {
        visitor.visit(this);
    }
}
