package cern.accsoft.steering.logging.extractor.data.converter.lhc;

import cern.accsoft.steering.logging.extractor.data.transferelement.TransferElement;

/**
 * Defines the contract which has to be fulfilled, if one intends to provide write access from the
 * lowest data representation (e.g. {@link Bpm}) to the superior {@link OneBeamData}.
 *
 * @param <TE> either {@link Bpm}, {@link Tune} containing the extracted data.
 */
public interface LhcVectorNumericDataWriter<TE extends TransferElement> {
    /**
     * Sets data to a {@link OneBeamData} containing {@link TransferElement} s.
     *  
     * @param transferElement containing the correct {@link OneBeamData}.
     * @param data to be put into the {@link OneBeamData}.
     */
    public void setData(TE transferElement, double data);
}
