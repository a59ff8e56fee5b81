package cern.lsa.domain.settings.spi.type;

import cern.lsa.domain.settings.type.ContextType;

/**
 * Implementation of {@link cern.lsa.domain.settings.type.TypeSchedulingItem} interface with the purpose to be used in
 * combination with {@link cern.lsa.domain.settings.type.BeamProcessType}.
 *
 */
public class BeamProcessTypeScheduling extends TypeSchedulingItemImpl {
  /** Serialisation ID. */
  private static final long serialVersionUID = 1L;

  /**
   * Creates new BeamProcessTypeScheduling.
   *
   * @param startTime
   *          the start time to schedule at
   * @param bpType
   *          the bpType that is scheduled
   */
  public BeamProcessTypeScheduling(final int startTime, final ContextType bpType) {
    // Any ContextType is accepted and nothing here checks that bpType is a BeamProcessType.
    // CycleTypeImpl later casts it to one.
    super(startTime, bpType);
  }
}
