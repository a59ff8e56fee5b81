/*
 * Value holder for a TI header, storing LHC accelerator mode, beam mode and fill number together
 * with the TI momentum and intensity, all set once by the constructor.
 */
package cern.accsoft.steering.logging.extractor.data.header.impl;

import cern.accsoft.steering.logging.extractor.commons.Enums.AcceleratorMode;
import cern.accsoft.steering.logging.extractor.commons.Enums.BeamMode;
import cern.accsoft.steering.logging.extractor.data.header.TiHeader;

public class TiHeaderImpl implements TiHeader {

	private AcceleratorMode lhcAcceleratorMode;
	private BeamMode lhcBeamMode;
	private int lhcFillNumber;
	private double tiMomentum;
	private double intensity;
	
	/**
	 * Arguments are stored unchecked; momentum comes before intensity, so swapping the two doubles
	 * still compiles.
	 */
	public TiHeaderImpl(AcceleratorMode lhcAcceleratorMode, BeamMode lhcBeamMode, int lhcFillNumber, double tiMomentum
			, double intensity){
		this.lhcAcceleratorMode = lhcAcceleratorMode;
		this.lhcBeamMode = lhcBeamMode;
		this.lhcFillNumber = lhcFillNumber;
		this.tiMomentum = tiMomentum;
		this.intensity = intensity;
	}
	
	@Override
	public AcceleratorMode getLhcAcceleratorMode() {
		return lhcAcceleratorMode;
	}

	@Override
	public BeamMode getLhcBeamMode() {
		return lhcBeamMode;
	}

	@Override
	public int getLhcFillNumber() {
		return lhcFillNumber;
	}

	/**
	 * Satisfies MachineHeader by returning the TI momentum, not an LHC value.
	 */
	@Override
	public double getMomentum() {
		return tiMomentum;
	}

	@Override
	public double getIntensity() {
		return intensity;
	}

}
