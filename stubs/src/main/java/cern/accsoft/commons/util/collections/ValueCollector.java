// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.collections;

import java.util.Collection;

/** Collects values into a buffer and lets callers wait for the ones a strategy picks. */
public interface ValueCollector<T> {

    /**
     * Waits until the strategy finds its values in the buffer, at most timeoutMs; then asks it once more with
     * timeoutExpired set. Returns what it found, or null.
     */
    Collection<T> peekValues(ValuePeekingStrategy<T> strategy, long timeoutMs) throws InterruptedException;
}
