package cern.lsa.domain.settings;

/**
 * A context that lives inside a parent context rather than standing alone.
 */
public interface SubContext extends Context {

    /**
     * Returns the start time of the sub-context within its parent.
     * 
     * @return the start time
     */
    int getStartTime();

}
