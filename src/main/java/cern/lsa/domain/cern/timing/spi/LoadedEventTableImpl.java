package cern.lsa.domain.cern.timing.spi;

import cern.lsa.domain.cern.timing.EventTable;
import cern.lsa.domain.cern.timing.EventTableStatus;
import cern.lsa.domain.cern.timing.LoadedEventTable;

import java.io.Serializable;

/**
 * Pairs an event table with its status; neither is checked for null.
 */
public class LoadedEventTableImpl implements LoadedEventTable, Serializable {
  private static final long serialVersionUID = 1L;
  private final EventTableStatus status;
  private final EventTable table;

  /**
   * Create a new loaded event table
   * 
   * @param status
   *          The {@link EventTableStatus} of this loaded table
   * @param table
   *          The {@link EventTable}
   */
  public LoadedEventTableImpl(EventTableStatus status, EventTable table) {
    super();
    this.status = status;
    this.table = table;
  }

  @Override
  public EventTable getEventTable() {
    return table;
  }

  @Override
  public EventTableStatus getTableStatus() {
    return status;
  }

  @Override
  public String toString() {
    // Throws NullPointerException when built with a null table.
    return table.getName();
  }
}
