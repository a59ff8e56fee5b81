/*
 * Named working set made of a list of instance tables.
 */
package cern.lsa.domain.cern.workset;

import cern.accsoft.commons.util.Named;

import java.util.List;

public interface WorkingSetInstance extends Named {

    List<WorkingSetTableInstance> getTables();

}
