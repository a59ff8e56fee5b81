/*
 * Machine header for LHC data, adding fill number, accelerator and beam modes and an optics
 * identifier to the inherited momentum.
 */
package cern.accsoft.steering.logging.extractor.data.header;

import cern.accsoft.steering.logging.extractor.commons.Enums.AcceleratorMode;
import cern.accsoft.steering.logging.extractor.commons.Enums.BeamMode;

public interface LhcHeader extends MachineHeader {
	public int getFillNumber();

	public AcceleratorMode getAcceleratorMode();

	public BeamMode getBeamMode();

	public int getOpticsID();

}
