package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmGroupDescriptor;
import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmNoLongerValidException;

/**
 * Provider view of a group, where the group number is limited to 1 to 127 and fits in a short.
 */
public interface TgmGroupSI extends TgmGroup {

	/**
	 * @return group number implemented by role. Group numbers are in the range
	 *         1 - 127
	 */
	public short getGroupNumber() throws TgmNoLongerValidException;	

	/**
	 * After this is called, the group number getter may throw TgmNoLongerValidException.
	 */
	public void invalidate();

	/**
	 * Set the group number of the group. Group numbers are in the range 1 - 127
	 * 
	 */
	public void setGroupNumber( short groupNumber ) throws TgmIllegalParameterException;

	public String getLName();
	
	/**
	 * @param descriptor descriptor of this group
	 * @exception TgmIllegalParameterException
	 *                This exception is raised when method is called too early during initialisation
	 */
	public void setDescriptor(TgmGroupDescriptor descriptor) throws TgmIllegalParameterException;
}
