package cern.accsoft.timing.tgm;

import java.io.Serializable;

/**
 * The {@link TgmBeamInstance} object is used to represent the exact instance of
 * a beam in a timing user or machine.<br>
 * This object contains all the information which is static in the timing
 * guards, i.e. cuthresholds, cycle definitions etc.
 */
public interface TgmBeamInstance extends Serializable {

	/**
	 * The corresponding beam of this beam instance. see {@link TgmBeam}.
	 */
	public TgmBeam getBeam();

	/**
	 * Return all cycles instances which are associated with this beam/basic
	 * period
	 */
	public TgmCycleInstance[] getCycleInstances();

	/**
	 * Spares are typed as beam instances themselves, so each spare can list spares of its own.
	 */
	public TgmBeamInstance[] getSpares();

	public int getBeamInstanceId();
	
	
}
