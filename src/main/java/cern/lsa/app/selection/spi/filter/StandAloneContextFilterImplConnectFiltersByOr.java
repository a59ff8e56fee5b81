package cern.lsa.app.selection.spi.filter;

import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.domain.settings.StandAloneContext;

/**
 * Filter that sets a list of filters and connects them by 'OR'. Meaning that  
 * a stand alone context returned by the filter might have matched only one 
 * filter in the list. 
 */
public class StandAloneContextFilterImplConnectFiltersByOr implements StandAloneContextFilter{

  private StandAloneContextFilter[] filters;

  public boolean accept(StandAloneContext context) {
    // With no filters set, or an empty array, every context is accepted.
    if(filters == null || filters.length == 0)
      return true;
    
    // Stops at the first filter that accepts the context, so later filters are not consulted.
    for(StandAloneContextFilter filter : filters){
      if(filter.accept(context))
          return true;
    }
    return false;
  }

  public void setContextFilter(StandAloneContextFilter... filters){
    this.filters = filters;
  }
}
