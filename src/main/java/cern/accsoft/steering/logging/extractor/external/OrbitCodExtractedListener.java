package cern.accsoft.steering.logging.extractor.external;

import cern.accsoft.steering.logging.extractor.commons.enums.beam.BeamNumber;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitCodDataImpl;

/**
 * This interface defines a Listener that gets called, when Orbit and/or COD data get extracted.
 */
public interface OrbitCodExtractedListener<T extends Enum<T> & BeamNumber> extends DataExtractedListener<OrbitCodDataImpl<T>>{

}
