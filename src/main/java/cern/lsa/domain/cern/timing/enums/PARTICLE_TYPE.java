package cern.lsa.domain.cern.timing.enums;

/**
 * possible particle types
 */

public enum PARTICLE_TYPE {
	/** proton */
	PROTON(1),
	/** Pb82+ */
	PB82(2),
	/** Ar18+ */
	AR18(3),
	/** deuterons */
	D(4),
	/** Xe54+ */
	XE54(5);

	/**
	 * FESA timing id of the particle, from 1 to 5; no constant uses 0.
	 */
	private final int value;

	PARTICLE_TYPE(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Retrieves the {@link PARTICLE_TYPE} enum by analysing the id passed as
	 * argument. This id should be the one defined in FESA timing.
	 * 
	 * @param id
	 *             the id of the ion.
	 * @return the corresponding {@link PARTICLE_TYPE}
	 */
	public static PARTICLE_TYPE getEnumValue(int id) {
		// Returns the first constant whose id matches, so ids must stay unique.
		for (PARTICLE_TYPE pt : PARTICLE_TYPE.values()) {
			if (pt.getValue() == id) {
				return pt;
			}
		}
		// An id of 0 or above 5 ends here; callers must be ready for the exception.
		throw new IllegalArgumentException("No " + PARTICLE_TYPE.class.getSimpleName()
				+ " enum found for id: '" + id + "'");
	}

}
