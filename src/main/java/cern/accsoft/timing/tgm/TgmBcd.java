package cern.accsoft.timing.tgm;

import java.io.Serializable;

public interface TgmBcd extends Serializable {

	/**
	 * The name of this basic cycle definition as registered in LSA.
	 */
	public String getName();

	/**
	 * The description of this basic cycle definition as registered in LSA.
	 */
	public String getDescription();

	/**
	 * The creation timestamp of the basic cycle as registered in LSA.
	 */
	public long getCreationDate();

	/**
	 * The last update timestamp of the basic cycle as registered in LSA.
	 */
	public long getUpdateDate();

	/**
	 * Unlike getCycles and getBeamInstances, no empty-array result is promised here.
	 */
	public TgmBeam[] getBeams();

	/**
	 * Return all cycles which are associated with this basic cycle definition
	 * for any beam combinations. Therefore spare beams should be included in the
	 * set of returned cycles instances. Return an empty array if no cycles are
	 * found.
	 */
	public TgmCycle[] getCycles();

	/**
	 * Return all beam instances which are associated with this basic cycle
	 * definition for any beam combinations including spare beam instances.
	 * Return an empty array if no beams are associated.
	 */
	public TgmBeamInstance[] getBeamInstances();

	/**
	 * Both this value and the length below take a machine, so one definition can report different
	 * values per machine.
	 */
	public int getStartOffset(TgmMachine machine);

	public int getSCLength(TgmMachine machine);

	
}
