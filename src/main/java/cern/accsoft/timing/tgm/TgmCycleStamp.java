package cern.accsoft.timing.tgm;

import java.io.Serializable;

/**
 * A cycle time stamp referring to a cycle broadcasted when a beam is
 * running or when a a cycle is received.<br>
 * 
 * As the {@link TgmCycle} , the provided structure is generic: it contains the
 * absolute time of the {@link TgmCycle}.
 */
public interface TgmCycleStamp extends Serializable{

	/**
	 * This points back to the beam stamp, so a cycle stamp carries the beam context it was
	 * broadcast in.
	 */
	public TgmBeamStamp getBeamStamp();

	public int getCycleId();
	
	public int getCycleInstance();

	/**
	 * Get the machine of this cycle stamp.
	 * 
	 * @return the machine associated to this cycle stamp
	 */
	public TgmMachine getMachine();

	/**
	 * Get the absolute time corresponding to the start of this cycle.
	 */
	public long getTime();
	
}
