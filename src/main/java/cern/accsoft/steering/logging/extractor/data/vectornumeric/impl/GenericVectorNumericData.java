/*
 * Stores vector numeric data as a two-level tree: one OneBeamData per constant of the beam enum,
 * each holding its own per-plane data. The constructor builds every beam entry up front, so
 * getOneBeamData returns a ready container for any constant of the enum. The header and the enum
 * class are only kept so they can be handed back.
 */
package cern.accsoft.steering.logging.extractor.data.vectornumeric.impl;

import cern.accsoft.steering.logging.extractor.commons.enums.beam.BeamNumber;
import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.data.header.ExtractionDataHeader;
import cern.accsoft.steering.logging.extractor.data.transferelement.TransferElement;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OneBeamData;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.VectorNumericData;

import java.util.HashMap;
import java.util.Map;

public abstract class GenericVectorNumericData<T extends Enum<T> & BeamNumber, TE extends TransferElement>
        implements ExtractionData, VectorNumericData<T, TE> {

    private Map<T, OneBeamData<TE>> allBeamData = new HashMap<T, OneBeamData<TE>>();

    private ExtractionDataHeader header;

    private Class<T> enumClass;

    public GenericVectorNumericData(ExtractionDataHeader header, Class<T> enumClass) {
        this.header = header;
        this.enumClass = enumClass;
        for (T beam : enumClass.getEnumConstants()) {
            allBeamData.put(beam, new OneBeamDataImpl<TE>());
        }
    }

    @Override
    public ExtractionDataHeader getHeader() {
        return this.header;
    }

    @Override
    public OneBeamData<TE> getOneBeamData(T beam) {
        // Returns null only for a null beam, since the constructor filled in an entry for every
        // constant.
        return allBeamData.get(beam);
    }

    public Class<T> getEnumClass() {
        return this.enumClass;
    }
}
