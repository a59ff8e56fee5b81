/*
 * Callback for finished extractions: dataExtracted receives the result, and getMachine reports the
 * Machine the listener is tied to.
 */
package cern.accsoft.steering.logging.extractor.external;

import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.data.ExtractionData;

/**
 * @param <T> the extracted data.
 */
public interface DataExtractedListener<T extends ExtractionData> {
    public void dataExtracted(T data);
    
    public Machine getMachine();
}
