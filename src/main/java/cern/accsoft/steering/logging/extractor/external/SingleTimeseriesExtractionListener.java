/*
 * Listener that receives SingleDataTimeseries results and also exposes the set of LoggingVariable
 * values it asks to have extracted.
 */
package cern.accsoft.steering.logging.extractor.external;

import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.timeseries.SingleDataTimeseries;

import java.util.Set;

public interface SingleTimeseriesExtractionListener extends DataExtractedListener<SingleDataTimeseries> {

    public Set<LoggingVariable> getVariableNamesToExtract();
    
}
