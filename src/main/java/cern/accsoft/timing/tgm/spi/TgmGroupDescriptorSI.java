package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmGroupDescriptor;
import cern.accsoft.timing.tgm.TgmLine;

public interface TgmGroupDescriptorSI extends TgmGroupDescriptor {

	/**
	 * Returns the line name, which is kept apart from any name that TgmGroupDescriptor declares.
	 */
	public String getLName();

	/**
	 * Marks the descriptor as no longer valid.
	 */
	public void invalidate();

	/**
	 * This method attaches a new line to the group.
	 * 
	 * @param line
	 *            The line to attach to this group.
	 * @exception TgmException
	 *                Exception will be thrown if there is a problem.
	 */
	public void addLine( TgmLine line ) throws TgmException;
	
}
