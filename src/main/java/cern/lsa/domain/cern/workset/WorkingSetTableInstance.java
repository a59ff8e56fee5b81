/*
 * Working-set table of instance cells, with a text description.
 */
package cern.lsa.domain.cern.workset;

public interface WorkingSetTableInstance extends WorkingSetTable<WorkingSetTableInstanceCell> {

    String getDescription();

}
