/*
 * Presents an inclusive index window [fromIndex, toIndex] of a backing ScalarArray as a
 * ScalarArray of its own, without copying elements. Indexed reads and writes are translated by
 * correctIndex or correctIndexForInsertion into backing indexes, checked against the current view
 * length, and forwarded, so writes through the view change the backing array. Insertions and
 * removals are forwarded too, and toIndex moves by the number of elements added or removed so the
 * window follows those changes. Bulk getters and getObject copy the window out of the backing
 * array, while type, descriptor, definedness and 2D form come from the backing array as a whole.
 */
package cern.accsoft.commons.value.spi;

import cern.accsoft.commons.util.ObjectUtils;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.accsoft.commons.value.Values;
import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.accsoft.commons.value.spi.operation.Indexing;
import cern.japc.Array2D;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueConversionException;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * A "view" of a {@link ScalarArray} the operations of this class delegate to the backing array. The view changes
 * in size with insertions or deletions.
 * 
 */

public class ScalarArrayView extends AbstractValue implements ScalarArray, Serializable {

	private static final long serialVersionUID = -3120553096079352654L;

	private static final String EMPTY_ARRAY_CONVERSION_ERROR_STRING = "The array is of size 0 and no value can be returned";

	/**
	 * Shared, not copied: changes made elsewhere to the backing array show through the view, and
	 * writes through the view land in it.
	 */
	private final ScalarArray scalarArray;
	/**
	 * First backing index covered by the view; it is final, so view index 0 always maps to it.
	 */
	private final int fromIndex;
	/**
	 * Inclusive last backing index of the window; insert and remove shift it so the view length
	 * follows changes made through the view. Example: fromIndex 2 and toIndex 5 cover backing
	 * elements 2 to 5, a view of length 4.
	 */
	private int toIndex;

	/**
	 * Creates the view, NB this does not copy the array but creates a view over the specified from and to indices.
	 * 
	 * @param scalarArray
	 * @param fromIndex
	 *            must be >= 0
	 * @param toIndex
	 *            must be >= 0 and <= the maximum index in the original array.
	 */
	public ScalarArrayView(ScalarArray scalarArray, int fromIndex, int toIndex) {
		// The value type comes from the backing array; a null array fails here with a
		// NullPointerException before any field is set.
		super(scalarArray.getType());
		this.scalarArray = scalarArray;
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object object) {
		// Any ScalarArray, not only another view, is compared element by element as doubles; other
		// objects fall back to the superclass comparison.
		if (!(object instanceof ScalarArray)) {
			return super.equals(object);
		}

		ScalarArray v = (ScalarArray) object;
		if (v.getLength() != this.getLength()) {
			return false;
		}
		// Two empty arrays are equal without reading any element.
		if (getLength() == 0) {
			return true;
		}
		for (int i = 0; i < this.getLength(); i++) {
			// Values.equals decides each pair, and only the view's window of the backing array
			// takes part.
			if (!Values.equals(getDouble(i), v.getDouble(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		int length = this.getLength();
		for (int i = 0; i < length; i++) {
			// Each element's double goes through ObjectUtils.hashCode and is folded in order with
			// multiplier 31, mirroring equals, which also compares doubles in order; an empty view
			// hashes to 1.
			result = prime * result + ObjectUtils.hashCode(this.getDouble(i));
		}
		return result;
	}

	/* OPERATIONS */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute(UnaryOperation operation) {
		// The view itself is handed to the operation, so it reads and writes through the view's
		// translated indices rather than the whole backing array.
		operation.execute(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute(BinaryOperation operation, ImmutableValue value) {
		operation.execute(this, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Scalar execute(Indexing operation) {
		// Indexing is given the view, so any index it applies is a view position.
		return operation.execute(this);
	}

	/* MANIPULATION */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone() {
		// When the stored bounds are in order, subArray copies the window; an inverted window
		// yields an empty double array instead.
		if (fromIndex <= toIndex) {
			return scalarArray.subArray(fromIndex, toIndex);
		} else {
			return new double[0];
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setScalar(int index, ImmutableScalar value) {
		// The view index is checked against getLength and shifted by fromIndex; with fromIndex 2
		// and length 4, index 1 writes backing index 3 and index 4 throws
		// ArrayIndexOutOfBoundsException.
		scalarArray.setScalar(correctIndex(index), value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setScalars(ImmutableScalar[] value) {
		// Goes through setObject, which on this class throws UnsupportedOperationException.
		this.setObject(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void insert(int index, double value) {
		// Insertion accepts positions 0 to getLength inclusive, so a value can be appended at the
		// end of the view.
		scalarArray.insert(correctIndexForInsertion(index), value);
		// The backing array grew by one inside the window, so the inclusive end moves right to
		// keep the last view element covered: window 2..5 becomes 2..6.
		toIndex++;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void insertAll(int[] indexes, double[] values) {
		// All positions are translated against the length before any insertion, so each refers to
		// the view as it was before the call, not after earlier insertions.
		scalarArray.insertAll(correctIndexesForInsertion(indexes), values);
		// The window grows by one per index passed.
		toIndex += indexes.length;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void remove(int index) {
		// Only a position inside the current view can be removed; the check throws before the
		// backing array is touched.
		scalarArray.remove(correctIndex(index));
		// The backing array lost one element inside the window, so the end moves left and the view
		// shrinks by one.
		toIndex--;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeAll(int[] indexes) {
		// Every position is checked and translated before removing, so one invalid position aborts
		// the whole call with nothing removed.
		scalarArray.removeAll(correctIndexes(indexes));
		toIndex -= indexes.length;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int indexOf(Object value) {
		// The backing array is searched as a whole: a match outside the view counts as absent, and
		// an insertion point is moved into the view and kept between 0 and getLength().
		int n = scalarArray.indexOf(value);
		if (n < 0) {
			// Example: fromIndex 2, length 4, backing result -4 (insertion point 3): 3 - 2 = 1,
			// kept within 0..4, gives -2, insertion point 1 in the view.
			return -Math.max(0, Math.min(-n - 1 - fromIndex, getLength())) - 1;
		} else if (n < fromIndex || n - fromIndex >= getLength()) {
			// A match before the window reports insertion point 0 (-1); one after it reports
			// insertion point getLength, so with length 4 the result is -5.
			return n < fromIndex ? -1 : -getLength() - 1;
		} else {
			// Match inside the window: backing index 4 with fromIndex 2 is view index 2.
			return n - fromIndex;
		}
	}

	@Override
	public String toString() {
		// Elements are printed through getObject(i), so each passes the view's index translation;
		// an empty view gives "[]".
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		if (this.getLength() > 0) {
			sb.append(this.getObject(0));
			for (int i = 1; i < this.getLength(); i++) {
				sb.append(", ");
				sb.append(this.getObject(i));
			}
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ScalarArray subArray(int index1, int index2) {
		// Both bounds must be valid view positions; they are shifted by fromIndex before the
		// backing subArray is called, so index2 cannot equal getLength.
		return scalarArray.subArray(correctIndex(index1), correctIndex(index2));
	}

	/**
	 * Special care must be taken with this method because it does take into account NOT the smaller size of the view
	 * but the original size in the building parameters.
	 */
	@Override
	public SimpleParameterValue toSimpleParameterValue() {
		SimpleParameterValue spv = scalarArray.toSimpleParameterValue();
		// Works on a clone of the backing array's parameter value rather than the object the
		// backing array returned, then fills it with the window copied by getObject, which throws
		// ValueConversionException on an empty view.
		spv = (SimpleParameterValue) spv.clone();
		spv.setObject(this.getObject());
		return spv;
	}

	/**
	 * Maps a view position to a backing index; valid positions are 0 to getLength - 1, and
	 * anything else, negatives included, throws ArrayIndexOutOfBoundsException.
	 */
	private final int correctIndex(int index) {
		if (index >= 0 && index < this.getLength()) {
			return index + fromIndex;
		} else {
			throw new ArrayIndexOutOfBoundsException("index is " + index + " but view is from 0 to " + this.getLength());
		}
	}

	/**
	 * Translates every position into a new array and throws at the first invalid one, so callers
	 * get either all indexes mapped or an exception.
	 */
	private final int[] correctIndexes(int[] indexes) {
		int[] correctedIndexes = new int[indexes.length];
		for (int i = 0; i < correctedIndexes.length; i++) {
			correctedIndexes[i] = correctIndex(indexes[i]);
		}
		return correctedIndexes;
	}

	/**
	 * Like correctIndex but also accepts getLength, the position just past the last element, which
	 * appending needs.
	 */
	private final int correctIndexForInsertion(int index) {
		if (index >= 0 && index <= this.getLength()) {
			return index + fromIndex;
		} else {
			throw new ArrayIndexOutOfBoundsException("index is " + index + " but view is from 0 to " + this.getLength());
		}
	}

	private final int[] correctIndexesForInsertion(int[] indexes) {
		int[] correctedIndexes = new int[indexes.length];
		for (int i = 0; i < correctedIndexes.length; i++) {
			correctedIndexes[i] = correctIndexForInsertion(indexes[i]);
		}
		return correctedIndexes;
	}

	/* ScalarArray methods */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Array2D getArray2D() {
		// Answered by the backing array as a whole, not limited to the window.
		return scalarArray.getArray2D();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws ValueConversionException
	 *             if the array is of size 0
	 */
	@Override
	public boolean getBoolean() {
		// Single-value reads take view element 0; an empty view raises ValueConversionException
		// rather than the index exception getBoolean(0) would throw, and the other typed single
		// getters do the same.
		if (this.getLength() == 0) {
			throw new ValueConversionException(EMPTY_ARRAY_CONVERSION_ERROR_STRING);
		}
		return getBoolean(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getBoolean(int index) {
		return scalarArray.getBoolean(correctIndex(index));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean[] getBooleans() {
		// Bulk reads copy the window through subArray using the stored fromIndex and toIndex, then
		// convert the copy; the other typed bulk getters follow the same path.
		return scalarArray.subArray(fromIndex, toIndex).getBooleans();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean[] getBooleans(int startIndex, int length) {
		// Only the start position is translated and checked against the view; length is passed to
		// the backing array unchanged and is not checked against the view.
		return scalarArray.getBooleans(correctIndex(startIndex), length);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws ValueConversionException
	 *             if the array is of size 0
	 */
	@Override
	public byte getByte() {
		if (this.getLength() == 0) {
			throw new ValueConversionException(EMPTY_ARRAY_CONVERSION_ERROR_STRING);
		}
		return getByte(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte getByte(int index) {
		return scalarArray.getByte(correctIndex(index));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getBytes() {
		return scalarArray.subArray(fromIndex, toIndex).getBytes();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getBytes(int startIndex, int length) {
		return scalarArray.getBytes(correctIndex(startIndex), length);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ValueDescriptor getValueDescriptor() {
		// The descriptor belongs to the backing array, not to the window.
		return scalarArray.getValueDescriptor();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws ValueConversionException
	 *             if the array is of size 0
	 */
	@Override
	public double getDouble() {
		if (this.getLength() == 0) {
			throw new ValueConversionException(EMPTY_ARRAY_CONVERSION_ERROR_STRING);
		}
		return getDouble(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getDouble(int index) {
		return scalarArray.getDouble(correctIndex(index));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double[] getDoubles() {
		return scalarArray.subArray(fromIndex, toIndex).getDoubles();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double[] getDoubles(int startIndex, int length) {
		return scalarArray.getDoubles(correctIndex(startIndex), length);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws ValueConversionException
	 *             if the array is of size 0
	 */
	@Override
	public float getFloat() {
		if (this.getLength() == 0) {
			throw new ValueConversionException(EMPTY_ARRAY_CONVERSION_ERROR_STRING);
		}
		return getFloat(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getFloat(int index) {
		return scalarArray.getFloat(correctIndex(index));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float[] getFloats() {
		return scalarArray.subArray(fromIndex, toIndex).getFloats();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float[] getFloats(int startIndex, int length) {
		return scalarArray.getFloats(correctIndex(startIndex), length);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws ValueConversionException
	 *             if the array is of size 0
	 */
	@Override
	public int getInt() {
		if (this.getLength() == 0) {
			throw new ValueConversionException(EMPTY_ARRAY_CONVERSION_ERROR_STRING);
		}
		return getInt(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getInt(int index) {
		return scalarArray.getInt(correctIndex(index));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int[] getInts() {
		return scalarArray.subArray(fromIndex, toIndex).getInts();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int[] getInts(int startIndex, int length) {
		return scalarArray.getInts(correctIndex(startIndex), length);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLength() {
		// toIndex is inclusive, hence the +1, and the result is capped at the backing array's full
		// length. Example: window 2..5 over a 10-element array gives 4; over a 3-element array it
		// gives 3.
		return Math.min(toIndex - fromIndex + 1, scalarArray.getLength());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws ValueConversionException
	 *             if the array is of size 0
	 */
	@Override
	public long getLong() {
		if (this.getLength() == 0) {
			throw new ValueConversionException(EMPTY_ARRAY_CONVERSION_ERROR_STRING);
		}
		return getLong(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getLong(int index) {
		return scalarArray.getLong(correctIndex(index));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long[] getLongs() {
		return scalarArray.subArray(fromIndex, toIndex).getLongs();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long[] getLongs(int startIndex, int length) {
		return scalarArray.getLongs(correctIndex(startIndex), length);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws ValueConversionException
	 *             if the array is of size 0
	 */
	@Override
	public Object getObject() {
		if (this.getLength() == 0) {
			throw new ValueConversionException(EMPTY_ARRAY_CONVERSION_ERROR_STRING);
		}
		// The backing object is used as a Java array, and its component type is reused so a
		// double[] backing yields a double[] window.
		Object srcArray = scalarArray.getObject();
		Object array = Array.newInstance(srcArray.getClass().getComponentType(), this.getLength());
		// Copies getLength elements starting at fromIndex; window 2..5 copies backing elements 2,
		// 3, 4 and 5 into positions 0 to 3.
		System.arraycopy(srcArray, fromIndex, array, 0, this.getLength());
		return array;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getObject(int index) {
		return scalarArray.getObject(correctIndex(index));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImmutableScalar getScalar(int index) {
		return scalarArray.getScalar(correctIndex(index));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImmutableScalar[] getScalars() {
		// Built one scalar at a time through getScalar, so each element passes the view's index
		// translation.
		ImmutableScalar[] array = new ImmutableScalar[this.getLength()];
		for (int i = 0; i < array.length; i++) {
			array[i] = getScalar(i);
		}
		return array;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws ValueConversionException
	 *             if the array is of size 0
	 */
	@Override
	public short getShort() {
		if (this.getLength() == 0) {
			throw new ValueConversionException(EMPTY_ARRAY_CONVERSION_ERROR_STRING);
		}
		return getShort(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short getShort(int index) {
		return scalarArray.getShort(correctIndex(index));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short[] getShorts() {
		return scalarArray.subArray(fromIndex, toIndex).getShorts();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short[] getShorts(int startIndex, int length) {
		return scalarArray.getShorts(correctIndex(startIndex), length);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws ValueConversionException
	 *             if the array is of size 0
	 */
	@Override
	public String getString() {
		if (this.getLength() == 0) {
			throw new ValueConversionException(EMPTY_ARRAY_CONVERSION_ERROR_STRING);
		}
		return getString(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getString(int index) {
		return scalarArray.getString(correctIndex(index));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getStrings() {
		return scalarArray.subArray(fromIndex, toIndex).getStrings();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getStrings(int startIndex, int length) {
		return scalarArray.getStrings(correctIndex(startIndex), length);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Type getType() {
		// Type, definedness and mutability are all taken from the backing array itself, not from
		// the window.
		return scalarArray.getType();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDefined() {
		return scalarArray.isDefined();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Value makeMutable() {
		return scalarArray.makeMutable();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBoolean(boolean value) {
		// Scalar-style writes target view element 0 through the indexed setter, so on an empty
		// view they throw ArrayIndexOutOfBoundsException rather than the ValueConversionException
		// the getters use.
		this.setBoolean(0, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBoolean(int index, boolean value) {
		scalarArray.setBoolean(correctIndex(index), value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBooleans(boolean[] values) {
		for (int i = 0; i < values.length; i++) {
			// values[i] goes to view position i; an array longer than the view throws when it
			// passes the end, after the earlier elements have already been written, and the other
			// typed bulk setters behave the same.
			scalarArray.setBoolean(correctIndex(i), values[i]);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setByte(byte value) {
		this.setByte(0, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setByte(int index, byte value) {
		scalarArray.setByte(correctIndex(index), value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBytes(byte[] values) {
		for (int i = 0; i < values.length; i++) {
			scalarArray.setByte(correctIndex(i), values[i]);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDouble(double value) {
		this.setDouble(0, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDouble(int index, double value) {
		scalarArray.setDouble(correctIndex(index), value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDoubles(double[] values) {
		for (int i = 0; i < values.length; i++) {
			scalarArray.setDouble(correctIndex(i), values[i]);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFloat(float value) {
		this.setFloat(0, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFloat(int index, float value) {
		scalarArray.setFloat(correctIndex(index), value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFloats(float[] values) {
		for (int i = 0; i < values.length; i++) {
			scalarArray.setFloat(correctIndex(i), values[i]);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInt(int index, int value) {
		scalarArray.setInt(correctIndex(index), value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInt(int value) {
		this.setInt(0, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInts(int[] values) {
		for (int i = 0; i < values.length; i++) {
			scalarArray.setInt(correctIndex(i), values[i]);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLong(int index, long value) {
		scalarArray.setLong(correctIndex(index), value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLong(long value) {
		this.setLong(0, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLongs(long[] values) {
		for (int i = 0; i < values.length; i++) {
			scalarArray.setLong(correctIndex(i), values[i]);
		}
	}

	/**
	 * {@inheritDoc}<br>
	 */
	@Override
	public void setObject(Object value) {
		// TODO make it working with new arrays
		throw new UnsupportedOperationException("This operation is not supported on a ScalarArrayView");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setShort(int index, short value) {
		scalarArray.setShort(correctIndex(index), value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setShort(short value) {
		this.setShort(0, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setShorts(short[] values) {
		for (int i = 0; i < values.length; i++) {
			scalarArray.setShort(correctIndex(i), values[i]);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setString(int index, String value) {
		scalarArray.setString(correctIndex(index), value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setString(String value) {
		this.setString(0, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setStrings(String[] values) {
		for (int i = 0; i < values.length; i++) {
			scalarArray.setString(correctIndex(i), values[i]);
		}
	}
}
