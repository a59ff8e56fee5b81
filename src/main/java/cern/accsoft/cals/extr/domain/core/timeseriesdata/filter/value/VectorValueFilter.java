/*
 * Value filter for vector variables that also carries a vector restriction. Its constructor is
 * package-private, so only code in this package can create it. accept sends the visitor to the
 * overload for vector filters.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import cern.accsoft.cals.extr.domain.core.constants.FilterOperand;
import cern.accsoft.cals.extr.domain.core.constants.VectorRestriction;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;

import java.io.Serializable;

public class VectorValueFilter<T> extends AbstractValueFilter<T> implements Serializable {

    private static final long serialVersionUID = -6275193520974934407L;
    private final VectorRestriction restriction;

    VectorValueFilter(final Variable _v, final FilterOperand _operand, final T[] _value,
            final VectorRestriction _restriction) {
        super(_v, _operand, _value);
        // The restriction is stored as given and may be null; the superclass does the null check
        // on the variable and copies the values.
        this.restriction = _restriction;
    }

    public VectorRestriction getRestriction() {
        return restriction;
    }

    @Override
    public void accept(final FilterVisitor visitor) {
        // The static type of this call selects visit(VectorValueFilter<?>), so visitors handle
        // every vector filter in that single overload.
        visitor.visit(this);
    }

}
