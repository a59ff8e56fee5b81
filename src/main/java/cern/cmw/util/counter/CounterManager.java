package cern.cmw.util.counter;

/**
 * Keeps counter sets in a tree addressed by paths whose levels are joined by the delimiter, such
 * as "Connection_Stats#12#3".
 */
public interface CounterManager {

    /**
     * Separator between path levels. For "Connection_Stats#12#3" it is "#", which gives the levels
     * "Connection_Stats", "12" and "3".
     */
    String getDelimiter();

    /**
     * @return the set at the top of the tree, which counts everything below it
     */
    ImmutableCounterSet getRootCounter();

    /**
     * @return the set at the path, made (with any missing parents) if absent
     */
    CounterSet createOrGetCounter(String path);

    /**
     * @return the set at the path, or null if there is none
     */
    CounterSet getCounter(String path);

    /**
     * Removes the set at the path and everything below it; an unknown path is ignored.
     */
    void removeCounter(String path);

    /**
     * Removes the given set, made by this manager, and everything below it.
     */
    void removeCounter(ImmutableCounterSet counter);

    /**
     * Moves the set at the old path, with everything below it, to the new path.
     */
    void moveCounter(String oldPath, String newPath);
}
