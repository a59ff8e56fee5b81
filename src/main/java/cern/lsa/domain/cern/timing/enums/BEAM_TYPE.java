package cern.lsa.domain.cern.timing.enums;

/**
 * Different types of PSB beams
 */
public enum BEAM_TYPE {
	/**
	 * Injection of intermediate intensity beams on C375 between 50 and 150
	 * MilliSeconds in front of each psb extraction.
	 */
	INTERMEDIATE(0),
	/**
	 * Injection of nominal intensity beams on C375 between 50 and 150
	 * MilliSeconds in front of each psb extraction.
	 */
	NOMINAL(1);

	/**
	 * Set once by the constructor; getEnumValue matches on this number, so two constants must
	 * never share a value.
	 */
	private int fesaValue;

	BEAM_TYPE(int fesaValue) {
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
	 * @return Corresponding BEAM_TYPE value
	 */
	public static BEAM_TYPE getEnumValue(final int fesaValue) {
		// Linear scan over the two constants; cheap enough that no lookup map is kept.
		BEAM_TYPE[] items = BEAM_TYPE.values();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getFesaValue() == fesaValue) {
				return items[i];
			}

		}
		// There is no fallback constant, so an unknown FESA value always fails loudly instead of
		// mapping to a default.
		throw new IllegalArgumentException("No BEAM_TYPE for FESA value " + fesaValue);
	}
}
