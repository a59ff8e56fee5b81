/*
 * A visitable filter that can also describe itself as text.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

public interface Filter extends FilterVisitable {

    /**
     * Get describing string
     * 
     * @return
     */
    public String describe();

}
