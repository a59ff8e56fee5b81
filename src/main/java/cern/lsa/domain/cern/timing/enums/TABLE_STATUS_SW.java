package cern.lsa.domain.cern.timing.enums;

/**
 * This enumeration represent the software status of a given timing event table.
 */
public enum TABLE_STATUS_SW {

	/**
	 * this is also the default value this value is really a trick and is never
	 * supposed to happen. it's used exclusively for default case, in order to
	 * detect programmation error
	 */
	INVALID(0),

	/**
	 * the sw crashed, e.g an exception has been thrown by the processLoop
	 */
	CRASHED(1),

	/**
	 * The sw is waiting for a valid set of parameters
	 */
	WAIT_PARA(2),

	/**
	 * the sw is waiting on the trigger of the next Encore command to be sent to
	 * the hardware
	 */
	WAIT_TRIG(3),

	/**
	 * the sw is running the event table
	 */
	RUNNING(4);

	/**
	 * Software states use consecutive codes 0 to 4; INVALID as 0 is the value an unset status
	 * decodes to.
	 */
	private int fesaValue;

	private TABLE_STATUS_SW(int fesaValue) {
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
	 * @return Corresponding TABLE_STATUS_SW value
	 */
	public static TABLE_STATUS_SW getEnumValue(final int fesaValue) {
		// Scans all constants, so INVALID is found for 0 like any other state and is not treated
		// as an error here.
		TABLE_STATUS_SW[] items = TABLE_STATUS_SW.values();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getFesaValue() == fesaValue) {
				return items[i];
			}

		}
		// Values outside 0 to 4 have no software state and raise an exception.
		throw new IllegalArgumentException("No TABLE_STATUS_SW for FESA value " + fesaValue);
	}

}
