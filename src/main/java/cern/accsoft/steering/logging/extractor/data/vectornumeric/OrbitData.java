/*
 * Marker type for orbit extraction data; it adds nothing to ExtractionData.
 */
package cern.accsoft.steering.logging.extractor.data.vectornumeric;

import cern.accsoft.steering.logging.extractor.data.ExtractionData;

public interface OrbitData extends ExtractionData {

}
