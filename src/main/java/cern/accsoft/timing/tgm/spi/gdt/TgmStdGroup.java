package cern.accsoft.timing.tgm.spi.gdt;

import cern.accsoft.timing.tgm.TgmGroupDescriptor;
import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmLine;
import cern.accsoft.timing.tgm.TgmNoLongerValidException;
import cern.accsoft.timing.tgm.spi.TgmGroupDescriptorSI;
import cern.accsoft.timing.tgm.spi.TgmGroupSI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Standard implementation of a timing group, based on a group descriptor and
 * a present/next indicator.
 */

public class TgmStdGroup implements TgmGroupSI {

	private static final Logger LOGGER = LoggerFactory.getLogger(TgmStdGroup.class);
	
    /**
     * SerialID.
     */
	static final long serialVersionUID = -4324788675397087834L;
	/**
	 * Stays 0 until setGroupNumber is called, usually when the group is added to a TgmGDT.
	 */
	private short groupNumber;
	/**
	 * Present or next value.
	 */
	private byte presentNext;

	/**
	 * Group descriptor.
	 */
	private TgmGroupDescriptorSI groupD;

	/**
	 * Validity flag.
	 */
	private boolean valid;

	/**
	 * Standard Group based on an existing groupDescriptor.
	 * 
	 * @param groupD group descriptor
	 * @param present_next indicator (0: present, 1: next)
	 * @throws TgmIllegalParameterException if bad parameter
	 */
	public TgmStdGroup(TgmGroupDescriptor groupD, byte present_next) throws TgmIllegalParameterException {
		// The flag is set before the checks; a constructor that throws leaves no usable object.
		valid = true;
		if (groupD == null) {
			throw new TgmIllegalParameterException(this, 1, "Null pointer");
		}
		// Only descriptors that implement TgmGroupDescriptorSI are accepted; any other type throws
		// ClassCastException.
		this.groupD = (TgmGroupDescriptorSI) groupD;
		// Only 0 (present) and 1 (next) are accepted.
		if (present_next != GROUP_PRESENT && present_next != GROUP_NEXT) {
			throw new TgmIllegalParameterException(this, 2, "GROUP_PRESENT or GROUP_NEXT value expected");
		}
		presentNext = present_next;
	}

	/**
	 * Get the group name.
	 * 
	 * @return group name
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * @see cern.accsoft.timing.tgm.TgmGroup#getName()
	 */
	@Override
	public String getName() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}
		return this.getLName();
	}

	/**
	 * Get the group state: present or next.
	 * 
	 * @return PRESENT or NEXT flag (cannot be negative)
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * @see cern.accsoft.timing.tgm.TgmGroup#getPresentNextInfo()
	 */
	@Override
	public byte getPresentNextInfo() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}

		return this.presentNext;
	}

	/**
	 * Is the object valid.
	 * 
	 * @return true, if group is still valid
	 */
	public boolean isValid() {
		return this.valid;
	}

	/**
	 * Gets a reference to the TgmGroupDescriptor class associated with this group.
	 * 
	 * @return The TgmGroupDescriptor associated with this group.
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * @see cern.accsoft.timing.tgm.TgmGroup#getDescriptor()
	 */
	@Override
	public TgmGroupDescriptor getDescriptor() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}
		return this.groupD;
	}

	/**
	 * Gets the value of this group as a string.
	 * 
	 * @param val
	 *            Numeric value of the param.
	 * @return String containing the value of this group.
	 * @throws TgmIllegalParameterException
	 *             when bad value
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * @see cern.accsoft.timing.tgm.TgmGroup#getGroupValueAsString(int)
	 */
	@Override
	public String getGroupValueAsString(int val) throws TgmIllegalParameterException, TgmNoLongerValidException {
		// Returned when the format is unknown, when no lines exist, or when an exclusive value is
		// out of range.
		String retS = "????";
		int mask, value;
		TgmLine[] lines;

		switch (this.getDescriptor().getFormat()) {
		case TgmGroupDescriptor.FORMAT_BIT_PATTERN:
			lines = this.getDescriptor().getLines();
			if (lines != null) {
				int i; /* counts # of lines for the value */
				mask = 1;
				i = 0;
				// Bit patterns start from an empty string, so a value of 0 gives "" and not
				// "????".
				retS = ""; /* init result string accumulator */

				boolean firstTime = true;
				// Bit i maps to lines[i], in list order and not by line number. Example: val 5
				// sets bits 0 and 2 and gives the names of lines[0] and lines[2], joined by a
				// space. Each bit is cleared after it is checked, so the loop stops after the
				// highest set bit.
				for (value = val; value != 0; value &= ~mask, i++, mask <<= 1) {
					if ((value & mask) != 0) {
						// Set bits with no matching line are silently dropped.
						if (i < lines.length) {
							if (!firstTime) {
								retS += " ";
							}
							else {
								firstTime = false;
							}
							retS += lines[i].getName();
						}
					}
				}
			}
			break;
		case TgmGroupDescriptor.FORMAT_EXCLUSIVE:

			lines = this.getDescriptor().getLines();
			if (lines != null) {
				// Exclusive values are 1-based: value 1 gives lines[0], and 0 or a value beyond
				// the line count keeps the placeholder.
				if ((val > 0) && (val <= lines.length)) {
					retS = lines[val - 1].getName();
				}
			}
			break;
		case TgmGroupDescriptor.FORMAT_NUMERIC_VALUE:
			retS = Integer.toString(val);
			break;
		default:
			break;
		// Nothing
		}

		return retS;
	}

	/**
	 * Get the group number.
	 * 
	 * @return the group number
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * @see cern.accsoft.timing.tgm.TgmGroup#getGroupNumber()
	 */
	@Override
	public short getGroupNumber() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}

		return this.groupNumber;
	}

	/**
	 * Invalidate the object.
	 * 
	 * @see cern.accsoft.timing.tgm.TgmGroup#invalidate()
	 */
	@Override
	public void invalidate() {
		this.valid = false;
		// Invalidation goes on to the descriptor, so other groups that share that descriptor
		// become unusable as well.
		if (this.groupD != null) {
			this.groupD.invalidate();
		}
	}

	/**
	 * Sets the group number value associate with a TgmGroup.
	 * 
	 * @param groupNumber
	 *            the group number
	 * @throws TgmIllegalParameterException
	 *             when bad parameter
	 * 
	 * @see cern.accsoft.timing.tgm.spi.TgmGroupSI#setGroupNumber(short)
	 */
	@Override
	public void setGroupNumber(short groupNumber) throws TgmIllegalParameterException {
		// Group numbers must be 1 or more, in line with the 1-based numbering in TgmGDT.
		if (groupNumber <= 0) {
			throw new TgmIllegalParameterException(this, 1, "Bad group number " + groupNumber);
		}

		this.groupNumber = groupNumber;
	}

	/**
	 * Gets the local name for the Group (not the full name).
	 * 
	 * @return the Local name
	 */
	@Override
	public String getLName() {
		String name;
		// A next group's name is the descriptor name with "N" in front; for a present group the
		// two are the same.
		if (this.presentNext != GROUP_PRESENT) {
			name = "N";
		}
		else {
			name = "";
		}

		name += this.groupD.getLName();

		return name;
	}

	/**
	 * Sets the decriptor for this group.
	 * 
	 * @param groupDescriptor
	 *            TgmGroupDescriptor object reference.
	 * @throws TgmIllegalParameterException
	 *             when bad parameter
	 * @see cern.accsoft.timing.tgm.spi.TgmGroupSI#setDescriptor(cern.accsoft.timing.tgm.TgmGroupDescriptor)
	 */
	@Override
	public void setDescriptor(TgmGroupDescriptor groupDescriptor) throws TgmIllegalParameterException {
		if (groupDescriptor == null) {
			throw new TgmIllegalParameterException(this, 1, "Null pointer");
		}

		this.groupD = (TgmGroupDescriptorSI) groupDescriptor;
	}

	/**
	 * Checks two TgmGroup objects for equality.
	 * 
	 * @param g
	 *            A TgmGroup object.
	 * @return true if the objects are equal.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object g) {
		TgmGroupSI grp;
		if (g == null) {
			return false;
		}
		// isInstance accepts subclasses of this class, so equality is not symmetric with a
		// subclass.
		if (!getClass().isInstance(g)) {
			return false;
		}
		else {
			grp = (TgmGroupSI) g;

			try {
				if (this.groupNumber != grp.getGroupNumber()) {
					return false;
				}

				if (this.presentNext != grp.getPresentNextInfo()) {
					return false;
				}

				if (!this.groupD.equals(grp.getDescriptor())) {
					return false;
				}
			}
			catch (Exception ex) {
				LOGGER.error(ex.getMessage(), ex);
				return false;
			}
			return true;
		}
	}

	/**
	 * Presents Group in a user interpretable string.
	 * 
	 * @return The TgmGroup presented as a user interpretable string.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		try {
			return "Name=" + this.getName() + " P/N=" + (this.getPresentNextInfo() == 0 ? "Present" : "Next")
					+ "\n Descriptor:\n" + this.getDescriptor();
		}
		catch (TgmNoLongerValidException x) {
			return "Object is no longer valid";
		}

	}

	/**
	 * Computes a hash code for this group.
	 * 
	 * @return the computed hashcode
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Built from the group number and the present/next flag, which equals also compares.
		return 31 * this.groupNumber + this.presentNext;
	}

}
