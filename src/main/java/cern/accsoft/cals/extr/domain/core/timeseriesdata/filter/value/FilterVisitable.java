/*
 * Entry point for double dispatch: implementations pass themselves to the visitor.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

public interface FilterVisitable {

    void accept(final FilterVisitor visitor);

}
