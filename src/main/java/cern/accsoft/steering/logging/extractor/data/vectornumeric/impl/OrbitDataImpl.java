/*
 * Holds Bpm transfer elements per beam and per plane through the generic nesting of its parent.
 * The constructor passes the header and the beam enum class straight up and adds no state.
 */
package cern.accsoft.steering.logging.extractor.data.vectornumeric.impl;

import cern.accsoft.steering.logging.extractor.commons.enums.beam.BeamNumber;
import cern.accsoft.steering.logging.extractor.data.header.ExtractionDataHeader;
import cern.accsoft.steering.logging.extractor.data.transferelement.Bpm;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitData;

public class OrbitDataImpl<T extends Enum<T> & BeamNumber> extends GenericVectorNumericData<T, Bpm> implements
        OrbitData {

    public OrbitDataImpl(ExtractionDataHeader header, Class<T> enumClass) {
        super(header, enumClass);
    }
}
