// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.collections;

import java.util.Collection;

/** Picks the wanted values out of a collector's buffer; null while they are not there yet. */
public interface ValuePeekingStrategy<T> {

    Collection<T> peek(CircularBuffer<T> buffer, boolean timeoutExpired);
}
