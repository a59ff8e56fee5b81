package cern.accsoft.commons.value;

/**
 * Mutable side of {@link ImmutablePoint}.
 */
public interface Point extends Scalar, ImmutablePoint {
	/**
	 * Each coordinate has its own setter.
	 */
	void setX(double x);

	void setY(double y);
}
