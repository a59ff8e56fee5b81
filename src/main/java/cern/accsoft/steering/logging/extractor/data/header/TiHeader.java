/*
 * Machine header that pairs its momentum and an intensity with the LHC fill number, accelerator
 * mode and beam mode.
 */
package cern.accsoft.steering.logging.extractor.data.header;

import cern.accsoft.steering.logging.extractor.commons.Enums.AcceleratorMode;
import cern.accsoft.steering.logging.extractor.commons.Enums.BeamMode;

public interface TiHeader extends MachineHeader{
	
	public int getLhcFillNumber();
	
	public AcceleratorMode getLhcAcceleratorMode();
	
	public BeamMode getLhcBeamMode();
	
	public double getIntensity();

}
