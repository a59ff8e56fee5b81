/*
 * Records which machine a cycle ran on, along with its cycle id, instance, time and an optional
 * beam stamp. Every value is set once by the constructor and returned as stored by the getters, so
 * the stamp does not change after it is built.
 */
package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.TgmBeamStamp;
import cern.accsoft.timing.tgm.TgmCycleStamp;
import cern.accsoft.timing.tgm.TgmMachine;

/**
 * 
 * A TgmCycleStamp implementation.
 */
public class TgmStdCycleStamp implements TgmCycleStamp {
	private static final long serialVersionUID = -883369948445690789L;
	private TgmMachine machine;
	private int cycleId;
	private int cycleInstance;
	private long cycleTime = 0;
	/**
	 * Stays null unless the caller passes a beam stamp, and getBeamStamp then returns null.
	 */
	private TgmBeamStamp beamStamp = null;

	/**
	 * 
	 * @param machine the machine
	 * @param cycleId id
	 * @param cycleInstance instance
	 * @param cycleTime time
	 * @param beamStamp beam stamp
	 */
	public TgmStdCycleStamp(TgmMachine machine, int cycleId,
			int cycleInstance, long cycleTime, TgmBeamStamp beamStamp) {
		this.machine = machine;
		this.cycleId = cycleId;
		this.cycleInstance = cycleInstance;
		this.cycleTime = cycleTime;
		this.beamStamp = beamStamp;
	}

	public TgmBeamStamp getBeamStamp() {
		return beamStamp;
	}

	public int getCycleId() {
		return cycleId;
	}

	public int getCycleInstance() {
		return cycleInstance;
	}

	public TgmMachine getMachine() {
		return machine;
	}

	public long getTime() {
		return cycleTime;
	}

}
