package cern.accsoft.timing.tgm;

import java.io.Serializable;

/**
 * A cycle defined in a beam context, with its offset from the beam time.
 * 
 * <br>
 * The aim of these <code>TgmCycleInstance</code> objects is to help the
 * synchronisation in the context of a beam. A cycle may be reused for several
 * beams, with a different offset in each.<br>
 * <br>
 * The timing messages of the cycles are part of a <code>TgmCycleInstance</code>
 * the parent object <code>TgmCycle</code> .
 */
public interface TgmCycleInstance extends Serializable {
	

	/**
	 * Get the cycles offset in milliseconds as defined in LSA.<br>
	 * Offset is counted starting from the associated beam time.
	 */
	public int getOffset();

	/**
	 * Return the corresponding cycles in a beam context.
	 */
	public TgmCycle getCycle();

	/**
	 * The timing telegrams building up this cycle definition (timing
	 * telegrams see <code>class TgmTelegram</code> javadoc)
	 * <p>
	 * 
	 * @return The list of telegrams associated to the beams, not sorted in any
	 *         order.
	 * @see TgmTelegram
	 */
	public TgmTelegram[] getTelegram();

	/**
	 * Get the list of all groups declared and used in the telegrams.
	 */
	public TgmGroup[] getDefinedGroups();

	

}
