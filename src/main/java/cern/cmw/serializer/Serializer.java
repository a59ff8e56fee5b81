package cern.cmw.serializer;

import cern.cmw.serializer.spi.Array2DImpl;
import cern.cmw.serializer.spi.EntryImpl;
import cern.cmw.serializer.spi.MultiArrayImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Central class which is used for serialization/deserialization of type safe map structure.
 * 
 * Following types are supported:
 * <ul>
 * <li>boolean</li>
 * <li>byte</li>
 * <li>short</li>
 * <li>int</li>
 * <li>long</li>
 * <li>float</li>
 * <li>double</li>
 * <li>String</li>
 * </ul>
 * As well as arrays, 2-dimensional arrays and multi-dimensional arrays of these types.
 * The corresponding getters and append operations are provided for each type.
 *
 * The serializer supports only ASCII characters in string values.
 * 
 * Each stored element has strict type (cannot be converted to another type accidentally).
 *
 */
public class Serializer {

	/**
	 * Underlying map for storing entries (tags) against values.
	 */
	private final Map<String, Entry> values = new LinkedHashMap<String, Entry>();

	/**
	 * Empty, default constructor.
	 */
	public Serializer() {
		super();
	}

	/**
	 * Constructor with serialization input data.
	 */
	public Serializer(String data) {
		super();
		try {
			// Input is split on newlines only, so each token is one whole line; a string value or
			// tag containing a newline would shift every following field.
			final Scanner scanner = new Scanner(data).useDelimiter("\n");
			// The first line holds the entry count written by serialize(); a missing or
			// non-numeric count makes nextInt throw, and the catch below converts that to a
			// SerializerException.
			final int entriesCount = scanner.nextInt();
			for (int i = 0; i < entriesCount; i++) {
				// The entry constructor consumes its own lines from the shared scanner, so entries
				// must be read strictly in the order they were written.
				final Entry entry = new EntryImpl(scanner);
				// Duplicate tags in the input are rejected here, whereas the append methods
				// silently replace an existing tag.
				if (exists(entry.getName())) {
					throw new SerializerException("Entry '" + entry.getName() + "' already exists in the container");
				}
				// An entry whose value is null is dropped by addEntry, so the container can end up
				// holding fewer entries than the count read.
				addEntry(entry);
			}
		}
		catch (Throwable t) {
			throw new SerializerException(t);
		}
	}

	/**
	 * Serializes internal map into string data.
	 */
	public String serialize() {
		// Layout: the entry count, then for each entry its name, type and value on separate lines,
		// ending with a newline. For example, one int entry "x" gives "1\nx\n" + type + "\n" +
		// value + "\n".
		final StringBuilder buf = new StringBuilder();
		// The count is taken from the map, which holds only entries with a non-null value, so it
		// always matches the number of entries written.
		buf.append(values.size());
		for (final Map.Entry<String, Entry> entry : values.entrySet()) {
			buf.append("\n");
			buf.append(entry.getValue().getName());
			buf.append("\n");
			buf.append(entry.getValue().getType());
			buf.append("\n");
			// The value text must be parseable back by the scanner-based entry constructor, which
			// reads it as one or more newline-delimited tokens.
			buf.append(entry.getValue().toString());
		}
		// A trailing newline is always written, so an empty container serializes as "0\n".
		buf.append("\n");
		return buf.toString();
	}

	/**
	 * Appends boolean entry.
	 */
	public void append(final String tag, final boolean value) {
		// The old entry is removed first, so a re-appended tag keeps its new value but moves to
		// the end of the iteration order (LinkedHashMap re-put would keep the old position).
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_BOOL, Boolean.valueOf(value)));
	}

	/**
	 * Appends byte entry.
	 */
	public void append(final String tag, final byte value) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_BYTE, Byte.valueOf(value)));
	}

	/**
	 * Appends short entry.
	 */
	public void append(final String tag, final short value) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_SHORT, Short.valueOf(value)));
	}

	/**
	 * Appends int entry.
	 */
	public void append(final String tag, final int value) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_INT, Integer.valueOf(value)));
	}

	/**
	 * Appends long entry.
	 */
	public void append(final String tag, final long value) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_LONG, Long.valueOf(value)));
	}

	/**
	 * Appends float entry.
	 */
	public void append(final String tag, final float value) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_FLOAT, Float.valueOf(value)));
	}

	/**
	 * Appends double entry.
	 */
	public void append(final String tag, final double value) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_DOUBLE, Double.valueOf(value)));
	}

	/**
	 * Appends string entry.
	 */
	public void append(final String tag, final String value) {
		// Validation runs before remove so a rejected string leaves any existing entry under this
		// tag untouched.
		validateString(value);
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_STRING, value));
	}

	/**
	 * Appends boolean array entry.
	 */
	public void appendArray(final String tag, final boolean[] value) {
		remove(tag);
		// A plain array is stored as a one-dimensional multi-array whose single dimension is its
		// length. A null array throws NullPointerException here, after the old entry has already
		// been removed.
		addEntry(new EntryImpl(tag, EntryType.ET_BOOL_ARRAY, new MultiArrayImpl<boolean[]>(value, new int[] { value.length })));
	}

	/**
	 * Appends byte array entry.
	 */
	public void appendArray(final String tag, final byte[] value) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_BYTE_ARRAY, new MultiArrayImpl<byte[]>(value, new int[] { value.length })));
	}

	/**
	 * Appends short array entry.
	 */
	public void appendArray(final String tag, final short[] value) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_SHORT_ARRAY, new MultiArrayImpl<short[]>(value, new int[] { value.length })));
	}

	/**
	 * Appends int array entry.
	 */
	public void appendArray(final String tag, final int[] value) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_INT_ARRAY, new MultiArrayImpl<int[]>(value, new int[] { value.length })));
	}

	/**
	 * Appends long array entry.
	 */
	public void appendArray(final String tag, final long[] value) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_LONG_ARRAY, new MultiArrayImpl<long[]>(value, new int[] { value.length })));
	}

	/**
	 * Appends float array entry.
	 */
	public void appendArray(final String tag, final float[] value) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_FLOAT_ARRAY, new MultiArrayImpl<float[]>(value, new int[] { value.length })));
	}

	/**
	 * Appends double array entry.
	 */
	public void appendArray(final String tag, final double[] value) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_DOUBLE_ARRAY, new MultiArrayImpl<double[]>(value, new int[] { value.length })));
	}

	/**
	 * Appends string array entry.
	 */
	public void appendArray(final String tag, final String[] value) {
		// Each element must be ASCII; null elements are allowed.
		if (null != value) {
			for (final String str : value) {
				validateString(str);
			}
		}
		remove(tag);
		// A null array passes validation but then fails on value.length, after the existing entry
		// was removed.
		addEntry(new EntryImpl(tag, EntryType.ET_STRING_ARRAY, new MultiArrayImpl<String[]>(value, new int[] { value.length })));
	}

	/**
	 * Appends boolean 2D array entry.
	 */
	public void appendArray2D(final String tag, final boolean[] value, final int rowCount, final int columnCount) {
		remove(tag);
		// Row and column counts are passed through as given; no check against the array length is
		// made here.
		addEntry(new EntryImpl(tag, EntryType.ET_BOOL_ARRAY_2D, new Array2DImpl<boolean[]>(value, rowCount, columnCount)));
	}

	/**
	 * Appends byte 2D array entry.
	 */
	public void appendArray2D(final String tag, final byte[] value, final int rowCount, final int columnCount) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_BYTE_ARRAY_2D, new Array2DImpl<byte[]>(value, rowCount, columnCount)));
	}

	/**
	 * Appends short 2D array entry.
	 */
	public void appendArray2D(final String tag, final short[] value, final int rowCount, final int columnCount) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_SHORT_ARRAY_2D, new Array2DImpl<short[]>(value, rowCount, columnCount)));
	}

	/**
	 * Appends int 2D array entry.
	 */
	public void appendArray2D(final String tag, final int[] value, final int rowCount, final int columnCount) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_INT_ARRAY_2D, new Array2DImpl<int[]>(value, rowCount, columnCount)));
	}

	/**
	 * Appends long 2D array entry.
	 */
	public void appendArray2D(final String tag, final long[] value, final int rowCount, final int columnCount) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_LONG_ARRAY_2D, new Array2DImpl<long[]>(value, rowCount, columnCount)));
	}

	/**
	 * Appends float 2D array entry.
	 */
	public void appendArray2D(final String tag, final float[] value, final int rowCount, final int columnCount) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_FLOAT_ARRAY_2D, new Array2DImpl<float[]>(value, rowCount, columnCount)));
	}

	/**
	 * Appends double 2D array entry.
	 */
	public void appendArray2D(final String tag, final double[] value, final int rowCount, final int columnCount) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_DOUBLE_ARRAY_2D, new Array2DImpl<double[]>(value, rowCount, columnCount)));
	}

	/**
	 * Appends string 2D array entry.
	 */
	public void appendArray2D(final String tag, final String[] value, final int rowCount, final int columnCount) {
		// Unlike the 1D string append, elements are not checked for ASCII here.
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_STRING_ARRAY_2D, new Array2DImpl<String[]>(value, rowCount, columnCount)));
	}

	/**
	 * Appends boolean multi-array entry.
	 */
	public void appendMultiArray(final String tag, final boolean[] value, final int[] dims) {
		remove(tag);
		// The dims are stored as given; their product is not checked against the element count
		// here.
		addEntry(new EntryImpl(tag, EntryType.ET_BOOL_MULTI_ARRAY, new MultiArrayImpl<boolean[]>(value, dims)));
	}

	/**
	 * Appends byte multi-array entry.
	 */
	public void appendMultiArray(final String tag, final byte[] value, final int[] dims) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_BYTE_MULTI_ARRAY, new MultiArrayImpl<byte[]>(value, dims)));
	}

	/**
	 * Appends short multi-array entry.
	 */
	public void appendMultiArray(final String tag, final short[] value, final int[] dims) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_SHORT_MULTI_ARRAY, new MultiArrayImpl<short[]>(value, dims)));
	}

	/**
	 * Appends int multi-array entry.
	 */
	public void appendMultiArray(final String tag, final int[] value, final int[] dims) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_INT_MULTI_ARRAY, new MultiArrayImpl<int[]>(value, dims)));
	}

	/**
	 * Appends long multi-array entry.
	 */
	public void appendMultiArray(final String tag, final long[] value, final int[] dims) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_LONG_MULTI_ARRAY, new MultiArrayImpl<long[]>(value, dims)));
	}

	/**
	 * Appends float multi-array entry.
	 */
	public void appendMultiArray(final String tag, final float[] value, final int[] dims) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_FLOAT_MULTI_ARRAY, new MultiArrayImpl<float[]>(value, dims)));
	}

	/**
	 * Appends double multi-array entry.
	 */
	public void appendMultiArray(final String tag, final double[] value, final int[] dims) {
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_DOUBLE_MULTI_ARRAY, new MultiArrayImpl<double[]>(value, dims)));
	}

	/**
	 * Appends string multi-array entry.
	 */
	public void appendMultiArray(final String tag, final String[] value, final int[] dims) {
		// Unlike the 1D string append, elements are not checked for ASCII here.
		remove(tag);
		addEntry(new EntryImpl(tag, EntryType.ET_STRING_MULTI_ARRAY, new MultiArrayImpl<String[]>(value, dims)));
	}

	/**
	 * Gets boolean entry.
	 */
	public boolean getBool(final String tag) {
		final Entry entry = findExistingEntry(tag);
		// Types are compared exactly, so for example an int entry cannot be read with getLong.
		if (entry.getType() != EntryType.ET_BOOL) {
			throw new SerializerException("Type mismatch");
		}
		// The cast relies on the constructor having stored a Boolean for ET_BOOL; the type check
		// above guards it.
		return ((Boolean) entry.getValue()).booleanValue();
	}

	/**
	 * Gets byte entry.
	 */
	public byte getByte(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_BYTE) {
			throw new SerializerException("Type mismatch");
		}
		return ((Byte) entry.getValue()).byteValue();
	}

	/**
	 * Gets short entry.
	 */
	public short getShort(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_SHORT) {
			throw new SerializerException("Type mismatch");
		}
		return ((Short) entry.getValue()).shortValue();
	}

	/**
	 * Gets int entry.
	 */
	public int getInt(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_INT) {
			throw new SerializerException("Type mismatch");
		}
		return ((Integer) entry.getValue()).intValue();
	}

	/**
	 * Gets long entry.
	 */
	public long getLong(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_LONG) {
			throw new SerializerException("Type mismatch");
		}
		return ((Long) entry.getValue()).longValue();
	}

	/**
	 * Gets float entry.
	 */
	public float getFloat(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_FLOAT) {
			throw new SerializerException("Type mismatch");
		}
		return ((Float) entry.getValue()).floatValue();
	}

	/**
	 * Gets double entry.
	 */
	public double getDouble(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_DOUBLE) {
			throw new SerializerException("Type mismatch");
		}
		return ((Double) entry.getValue()).doubleValue();
	}

	/**
	 * Gets string entry.
	 */
	public String getString(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_STRING) {
			throw new SerializerException("Type mismatch");
		}
		// The string is returned without copying.
		return (String) entry.getValue();
	}

	/**
	 * Gets boolean array entry.
	 */
	@SuppressWarnings("unchecked")
	public boolean[] getBoolArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_BOOL_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		// A 1D array is held as a MultiArray, so the elements are unwrapped; the array returned is
		// the stored one, not a copy.
		final MultiArray<boolean[]> value = (MultiArray<boolean[]>) entry.getValue();
		return value.getElements();
	}

	/**
	 * Gets byte array entry.
	 */
	@SuppressWarnings("unchecked")
	public byte[] getByteArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_BYTE_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		final MultiArray<byte[]> value = (MultiArray<byte[]>) entry.getValue();
		return value.getElements();
	}

	/**
	 * Gets short array entry.
	 */
	@SuppressWarnings("unchecked")
	public short[] getShortArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_SHORT_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		final MultiArray<short[]> value = (MultiArray<short[]>) entry.getValue();
		return value.getElements();
	}

	/**
	 * Gets int array entry.
	 */
	@SuppressWarnings("unchecked")
	public int[] getIntArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_INT_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		final MultiArray<int[]> value = (MultiArray<int[]>) entry.getValue();
		return value.getElements();
	}

	/**
	 * Gets long array entry.
	 */
	@SuppressWarnings("unchecked")
	public long[] getLongArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_LONG_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		final MultiArray<long[]> value = (MultiArray<long[]>) entry.getValue();
		return value.getElements();
	}

	/**
	 * Gets float array entry.
	 */
	@SuppressWarnings("unchecked")
	public float[] getFloatArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_FLOAT_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		final MultiArray<float[]> value = (MultiArray<float[]>) entry.getValue();
		return value.getElements();
	}

	/**
	 * Gets double array entry.
	 */
	@SuppressWarnings("unchecked")
	public double[] getDoubleArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_DOUBLE_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		final MultiArray<double[]> value = (MultiArray<double[]>) entry.getValue();
		return value.getElements();
	}

	/**
	 * Gets string array entry.
	 */
	@SuppressWarnings("unchecked")
	public String[] getStringArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_STRING_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		final MultiArray<String[]> value = (MultiArray<String[]>) entry.getValue();
		return value.getElements();
	}

	/**
	 * Gets boolean 2D array entry.
	 */
	@SuppressWarnings("unchecked")
	public Array2D<boolean[]> getBoolArray2D(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_BOOL_ARRAY_2D) {
			throw new SerializerException("Type mismatch");
		}
		// The stored Array2D is returned directly, so changes to it are seen by this container.
		return (Array2D<boolean[]>) entry.getValue();
	}

	/**
	 * Gets byte 2D array entry.
	 */
	@SuppressWarnings("unchecked")
	public Array2D<byte[]> getByteArray2D(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_BYTE_ARRAY_2D) {
			throw new SerializerException("Type mismatch");
		}
		return (Array2D<byte[]>) entry.getValue();
	}

	/**
	 * Gets short 2D array entry.
	 */
	@SuppressWarnings("unchecked")
	public Array2D<short[]> getShortArray2D(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_SHORT_ARRAY_2D) {
			throw new SerializerException("Type mismatch");
		}
		return (Array2D<short[]>) entry.getValue();
	}

	/**
	 * Gets int 2D array entry.
	 */
	@SuppressWarnings("unchecked")
	public Array2D<int[]> getIntArray2D(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_INT_ARRAY_2D) {
			throw new SerializerException("Type mismatch");
		}
		return (Array2D<int[]>) entry.getValue();
	}

	/**
	 * Gets long 2D array entry.
	 */
	@SuppressWarnings("unchecked")
	public Array2D<long[]> getLongArray2D(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_LONG_ARRAY_2D) {
			throw new SerializerException("Type mismatch");
		}
		return (Array2D<long[]>) entry.getValue();
	}

	/**
	 * Gets float 2D array entry.
	 */
	@SuppressWarnings("unchecked")
	public Array2D<float[]> getFloatArray2D(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_FLOAT_ARRAY_2D) {
			throw new SerializerException("Type mismatch");
		}
		return (Array2D<float[]>) entry.getValue();
	}

	/**
	 * Gets double 2D array entry.
	 */
	@SuppressWarnings("unchecked")
	public Array2D<double[]> getDoubleArray2D(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_DOUBLE_ARRAY_2D) {
			throw new SerializerException("Type mismatch");
		}
		return (Array2D<double[]>) entry.getValue();
	}

	/**
	 * Gets string 2D array entry.
	 */
	@SuppressWarnings("unchecked")
	public Array2D<String[]> getStringArray2D(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_STRING_ARRAY_2D) {
			throw new SerializerException("Type mismatch");
		}
		return (Array2D<String[]>) entry.getValue();
	}

	/**
	 * Gets boolean multi-array entry.
	 */
	@SuppressWarnings("unchecked")
	public MultiArray<boolean[]> getBoolMultiArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_BOOL_MULTI_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		// The stored MultiArray is returned directly, dims included.
		return (MultiArray<boolean[]>) entry.getValue();
	}

	/**
	 * Gets byte multi-array entry.
	 */
	@SuppressWarnings("unchecked")
	public MultiArray<byte[]> getByteMultiArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_BYTE_MULTI_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (MultiArray<byte[]>) entry.getValue();
	}

	/**
	 * Gets short multi-array entry.
	 */
	@SuppressWarnings("unchecked")
	public MultiArray<short[]> getShortMultiArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_SHORT_MULTI_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (MultiArray<short[]>) entry.getValue();
	}

	/**
	 * Gets int multi-array entry.
	 */
	@SuppressWarnings("unchecked")
	public MultiArray<int[]> getIntMultiArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_INT_MULTI_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (MultiArray<int[]>) entry.getValue();
	}

	/**
	 * Gets long multi-array entry.
	 */
	@SuppressWarnings("unchecked")
	public MultiArray<long[]> getLongMultiArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_LONG_MULTI_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (MultiArray<long[]>) entry.getValue();
	}

	/**
	 * Gets float multi-array entry.
	 */
	@SuppressWarnings("unchecked")
	public MultiArray<float[]> getFloatMultiArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_FLOAT_MULTI_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (MultiArray<float[]>) entry.getValue();
	}

	/**
	 * Gets double multi-array entry.
	 */
	@SuppressWarnings("unchecked")
	public MultiArray<double[]> getDoubleMultiArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_DOUBLE_MULTI_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (MultiArray<double[]>) entry.getValue();
	}

	/**
	 * Gets string multi-array entry.
	 */
	@SuppressWarnings("unchecked")
	public MultiArray<String[]> getStringMultiArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_STRING_MULTI_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (MultiArray<String[]>) entry.getValue();
	}

	/**
	 * Returns true if given tag exists in the serializer.
	 */
	public boolean exists(final String tag) {
		// Entries with a null value are never stored, so false also covers tags appended with a
		// null array or string.
		return findEntry(tag) != null;
	}

	/**
	 * Removes entry with given tag. May be called also on non existing tag.
	 */
	public void remove(final String tag) {
		// Removing an absent tag or null is a no-op, which lets every append call this
		// unconditionally.
		values.remove(tag);
	}

	/**
	 * Gets type of an entry.
	 */
	public EntryType getEntryType(final String tag) {
		final Entry entry = findExistingEntry(tag);
		return entry.getType();
	}

	/**
	 * Gets all tags from the map.
	 */
	public List<String> getTags() {
		final List<String> tags = new ArrayList<String>();
		// A snapshot in insertion order; changing the list does not change the container.
		tags.addAll(values.keySet());
		return tags;
	}

	/**
	 * Finds entry for given tag in the map.
	 */
	@SuppressWarnings("rawtypes")
	private Entry findEntry(final String tag) {
		return values.get(tag);
	}

	/**
	 * Returns found entry for given tag or throws exception in case the tag doesn't exist.
	 */
	@SuppressWarnings("rawtypes")
	private Entry findExistingEntry(final String tag) {
		final Entry entry = findEntry(tag);
		if (entry == null) {
			// Missing tags throw here instead of returning null, so every getter fails fast with
			// the tag name.
			throw new SerializerException(String.format("Requested tag '%s' was not found in the container", tag));
		}
		return entry;
	}

	/**
	 * Adds new entry into the map; entries with a null value are skipped.
	 */
	@SuppressWarnings("rawtypes")
	private void addEntry(final Entry entry) {
		// A null value would otherwise break the type-specific getters' casts and the value line
		// in serialize(), so it is never stored.
		if (entry.getValue() == null) {
			return;
		}
		// put replaces any entry with the same name; callers remove first to reset the ordering.
		values.put(entry.getName(), entry);
	}

	/**
	 * Validates whether given string contains only ASCII characters (in single byte form). Non ASCII chars will result in
	 * an exception throwing.
	 */
	@SuppressWarnings("cast")
	private void validateString(final String str) {
		if (null != str) {
			// Only chars 0 to 127 pass; char is unsigned, so the lower bound can never fail.
			for (final char ch : str.toCharArray()) {
				if ((ch < (char) 0) || (ch > 127)) {
					throw new SerializerException("Invalid character found (non-ASCII)");
				}
			}
		}
	}
}
