/*
 * Declares the writes of an array value on top of Scalar's single-value setters: per-type indexed
 * setters, per-type whole-array setters, setters that take ImmutableScalar values, and insert and
 * remove by index.
 */
package cern.accsoft.commons.value;

/**
 * Mutable side of {@link ImmutableScalarArray}: setters with an index write one element, plural setters replace all
 * elements.
 */
public interface ScalarArray extends Scalar, ImmutableScalarArray, Indexed {
	void setBoolean(int index, boolean value);

	void setByte(int index, byte value);

	void setDouble(int index, double value);

	void setFloat(int index, float value);

	void setInt(int index, int value);

	void setLong(int index, long value);

	void setShort(int index, short value);

	void setString(int index, String value);

	void setBooleans(boolean[] values);

	void setBytes(byte[] values);

	void setDoubles(double[] values);

	void setFloats(float[] values);

	void setInts(int[] values);

	void setLongs(long[] values);

	void setShorts(short[] values);

	void setStrings(String[] values);

	void setScalar(int index, ImmutableScalar value);

	void setScalars(ImmutableScalar[] values);

	/**
	 * Only double values have insert methods; other element types can be placed only through the
	 * setters.
	 */
	void insert(int index, double value);

	void insertAll(int[] indexes, double[] values);

	void remove(int index);

	void removeAll(int[] indexes);
}
