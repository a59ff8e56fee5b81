package cern.lsa.app.selection.spi.filter;

import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.domain.settings.StandAloneContext;

/**
 * An {@link StandAloneContextFilter} implementation which filters all resident stand alone contexts.
 */
public class StandAloneContextFilterImplNonResident implements StandAloneContextFilter {
  
  /**
   * only accept non resident contexts, return false for null
   */
  public boolean accept(StandAloneContext context) {
    // Null is rejected rather than dereferenced.
    return context == null ? false : !context.isResident();
  }
}
