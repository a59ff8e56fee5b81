// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.collections;

import java.util.Collection;

/** A ValueCollector over a CircularBuffer; subclasses feed it through doAddValue. */
public abstract class AbstractValueCollector<T> implements ValueCollector<T> {

    public static final int DEFAULT_BUFFER_SIZE = 100;

    private final CircularBuffer<T> buffer;

    protected AbstractValueCollector() {
        this(DEFAULT_BUFFER_SIZE);
    }

    protected AbstractValueCollector(int bufferSize) {
        this.buffer = new CircularBuffer<>(bufferSize);
    }

    /** Buffers the value and wakes the callers waiting in peekValues. */
    protected void doAddValue(T value) {
        buffer.add(value);
        synchronized (buffer) {
            buffer.notifyAll();
        }
    }

    @Override
    public Collection<T> peekValues(ValuePeekingStrategy<T> strategy, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (buffer) {
            while (true) {
                Collection<T> found = strategy.peek(buffer, false);
                if (found != null) {
                    return found;
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return strategy.peek(buffer, true);
                }
                buffer.wait(left);
            }
        }
    }
}
