package cern.accsoft.gui.beans;

import java.io.Serializable;

/**
 * 
 * An enumeration for the possible rotation of labels.
 */
public class Rotation implements Serializable {
	private static final long serialVersionUID = 5548135764771483960L;
	/**
	 * As in Position, ids come from declaration order, so CLOCKWISE is 0 and ANTI_CLOCKWISE is 1.
	 */
	public static final Rotation CLOCKWISE = new Rotation("clockwise");
	public static final Rotation ANTI_CLOCKWISE = new Rotation("anti-clockwise");

	private static int nextId = 0;

	private final int id;
	/**
	 * This field is transient, so a deserialised Rotation has a null toString while still
	 * comparing equal by id.
	 */
	private final transient String rotationString;

	/**
	 * Private constructor to assure that only desired instances are created.
	 * 
	 * @param rotationString
	 *            the text returned by toString.
	 */
	private Rotation(String rotationString) {
		this.rotationString = rotationString;
		this.id = nextId++;
	}

	/**
	 * Returns the given rotations's mirror rotations:
	 * <p>
	 * CLOCKWISE -> ANTI_CLOCKWISE; ANTI_CLOCKWISE -> CLOCKWISE (default)
	 * 
	 * @param rotations
	 *            any of the 2 rotations.
	 * @return the mirror rotation.
	 */
	public static Rotation getMirrorRotation(Rotation rotations) {
		if (rotations == null) {
			throw new IllegalArgumentException("Given rotation argument cannot be null");
		}

		if (rotations.equals(ANTI_CLOCKWISE)) {
			return CLOCKWISE;
		} else {
			return ANTI_CLOCKWISE;
		}
	}

	@Override
	public String toString() {
		return this.rotationString;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Rotation) {
			Rotation other = (Rotation) obj;
			return this.id == other.id;
		} else {
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
