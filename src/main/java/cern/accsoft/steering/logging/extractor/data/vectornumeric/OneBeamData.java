/*
 * Per-beam data for one element type, giving access to the data of a requested plane.
 */
package cern.accsoft.steering.logging.extractor.data.vectornumeric;

import cern.accsoft.steering.logging.extractor.commons.Enums.Plane;
import cern.accsoft.steering.logging.extractor.data.transferelement.TransferElement;

public interface OneBeamData<T extends TransferElement> {

	public OnePlaneData<T> getOnePlaneData(Plane plane);

}
