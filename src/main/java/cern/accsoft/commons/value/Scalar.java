package cern.accsoft.commons.value;

/**
 * Mutable side of {@link ImmutableScalar}: each setter stores the value converted to the scalar's type and marks the
 * scalar defined.
 */
public interface Scalar extends Value, ImmutableScalar {
	/**
	 * Setting converts to the scalar's own type, so the setter used never changes that type.
	 */
	void setBoolean(boolean value);

	void setByte(byte value);

	void setDouble(double value);

	void setFloat(float value);

	void setInt(int value);

	void setLong(long value);

	void setShort(short value);

	void setString(String value);

	void setObject(Object value);
}
