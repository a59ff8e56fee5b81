// A small working replacement for a library the project uses but does not hold (cern.cmw.data).
package cern.cmw.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import cern.cmw.serializer.Array2D;
import cern.cmw.serializer.spi.Array2DImpl;

/** The Data that DataFactory creates: entries in the order they were appended. */
final class DataImpl implements Data {

    /** One entry; the value of an array or 2D array is the flat Java array. */
    static final class EntryImpl implements Entry {
        final String name;
        final DataType type;
        final Object value;
        final int rows;
        final int columns;

        EntryImpl(String name, DataType type, Object value, int rows, int columns) {
            this.name = name;
            this.type = type;
            this.value = value;
            this.rows = rows;
            this.columns = columns;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public DataType getType() {
            return type;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof EntryImpl)) {
                return false;
            }
            EntryImpl o = (EntryImpl) obj;
            return name.equals(o.name) && type == o.type && rows == o.rows && columns == o.columns
                    && Objects.deepEquals(value, o.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, type, Arrays.deepHashCode(new Object[] { value }));
        }

        @Override
        public String toString() {
            String v = value != null && value.getClass().isArray() ? Arrays.deepToString(new Object[] { value })
                    : String.valueOf(value);
            return name + " (" + type + "): " + v;
        }
    }

    private final Map<String, EntryImpl> entries = new LinkedHashMap<>();

    void put(String name, DataType type, Object value, int rows, int columns) {
        if (name == null) {
            throw new DataException("Entry name must not be null");
        }
        if (value == null) {
            throw new DataException("Value of entry '" + name + "' must not be null");
        }
        entries.put(name, new EntryImpl(name, type, value, rows, columns));
    }

    private void put(String name, DataType type, Object value) {
        put(name, type, value, 0, 0);
    }

    private void put2D(String name, DataType type, Object value, int length, int rows, int columns) {
        if (rows < 0 || columns < 0 || rows * columns != length) {
            throw new DataException("Entry '" + name + "': " + length + " elements don't fill " + rows + " x "
                    + columns);
        }
        put(name, type, value, rows, columns);
    }

    Iterable<EntryImpl> entries() {
        return entries.values();
    }

    private EntryImpl get(String name, DataType type) {
        EntryImpl e = entries.get(name);
        if (e == null) {
            throw new DataException("Entry '" + name + "' does not exist");
        }
        if (e.type != type) {
            throw new DataException("Entry '" + name + "' is of type " + e.type + ", not " + type);
        }
        return e;
    }

    private <T> Array2D<T> get2D(String name, DataType type) {
        EntryImpl e = get(name, type);
        @SuppressWarnings("unchecked")
        T elements = (T) e.value;
        return new Array2DImpl<>(elements, e.rows, e.columns);
    }

    @Override
    public boolean exists(String name) {
        return entries.containsKey(name);
    }

    @Override
    public Entry getEntry(String name) {
        EntryImpl e = entries.get(name);
        if (e == null) {
            throw new DataException("Entry '" + name + "' does not exist");
        }
        return e;
    }

    @Override
    public Set<String> getEntryNames() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    @Override
    public int getSize() {
        return entries.size();
    }

    @Override
    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public void remove(String name) {
        entries.remove(name);
    }

    @Override
    public void append(String name, boolean value) {
        put(name, DataType.DT_BOOL, value);
    }

    @Override
    public void appendArray(String name, boolean[] value) {
        put(name, DataType.DT_BOOL_ARRAY, value.clone());
    }

    @Override
    public void appendArray2D(String name, boolean[] value, int rowCount, int columnCount) {
        put2D(name, DataType.DT_BOOL_ARRAY_2D, value.clone(), value.length, rowCount, columnCount);
    }

    @Override
    public boolean getBool(String name) {
        return (Boolean) get(name, DataType.DT_BOOL).value;
    }

    @Override
    public boolean[] getBoolArray(String name) {
        return ((boolean[]) get(name, DataType.DT_BOOL_ARRAY).value).clone();
    }

    @Override
    public Array2D<boolean[]> getBoolArray2D(String name) {
        return get2D(name, DataType.DT_BOOL_ARRAY_2D);
    }

    @Override
    public void append(String name, byte value) {
        put(name, DataType.DT_BYTE, value);
    }

    @Override
    public void appendArray(String name, byte[] value) {
        put(name, DataType.DT_BYTE_ARRAY, value.clone());
    }

    @Override
    public void appendArray2D(String name, byte[] value, int rowCount, int columnCount) {
        put2D(name, DataType.DT_BYTE_ARRAY_2D, value.clone(), value.length, rowCount, columnCount);
    }

    @Override
    public byte getByte(String name) {
        return (Byte) get(name, DataType.DT_BYTE).value;
    }

    @Override
    public byte[] getByteArray(String name) {
        return ((byte[]) get(name, DataType.DT_BYTE_ARRAY).value).clone();
    }

    @Override
    public Array2D<byte[]> getByteArray2D(String name) {
        return get2D(name, DataType.DT_BYTE_ARRAY_2D);
    }

    @Override
    public void append(String name, short value) {
        put(name, DataType.DT_SHORT, value);
    }

    @Override
    public void appendArray(String name, short[] value) {
        put(name, DataType.DT_SHORT_ARRAY, value.clone());
    }

    @Override
    public void appendArray2D(String name, short[] value, int rowCount, int columnCount) {
        put2D(name, DataType.DT_SHORT_ARRAY_2D, value.clone(), value.length, rowCount, columnCount);
    }

    @Override
    public short getShort(String name) {
        return (Short) get(name, DataType.DT_SHORT).value;
    }

    @Override
    public short[] getShortArray(String name) {
        return ((short[]) get(name, DataType.DT_SHORT_ARRAY).value).clone();
    }

    @Override
    public Array2D<short[]> getShortArray2D(String name) {
        return get2D(name, DataType.DT_SHORT_ARRAY_2D);
    }

    @Override
    public void append(String name, int value) {
        put(name, DataType.DT_INT, value);
    }

    @Override
    public void appendArray(String name, int[] value) {
        put(name, DataType.DT_INT_ARRAY, value.clone());
    }

    @Override
    public void appendArray2D(String name, int[] value, int rowCount, int columnCount) {
        put2D(name, DataType.DT_INT_ARRAY_2D, value.clone(), value.length, rowCount, columnCount);
    }

    @Override
    public int getInt(String name) {
        return (Integer) get(name, DataType.DT_INT).value;
    }

    @Override
    public int[] getIntArray(String name) {
        return ((int[]) get(name, DataType.DT_INT_ARRAY).value).clone();
    }

    @Override
    public Array2D<int[]> getIntArray2D(String name) {
        return get2D(name, DataType.DT_INT_ARRAY_2D);
    }

    @Override
    public void append(String name, long value) {
        put(name, DataType.DT_LONG, value);
    }

    @Override
    public void appendArray(String name, long[] value) {
        put(name, DataType.DT_LONG_ARRAY, value.clone());
    }

    @Override
    public void appendArray2D(String name, long[] value, int rowCount, int columnCount) {
        put2D(name, DataType.DT_LONG_ARRAY_2D, value.clone(), value.length, rowCount, columnCount);
    }

    @Override
    public long getLong(String name) {
        return (Long) get(name, DataType.DT_LONG).value;
    }

    @Override
    public long[] getLongArray(String name) {
        return ((long[]) get(name, DataType.DT_LONG_ARRAY).value).clone();
    }

    @Override
    public Array2D<long[]> getLongArray2D(String name) {
        return get2D(name, DataType.DT_LONG_ARRAY_2D);
    }

    @Override
    public void append(String name, float value) {
        put(name, DataType.DT_FLOAT, value);
    }

    @Override
    public void appendArray(String name, float[] value) {
        put(name, DataType.DT_FLOAT_ARRAY, value.clone());
    }

    @Override
    public void appendArray2D(String name, float[] value, int rowCount, int columnCount) {
        put2D(name, DataType.DT_FLOAT_ARRAY_2D, value.clone(), value.length, rowCount, columnCount);
    }

    @Override
    public float getFloat(String name) {
        return (Float) get(name, DataType.DT_FLOAT).value;
    }

    @Override
    public float[] getFloatArray(String name) {
        return ((float[]) get(name, DataType.DT_FLOAT_ARRAY).value).clone();
    }

    @Override
    public Array2D<float[]> getFloatArray2D(String name) {
        return get2D(name, DataType.DT_FLOAT_ARRAY_2D);
    }

    @Override
    public void append(String name, double value) {
        put(name, DataType.DT_DOUBLE, value);
    }

    @Override
    public void appendArray(String name, double[] value) {
        put(name, DataType.DT_DOUBLE_ARRAY, value.clone());
    }

    @Override
    public void appendArray2D(String name, double[] value, int rowCount, int columnCount) {
        put2D(name, DataType.DT_DOUBLE_ARRAY_2D, value.clone(), value.length, rowCount, columnCount);
    }

    @Override
    public double getDouble(String name) {
        return (Double) get(name, DataType.DT_DOUBLE).value;
    }

    @Override
    public double[] getDoubleArray(String name) {
        return ((double[]) get(name, DataType.DT_DOUBLE_ARRAY).value).clone();
    }

    @Override
    public Array2D<double[]> getDoubleArray2D(String name) {
        return get2D(name, DataType.DT_DOUBLE_ARRAY_2D);
    }

    @Override
    public void append(String name, String value) {
        put(name, DataType.DT_STRING, value);
    }

    @Override
    public void appendArray(String name, String[] value) {
        put(name, DataType.DT_STRING_ARRAY, value.clone());
    }

    @Override
    public void appendArray2D(String name, String[] value, int rowCount, int columnCount) {
        put2D(name, DataType.DT_STRING_ARRAY_2D, value.clone(), value.length, rowCount, columnCount);
    }

    @Override
    public String getString(String name) {
        return (String) get(name, DataType.DT_STRING).value;
    }

    @Override
    public String[] getStringArray(String name) {
        return ((String[]) get(name, DataType.DT_STRING_ARRAY).value).clone();
    }

    @Override
    public Array2D<String[]> getStringArray2D(String name) {
        return get2D(name, DataType.DT_STRING_ARRAY_2D);
    }

    @Override
    public void append(String name, Data value) {
        put(name, DataType.DT_DATA, value);
    }

    @Override
    public void append(String name, DiscreteFunction value) {
        put(name, DataType.DT_DISCRETE_FUNCTION, value);
    }

    @Override
    public void append(String name, DiscreteFunctionList value) {
        put(name, DataType.DT_DISCRETE_FUNCTION_LIST, value);
    }

    @Override
    public Data getData(String name) {
        return (Data) get(name, DataType.DT_DATA).value;
    }

    @Override
    public DiscreteFunction getDiscreteFunction(String name) {
        return (DiscreteFunction) get(name, DataType.DT_DISCRETE_FUNCTION).value;
    }

    @Override
    public DiscreteFunctionList getDiscreteFunctionList(String name) {
        return (DiscreteFunctionList) get(name, DataType.DT_DISCRETE_FUNCTION_LIST).value;
    }

    @Override
    public Data clone() {
        DataImpl copy = new DataImpl();
        for (EntryImpl e : entries.values()) {
            Object v = e.value;
            if (v instanceof Data) {
                v = ((Data) v).clone();
            } else if (v.getClass().isArray()) {
                v = cloneArray(v);
            }
            copy.put(e.name, e.type, v, e.rows, e.columns);
        }
        return copy;
    }

    private static Object cloneArray(Object array) {
        Object copy = java.lang.reflect.Array.newInstance(array.getClass().getComponentType(),
                java.lang.reflect.Array.getLength(array));
        System.arraycopy(array, 0, copy, 0, java.lang.reflect.Array.getLength(array));
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DataImpl && new java.util.ArrayList<>(entries.values())
                .equals(new java.util.ArrayList<>(((DataImpl) obj).entries.values()));
    }

    @Override
    public int hashCode() {
        return entries.values().hashCode();
    }

    @Override
    public String toString() {
        return entries.values().toString();
    }
}
