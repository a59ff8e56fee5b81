package cern.accsoft.timing.tgm;

import java.io.Serializable;

public interface TgmBeam extends Serializable {

	/**
	 * The name of this beam as registered in LSA
	 */
	public String getName();

	/**
	 * The description of this beam as registered in LSA
	 */
	public String getDescription();

	/**
	 * Returns the creation time stamp of this beam as registered in LSA
	 */
	public long getCreationDate();

	/**
	 * Return the last update time stamp of this beam as registered in LSA
	 */
	public long getUpdateDate();

	/**
	 * A unique numeric identifier of this beam identified by the persistence
	 * framework.
	 */
	public int getBeamId();

	/**
	 * One cycle can appear in several instances, each with its own offset from the beam time, as
	 * TgmCycleInstance describes.
	 */
	public TgmCycleInstance[] getCycleInstances();

}
