package cern.lsa.domain.cern.timing.enums;

/**
 * Hardware states are single-bit codes 1, 2, 4, 8, 16 and 32, with 0 as the default.
 */
public enum TABLE_STATUS_HW {

	/**
	 * this is also the default value.
	 * it's not considered as an error.
	 */
	INVALID(0),

	/**
	 * hardware card detected an illegal instruction inside the event list
	 */
	ILLEGAL_OP_CODE(1),

	/**
	 * hardware card detected an illegal duration value in an instruction inside
	 * the event list
	 */
	ILLEGAL_VALUE(2),

	/**
	 * hardware card detected an illegal register in an instruction inside the
	 * event list
	 */
	ILLEGAL_REGISTER(4),

	/**
	 * the Table execution sent is in wait mode
	 */
	WAITING(8),

	/**
	 * the Table execution is stopped
	 */
	STOPPED(16),

	/**
	 * the Table execution is running
	 */
	RUNNING(32);

	/**
	 * getEnumValue only matches exact codes, so a combined mask such as 40 (WAITING plus RUNNING)
	 * throws; callers that receive a mask must split it into bits first.
	 */
	private int fesaValue;

	private TABLE_STATUS_HW(int fesaValue) {
		this.fesaValue = fesaValue;
	}

	/**
	 * Retrieves the value of this enumeration as defined in the timing fesa
	 * 
	 * @return the fesa value corresponding to this enum.
	 */
	public int getFesaValue() {
		return fesaValue;
	}

	/**
	 * Retrieves the enumeration value corresponding to the FESA value provided
	 * 
	 * @param fesaValue
	 *            The FESA value to seek
	 * 
	 * @return Corresponding TABLE_STATUS_HW value
	 */
	public static TABLE_STATUS_HW getEnumValue(final int fesaValue) {
		TABLE_STATUS_HW[] items = TABLE_STATUS_HW.values();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getFesaValue() == fesaValue) {
				return items[i];
			}

		}
		// Thrown for any value that is not exactly one of the listed codes, combined bits
		// included.
		throw new IllegalArgumentException("No TABLE_STATUS_HW for FESA value " + fesaValue);
	}
}
