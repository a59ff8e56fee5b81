package cern.accsoft.steering.logging.extractor.external;

import cern.accsoft.steering.logging.extractor.commons.enums.beam.BeamNumber;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitDataImpl;

/**
 * This interface defines the orbit data extracted listener. If used, it gets called, when new orbit data was
 * extracted.
 */
public interface OrbitDataExtractedListener<T extends Enum<T> & BeamNumber> extends DataExtractedListener<OrbitDataImpl<T>>{

}
