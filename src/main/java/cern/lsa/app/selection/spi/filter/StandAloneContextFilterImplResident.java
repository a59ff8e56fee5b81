package cern.lsa.app.selection.spi.filter;

import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.domain.settings.StandAloneContext;

/**
 * This filter checks if a defined stand alone context is resident. Each context that is not resident is filtered.
 */
public class StandAloneContextFilterImplResident implements StandAloneContextFilter {

  /**
   * only accept resident context, return false for null
   */
  public boolean accept(StandAloneContext context) {
    // Null is rejected rather than dereferenced.
    return context == null ? false : context.isResident();
  }
}
