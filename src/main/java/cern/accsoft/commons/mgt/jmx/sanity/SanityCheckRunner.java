package cern.accsoft.commons.mgt.jmx.sanity;

/**
 * The logic to be plugged into the framework meant to run the given check.
 *
 */
public interface SanityCheckRunner<T> {

    /**
     * The check name.
     *
     * @return the name of the check
     */
    String getName();

    /**
     * The assessment of the health check.
     *
     * @return the result of the check
     */
    SanityCheckResult<T> acquireResult();
}
