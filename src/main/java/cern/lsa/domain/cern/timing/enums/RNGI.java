package cern.lsa.domain.cern.timing.enums;

/**
 * PS Main codification for location of a beam class in a ring
 */
public enum RNGI {

	/**
	 * Codes start at 1, so NORING is 1 and RING_2 is 3; the ordinal is always one below the code.
	 */
	NORING(1), RING_1(2), RING_2(3);

	private int value;

	RNGI(int value) {
		this.value = value;
	}

	/**
	 * Retrieves the value of this enumeration as defined in the timing fesa
	 * 
	 * @return the fesa value corresponding to this enum.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Retrieves the enumeration value corresponding to the FESA value provided
	 * 
	 * @param value
	 *            The FESA value to seek
	 * 
	 * @return Corresponding RNGI value
	 */
	public static RNGI getEnumValue(final int value) {
		RNGI[] items = RNGI.values();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getValue() == value) {
				return items[i];
			}

		}
		// A code of 0 or above 3 has no ring and is rejected.
		throw new IllegalArgumentException("No RNGI for FESA value " + value);
	}
}
