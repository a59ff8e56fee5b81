package cern.lsa.domain.cern.timing.enums;

/**
 * Status of a new beam injection as reported by the timing FESA; codes 0, 1, 3 and 4 are used, 2
 * is not.
 */
public enum INJECTION_STATUS {
	/**
	 * no user requests new beam injection
	 */
	NO_REQUEST(0),

	/**
	 * some user(s) have requested the injection of new beams. not all telegrams
	 * have been received and prepared by PS main machine
	 */
	PENDING(1),

	/**
	 * a new injection has been stopped.
	 * the 'problematic' user(s) limit(s) will be bypassed in the next iteration.
	 */
	FAILED(3),

	/**
	 * a new injection was finished successfully.
	 * the 'problematic' user(s) limit(s) will be bypassed in the next iteration.
	 */
	SUCCEDED(4);

	/**
	 * Each constant carries its own FESA code; the ordinal is not the code, so never use ordinal()
	 * to talk to FESA.
	 */
	private int fesaValue;

	private INJECTION_STATUS(int fesaValue) {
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
	 * @return Corresponding INJECTION_STATUS value
	 */
	public static INJECTION_STATUS getEnumValue(final int fesaValue) {
		INJECTION_STATUS[] items = INJECTION_STATUS.values();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getFesaValue() == fesaValue) {
				return items[i];
			}

		}
		// Reached for any code outside 0, 1, 3 and 4, including the unused 2.
		throw new IllegalArgumentException("No INJECTION_STATUS for FESA value " + fesaValue);
	}

}
