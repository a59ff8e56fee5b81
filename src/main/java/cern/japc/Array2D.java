/*
 * Wraps a flat array of primitive or object elements, stored row after row, whose length is
 * checked against rows times columns when the object is built. The typed getters return the flat
 * array itself only when its class matches exactly, and otherwise throw ValueConversionException.
 * getDouble and getDoubleArray2D instead convert each numeric element through Number at index row
 * * columnCount + column. The element type is reported by matching the array's component class
 * against the scalar ValueTypes.
 */
package cern.japc;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * A two-dimensional array kept as one flat array, row after row, with its row and column counts.
 */
public class Array2D implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Object array1D;
    private final int rowCount;
    private final int columnCount;

    /**
     * @param array1D a flat array of a simple value's component type (int[], String[], EnumItem[], ...)
     */
    public Array2D(Object array1D, int rowCount, int columnCount) {
        // For example, a 12-element int[] passes as 3 x 4, 4 x 3 or 2 x 6 but fails as 3 x 3. A
        // null or a non-array always fails.
        if (array1D == null || !array1D.getClass().isArray() || Array.getLength(array1D) != rowCount * columnCount) {
            throw new IllegalArgumentException("A flat array of " + rowCount + " x " + columnCount + " elements expected");
        }
        this.array1D = array1D;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /** The flat array itself. */
    public Object getArray1D() {
        return array1D;
    }

    /** The scalar type of the elements, e.g. INT for an int[] array. */
    public ValueType getInternalComponentType() {
        // For an int[] this is int.class. It is compared by identity with the Java type of each
        // non-array ValueType, the first match wins, and UNDEFINED is returned when none matches.
        Class<?> c = array1D.getClass().getComponentType();
        for (ValueType t : ValueType.values()) {
            if (!t.isArray() && t.getJavaType() == c) {
                return t;
            }
        }
        return ValueType.UNDEFINED;
    }

    /** The element at the given row and column, as a double. */
    public double getDouble(int row, int column) {
        // Each index is checked on its own. The flat index alone would accept (0, 5) in a 2 x 3
        // array, since 0 * 3 + 5 = 5 is a valid slot, and would silently read element (1, 2).
        if (row < 0 || row >= rowCount || column < 0 || column >= columnCount) {
            throw new IndexOutOfBoundsException("(" + row + ", " + column + ") is outside " + rowCount + " x " + columnCount);
        }
        // Array.get boxes primitives, so elements of an int[] arrive as Integer and pass the
        // Number check. Boolean, Character, String and enum elements fail it.
        Object element = Array.get(array1D, row * columnCount + column);
        if (!(element instanceof Number)) {
            throw new ValueConversionException("The array holds " + getInternalComponentType() + ", not numbers");
        }
        return ((Number) element).doubleValue();
    }

    /** The elements as doubles, one array per row. */
    public double[][] getDoubleArray2D() {
        // A new array is built on each call, so changing the result leaves this object's contents
        // unchanged.
        double[][] result = new double[rowCount][columnCount];
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                result[r][c] = getDouble(r, c);
            }
        }
        return result;
    }

    private Object as(Class<?> type) {
        // The match is exact, with no widening: asking an int[] for longs throws. On success the
        // stored array itself is returned, so writing to it changes this object's contents.
        if (array1D.getClass() != type) {
            throw new ValueConversionException("The array holds " + getInternalComponentType() + ", not "
                    + type.getComponentType().getSimpleName());
        }
        return array1D;
    }

    public boolean[] getBooleans() {
        return (boolean[]) as(boolean[].class);
    }

    public byte[] getBytes() {
        return (byte[]) as(byte[].class);
    }

    public short[] getShorts() {
        return (short[]) as(short[].class);
    }

    public int[] getInts() {
        return (int[]) as(int[].class);
    }

    public long[] getLongs() {
        return (long[]) as(long[].class);
    }

    public float[] getFloats() {
        return (float[]) as(float[].class);
    }

    public double[] getDoubles() {
        return (double[]) as(double[].class);
    }

    public String[] getStrings() {
        return (String[]) as(String[].class);
    }

    public EnumItem[] getEnumItems() {
        return (EnumItem[]) as(EnumItem[].class);
    }

    public EnumItemSet[] getEnumItemSets() {
        return (EnumItemSet[]) as(EnumItemSet[].class);
    }
}
