/*
 * Extraction data pairing an orbit data part with a corrector data part.
 */
package cern.accsoft.steering.logging.extractor.data.vectornumeric;

import cern.accsoft.steering.logging.extractor.data.ExtractionData;

public interface OrbitCodData extends ExtractionData {

	public CodData getCodData();

	public OrbitData getOrbitData();

}
