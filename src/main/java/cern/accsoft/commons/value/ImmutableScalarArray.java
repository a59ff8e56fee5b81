/*
 * Read-only array of scalars, read one element at a time through typed getters taking an index, as
 * whole typed arrays, as an Array2D, or as typed slices bounded by from and to.
 */
package cern.accsoft.commons.value;

import cern.japc.Array2D;

public interface ImmutableScalarArray extends ImmutableScalar {
	ImmutableScalar getScalar(int index);

	ImmutableScalar[] getScalars();

	/**
	 * Unlike the other getters, this returns a mutable ScalarArray.
	 */
	ScalarArray subArray(int from, int to);

	int getLength();

	int indexOf(Object object);

	boolean getBoolean(int index);

	byte getByte(int index);

	double getDouble(int index);

	float getFloat(int index);

	int getInt(int index);

	long getLong(int index);

	short getShort(int index);

	String getString(int index);

	Object getObject(int index);

	boolean[] getBooleans();

	byte[] getBytes();

	double[] getDoubles();

	float[] getFloats();

	int[] getInts();

	long[] getLongs();

	short[] getShorts();

	String[] getStrings();

	/**
	 * ImmutableScalarArray2D declares this getter again alongside its row and column counts.
	 */
	Array2D getArray2D();

	boolean[] getBooleans(int from, int to);

	byte[] getBytes(int from, int to);

	double[] getDoubles(int from, int to);

	float[] getFloats(int from, int to);

	int[] getInts(int from, int to);

	long[] getLongs(int from, int to);

	short[] getShorts(int from, int to);

	String[] getStrings(int from, int to);
}
