/*
 * Value holder for an LHC header: the constructor stores accelerator mode, beam mode, fill number,
 * optics ID and momentum, and each getter returns its field unchanged.
 */
package cern.accsoft.steering.logging.extractor.data.header.impl;

import cern.accsoft.steering.logging.extractor.commons.Enums.AcceleratorMode;
import cern.accsoft.steering.logging.extractor.commons.Enums.BeamMode;
import cern.accsoft.steering.logging.extractor.data.header.LhcHeader;

public class LhcHeaderImpl implements LhcHeader {

	private AcceleratorMode acceleratorMode;
	private BeamMode beamMode;
	private int fillNumber;
	private int opticsID;
	private double momentum;
	
	/**
	 * Parameters map one to one onto fields in order; nothing is checked, so null modes or any
	 * fill number are kept as given.
	 */
	public LhcHeaderImpl(AcceleratorMode mode, BeamMode beamMode, int fillNumber, int opticsID, double momentum){
		this.acceleratorMode = mode;
		this.beamMode = beamMode;
		this.fillNumber = fillNumber;
		this.opticsID = opticsID;
		this.momentum = momentum;
	}

	@Override
	public AcceleratorMode getAcceleratorMode() {
		return acceleratorMode;
	}

	@Override
	public BeamMode getBeamMode() {
		return beamMode;
	}

	@Override
	public int getFillNumber() {
		return fillNumber;
	}

	@Override
	public int getOpticsID() {
		return opticsID;
	}

	@Override
	public double getMomentum() {
		return momentum;
	}

}
