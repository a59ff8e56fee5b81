package cern.accsoft.gui.beans;

import java.awt.BorderLayout;
import java.io.Serializable;

/**
 * 
 * An enumeration for the possible position of labels or axis.
 */
public class Position implements Serializable {
	private static final long serialVersionUID = 5548135764771483960L;
	/**
	 * Each constant is given its id from nextId in declaration order. nextId is declared after
	 * these constants, and its explicit initialiser runs after them, but it only resets a counter
	 * that the constants have already used.
	 */
	public static final Position ABOVE = new Position("above");
	public static final Position BELOW = new Position("below");
	public static final Position LEFT = new Position("left");
	public static final Position RIGHT = new Position("right");

	private static int nextId = 0;

	private final int id;
	/**
	 * positionString is transient, so toString returns null on a deserialised instance. Comparison
	 * relies on id instead.
	 */
	private final transient String positionString;

	/**
	 * Private constructor to assure that only desired instances are created.
	 * 
	 * @param positionString
	 *            the text returned by toString.
	 */
	private Position(String positionString) {
		this.positionString = positionString;
		this.id = nextId++;
	}

	/**
	 * Returns the given position's mirror position:
	 * <p>
	 * LEFT -> RIGHT; RIGHT -> LEFT; ABOVE -> BELOW; BELOW -> ABOVE (default)
	 * 
	 * @param position
	 *            any of the 4 positions.
	 * @return the mirror position.
	 */
	public static Position getMirrorPosition(Position position) {
		if (position == null) {
			throw new IllegalArgumentException("Given position argument cannot be null");
		}

		if (position.equals(LEFT)) {
			return RIGHT;
		} else if (position.equals(RIGHT)) {
			return LEFT;
		} else if (position.equals(ABOVE)) {
			return BELOW;
		} else {
			return ABOVE;
		}
	}

	/**
	 * Converts the Position enum to String representations of BorderLayout constants such as BorderLayout.NORTH,
	 * BorderLayout.EAST, BorderLayout.SOUTH etc.
	 * 
	 * @param position
	 *            the position to get the String representation for.
	 * @return the BorderLayout.XXXX string to the layout manager.
	 */
	public static String convertToBorderLayoutConstants(Position position) {
		if (position == null) {
			throw new IllegalArgumentException("Given position argument cannot be null");
		}

		if (ABOVE.equals(position)) {
			return BorderLayout.NORTH;
		} else if (BELOW.equals(position)) {
			return BorderLayout.SOUTH;
		} else if (LEFT.equals(position)) {
			return BorderLayout.WEST;
		} else if (RIGHT.equals(position)) {
			return BorderLayout.EAST;
		}

		return BorderLayout.NORTH;
	}

	@Override
	public String toString() {
		return this.positionString;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Position) {
			Position other = (Position) obj;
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
