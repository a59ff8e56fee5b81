package cern.lsa.app.selection.spi.filter;

import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.domain.settings.StandAloneContext;

/**
 * A {@link StandAloneContextFilter} which does not filter anything. All stand alone contexts are returned. 
 */
public class StandAloneContextFilterImplAll implements StandAloneContextFilter {

  /**
   * return true since every stand alone context matches the filter.
   */
  public boolean accept(StandAloneContext context) {
    // Accepts every context, null included.
    return true;
  }
}
