/*
 * Stores values in a backing array in which only the first size entries are live. add grows the
 * array through ensureCapacity, and clear only resets size.
 */
package cern.jdve.utils;

/**
 * Growable array of primitive doubles.
 */
public class DoubleArray {
    private double[] values;
    private int size;

    public DoubleArray() {
        this(16);
    }

    public DoubleArray(int initialCapacity) {
        // A negative capacity becomes zero, and ensureCapacity grows the array from there.
        values = new double[Math.max(initialCapacity, 0)];
    }

    public DoubleArray(Double[] values) {
        this(values.length);
        for (Double v : values) {
            add(v);
        }
    }

    public int getSize() {
        return size;
    }

    public double get(int index) {
        // Checks against size rather than the backing length, so slots past size cannot be read.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return values[index];
    }

    public void add(double value) {
        ensureCapacity(size + 1);
        values[size++] = value;
    }

    public void ensureCapacity(int capacity) {
        if (capacity > values.length) {
            // Grows to at least double the old length so repeated adds copy rarely; from length 0
            // the requested capacity is used.
            double[] newValues = new double[Math.max(capacity, values.length * 2)];
            System.arraycopy(values, 0, newValues, 0, size);
            values = newValues;
        }
    }

    public void clear() {
        // Keeps the backing array; old values stay in it but are out of reach until overwritten.
        size = 0;
    }

    public void empty() {
        clear();
    }
}
