package cern.accsoft.commons.value;

/**
 * Mutable side of {@link ImmutableScalarArray2D}: the 2D setters replace the content and its row and column layout.
 */
public interface ScalarArray2D extends ScalarArray, ImmutableScalarArray2D {
	/**
	 * The column count comes before the row count here. ValueFactory takes rows first and swaps
	 * the order when it calls setObjects2D.
	 */
	void setBooleans2D(boolean[] value, int columnCount, int rowCount);

	void setBytes2D(byte[] value, int columnCount, int rowCount);

	void setDoubles2D(double[] value, int columnCount, int rowCount);

	void setFloats2D(float[] value, int columnCount, int rowCount);

	void setInts2D(int[] value, int columnCount, int rowCount);

	void setLongs2D(long[] value, int columnCount, int rowCount);

	void setObjects2D(Object value, int columnCount, int rowCount);

	void setShorts2D(short[] value, int columnCount, int rowCount);

	void setStrings2D(String[] value, int columnCount, int rowCount);
}
