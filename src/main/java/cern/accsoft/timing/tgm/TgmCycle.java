package cern.accsoft.timing.tgm;

import java.io.Serializable;

/**
 * A cycle is a timing telegram sequence defined by LSA with a unique cycle
 * id.<br>
 * <br>
 * As explained in the javadoc of the interface {@link TgmCycleInstance} , a
 * cycle may be reused for several beams.<br>
 * <br>
 * A cycle contains a sequence of {@link TgmTelegram} each of which contains an
 * offset and a representation of an event.
 *
 * 
 * @see TgmTelegram
 * @see TgmCycleInstance
 * @see TgmCycleStamp
 * @see TgmMachine
 */
public interface TgmCycle extends Serializable {

	/**
	 * A description of this cycle, as it has been defined by LSA in the persistance framework
	 */
	public String getDescription();

	/**
	 * The name under which this cycle has been registered in
	 * the persistance framework.
	 */
	public String getName();

	/**
	 * The creation time stamp of this cycle as registered in LSA.
	 */
	public long getCreationDate();

	/**
	 * The last update time stamp of this cycle as registered in LSA.
	 */
	public long getUpdateDate();

	/**
	 * The duration of this cycle in milliseconds
	 */
	public int getDuration();

	/**
	 * The corresponding timing network (machine)
	 */
	public TgmMachine getMachine();

	/**
	 * The timing telegrams building up this cycle definition (timingtelegrams see
	 * <code>class TgmTelegram</code> javadoc)
	 */
	public TgmTelegram[] getTelegrams();

	/**
	 * Get the list of all groups declared and used in the telegrams of this cycle.
	 */
	public TgmGroup[] getDefinedGroups();


}
