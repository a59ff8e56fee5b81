/*
 * Holds the variable, operand and values that every value filter shares, and builds their text
 * form. The constructor rejects a null variable. It copies the given values into its own list and
 * accepts any operand, null included. describe, which toString also returns, joins the variable,
 * the spaced database form of the operand and the value list.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import cern.accsoft.cals.extr.domain.core.constants.FilterOperand;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.springframework.util.CollectionUtils;

/**
 * Abstract filter that supports value
 * 
 */
public abstract class AbstractValueFilter<T> implements ValueFilter<T>, Serializable {

    private static final long serialVersionUID = 4273248644300162347L;
    private final Variable variable;
    private final List<T> values;
    private final FilterOperand operand;

    /**
     * @param v
     * @param operand
     * @param value
     */
    AbstractValueFilter(final Variable v, final FilterOperand operand, final T... value) {
        super();
        this.variable = Objects.requireNonNull(v, "Variable must not be null");
        // A null varargs array gives an empty list instead of null, so getValues never returns
        // null.
        this.values = value != null ? new ArrayList<>(Arrays.asList(value)) : new ArrayList<>(0);
        this.operand = operand;
    }

    @Override
    public Variable getVariable() {
        return variable;
    }

    @Override
    public FilterOperand getOperand() {
        return operand;
    }

    @Override
    public List<T> getValues() {
        return values;
    }


    /**
     * Based on operand provides description
     * 
     * @return
     */
    protected String getOperandDesc() {
        // Both a null operand and NONE give an empty string, so describe then shows the variable
        // directly followed by the values.
        return operand != null && operand != FilterOperand.NONE ? " " + operand.getDBValue() + " " : "";
    }

    @Override
    public String describe() {
        // An empty value list adds nothing, leaving only the variable and the operand text.
        return variable + getOperandDesc() + (CollectionUtils.isEmpty(values) ? "" : values);
    }

    @Override
    public String toString() {
        return describe();
    }

}
