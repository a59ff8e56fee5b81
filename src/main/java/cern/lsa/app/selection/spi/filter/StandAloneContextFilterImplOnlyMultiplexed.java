package cern.lsa.app.selection.spi.filter;

import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.domain.settings.StandAloneContext;

/**
 * An {@link StandAloneContextFilter} implementation which filters all non multiplexed stand alone contexts.
 */
public class StandAloneContextFilterImplOnlyMultiplexed implements StandAloneContextFilter {
  
  /**
   * only accept if the stand alone context is multiplexed.
   * @return true, if the stand alone context is multiplexed, false otherwise.
   */
  public boolean accept(StandAloneContext context) {
    // A null context throws a NullPointerException here, unlike in the resident filters.
    return context.isMultiplexed();
  }
}
