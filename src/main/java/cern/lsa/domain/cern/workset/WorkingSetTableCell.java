/*
 * Cell that also carries a display pattern string.
 */
package cern.lsa.domain.cern.workset;

public interface WorkingSetTableCell extends Cell {

    String getDisplayPattern();


}
