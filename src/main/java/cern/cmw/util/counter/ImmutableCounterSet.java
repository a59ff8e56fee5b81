package cern.cmw.util.counter;

/**
 * Read-only view of a set of named counters. A counter set's values include the increments made
 * on the sets below it in its {@link CounterManager}'s hierarchy.
 */
public interface ImmutableCounterSet {

    /**
     * @return the count for the key, 0 if it was never incremented
     */
    long getValue(String key);
}
