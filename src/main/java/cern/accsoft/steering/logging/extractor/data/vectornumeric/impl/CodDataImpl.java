/*
 * Holds Cod transfer elements per beam and per plane, using the beam, plane and element nesting of
 * its parent. The constructor passes the header and the beam enum class straight up.
 */
package cern.accsoft.steering.logging.extractor.data.vectornumeric.impl;

import cern.accsoft.steering.logging.extractor.commons.enums.beam.BeamNumber;
import cern.accsoft.steering.logging.extractor.data.header.ExtractionDataHeader;
import cern.accsoft.steering.logging.extractor.data.transferelement.Cod;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.CodData;

public class CodDataImpl<T extends Enum<T> & BeamNumber> extends GenericVectorNumericData<T, Cod> implements CodData {
    public CodDataImpl(ExtractionDataHeader header, Class<T> enumClass) {
        super(header, enumClass);
    }
}
