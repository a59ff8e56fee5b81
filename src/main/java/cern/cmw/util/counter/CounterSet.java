package cern.cmw.util.counter;

/**
 * A set of named counters that can be incremented.
 */
public interface CounterSet extends ImmutableCounterSet {

    /**
     * Adds one to the counter of the key here and in every set above this one.
     */
    void increment(String key);
}
