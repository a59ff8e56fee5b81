package cern.lsa.domain.cern.timing.enums;

/**
 * Three-state status with FESA codes 0 to 2.
 */
public enum MASTER_STATUS {
	/**
	 * Here the codes happen to equal the ordinals, but lookups go through fesaValue, so reordering
	 * stays safe.
	 */
	NO(0), PENDING(1), YES(2);

	private int fesaValue;

	private MASTER_STATUS(int fesaValue) {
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
	 * @return Corresponding MASTER_STATUS value
	 */
	public static MASTER_STATUS getEnumValue(final int fesaValue) {
		MASTER_STATUS[] items = MASTER_STATUS.values();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getFesaValue() == fesaValue) {
				return items[i];
			}

		}
		// Any code other than 0, 1 or 2 is rejected with an exception rather than mapped.
		throw new IllegalArgumentException("No MASTER_STATUS for FESA value " + fesaValue);
	}

}
