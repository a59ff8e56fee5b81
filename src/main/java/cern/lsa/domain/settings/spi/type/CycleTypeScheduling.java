package cern.lsa.domain.settings.spi.type;

import cern.lsa.domain.settings.type.ContextType;

/**
 * Implementation of {@link cern.lsa.domain.settings.type.TypeSchedulingItem} interface with the purpose to be used in
 * combination with {@link cern.lsa.domain.settings.type.CycleType}.
 * 
 */
public class CycleTypeScheduling extends TypeSchedulingItemImpl {

  private static final long serialVersionUID = 1L;

  /**
   * Creates new CycleTypeScheduling.
   * 
   * @param startTime
   *          the start time to schedule at
   * @param scheduledCycleType
   *          the CycleType that is scheduled
   */
  public CycleTypeScheduling(final int startTime, final ContextType scheduledCycleType) {
    // Any ContextType is accepted. Nothing here checks that it is a CycleType.
    super(startTime, scheduledCycleType);
  }

}
