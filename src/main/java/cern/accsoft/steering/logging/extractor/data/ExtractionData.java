package cern.accsoft.steering.logging.extractor.data;

import cern.accsoft.steering.logging.extractor.data.header.ExtractionDataHeader;

/**
* Interface of a data extraction result.
*
* 
*/
public interface ExtractionData {

    /**
     * The header describing this extraction result.
     */
    ExtractionDataHeader getHeader();

}
