/*
 * Working-set table whose cells are layout cells naming parameter types.
 */
package cern.lsa.domain.cern.workset;

public interface WorkingSetTableLayout extends WorkingSetTable<WorkingSetTableLayoutCell> {

}
