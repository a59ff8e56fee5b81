/*
 * Holds a named working set together with its table instances. The constructor requires both to be
 * non-null, getTables hands out a read-only view of the stored list, and toString prints a header
 * line followed by each table's own rendering on its own line.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.workset.WorkingSetInstance;
import cern.lsa.domain.cern.workset.WorkingSetTableInstance;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class WorkingSetInstanceImpl implements WorkingSetInstance, Serializable {
  private static final long serialVersionUID = -669725248804407027L;

  private final String workingSetName;
  private final List<WorkingSetTableInstance> tables;

  /**
   * Construct working set instance. 
   * @param workingSetName of the instance.
   * @param tables table instances that represent all devices of one type of a working set instance.
   */
  public WorkingSetInstanceImpl(final String workingSetName, final List<WorkingSetTableInstance> tables) {
    Assert.argNotNull(workingSetName, "workingSetName");
    Assert.argNotNull(tables, "tables");

    this.workingSetName = workingSetName;
    this.tables = tables;
  }

  @Override
  public String getName() {
    return this.workingSetName;
  }

  @Override
  public List<WorkingSetTableInstance> getTables() {
    // The view wraps the list given to the constructor without copying it, so callers cannot
    // change it through this getter, but later changes made by the constructor's caller still show
    // through.
    return Collections.unmodifiableList(this.tables);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("WorkingSet [ name=").append(this.workingSetName).append(" ]\n");
    for (final WorkingSetTableInstance comp : this.tables) {
      builder.append(comp.toString()).append('\n');
    }

    return builder.toString();
  }
}
