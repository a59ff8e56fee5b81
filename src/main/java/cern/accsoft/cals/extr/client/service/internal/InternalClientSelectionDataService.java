/*
 * Declares the internal reads of time-series data for one variable under client selection
 * criteria. There is a plain read, a read that also takes a slowest data set to align against, and
 * a lookup of the time windows that a set of criteria selects.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.domain.core.ClientSelectionDataCriteria;
import cern.accsoft.cals.extr.domain.core.TimeWindowSet;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;

/**
 * 
 * <p>
 * Service to retrieve Client Selection {@link TimeseriesDataSet} for 
 * a given {@link Variable}.
 * </p>
 */
interface InternalClientSelectionDataService {
    
    TimeseriesDataSet getTimeseriesData(Variable variable, ClientSelectionDataCriteria clientSelectionData);
    
    TimeseriesDataSet getTimeseriesDataAligned(Variable variable, TimeseriesDataSet slowestDataSet, ClientSelectionDataCriteria clientSelectionData);
  
    TimeWindowSet getTimeWindowSetFor(ClientSelectionDataCriteria filter);
}
