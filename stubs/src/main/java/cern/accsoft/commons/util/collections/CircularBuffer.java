// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.collections;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;

/** Keeps the last N values added; iterates from the oldest. Thread safe. */
public class CircularBuffer<T> implements Iterable<T> {

    private final int capacity;
    private final ArrayDeque<T> values;

    public CircularBuffer(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("Capacity must be positive: " + capacity);
        }
        this.capacity = capacity;
        this.values = new ArrayDeque<>(capacity);
    }

    public synchronized void add(T value) {
        if (values.size() == capacity) {
            values.removeFirst();
        }
        values.addLast(value);
    }

    public synchronized int size() {
        return values.size();
    }

    /** Iterates over a snapshot, oldest first. */
    @Override
    public synchronized Iterator<T> iterator() {
        return new ArrayList<>(values).iterator();
    }
}
