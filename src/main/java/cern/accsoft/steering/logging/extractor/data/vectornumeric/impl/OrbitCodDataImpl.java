package cern.accsoft.steering.logging.extractor.data.vectornumeric.impl;

import cern.accsoft.steering.logging.extractor.commons.enums.beam.BeamNumber;
import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.data.header.ExtractionDataHeader;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitCodData;

/**
 * This class is a combination of Orbit and Cod data, having the same header (taken from the orbit data).
 * 
 * @param <T> the beams
 */
public class OrbitCodDataImpl<T extends Enum<T> & BeamNumber> implements ExtractionData, OrbitCodData {

    private OrbitDataImpl<T> orbitData;
    private CodDataImpl<T> codData;

    private ExtractionDataHeader header;

    /**
     * The header is copied from the orbit data at construction, so a null orbitData throws here
     * and the cod data's own header is ignored.
     */
    public OrbitCodDataImpl(OrbitDataImpl<T> orbitData, CodDataImpl<T> codData) {
        this.orbitData = orbitData;
        this.codData = codData;
        this.header = orbitData.getHeader();
    }

    @Override
    public OrbitDataImpl<T> getOrbitData() {
        return orbitData;
    }

    @Override
    public CodDataImpl<T> getCodData() {
        return codData;
    }

    @Override
    public ExtractionDataHeader getHeader() {
        return header;
    }

}
