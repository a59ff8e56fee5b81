/*
 * Top-level vector data keyed by a beam enum that also implements BeamNumber, returning per-beam
 * data of one element type.
 */
package cern.accsoft.steering.logging.extractor.data.vectornumeric;

import cern.accsoft.steering.logging.extractor.commons.enums.beam.BeamNumber;
import cern.accsoft.steering.logging.extractor.data.transferelement.TransferElement;

public interface VectorNumericData<T extends Enum<T>&BeamNumber, ET extends TransferElement> {

	public OneBeamData<ET> getOneBeamData(T beamNumber);

}
