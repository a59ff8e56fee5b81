package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import cern.accsoft.cals.extr.domain.core.constants.FilterOperand;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;

import java.util.List;

/**
 * 
 * @param <T>
 */
public interface ValueFilter<T> extends Filter {

    /**
     * The variable subject to filtration
     * 
     * @return
     */
    public Variable getVariable();

    /**
     * <code>values</code> which takes part of filtration logic
     * 
     * @return
     */
    public List<T> getValues();

    /**
     * Filter operand used to filter with values set
     * 
     * @return
     */
    public FilterOperand getOperand();

}
