package cern.accsoft.commons.mgt.jmx.sanity;

import java.time.LocalDateTime;

/**
 * The logic to be executed when running a single health check.
 *
 */
public interface SanityCheck<T> {
    /**
     * The name of the check
     *
     * @return the name linked to the given check
     */
    String getName();

    /**
     * Retrieves the result of the last executed check
     *
     * @return the result of the last check
     */
    SanityCheckResult<T> getLastResult();

    /**
     * Executing the check
     *
     * @return the result of the execution of the check or {@link Assessment#BUSY} or {@link Assessment#UNAVAILABLE} if the check is unable to
     * run.
     */
    Assessment run();

    /**
     * This method is meant to provide information regarding the state of the sanity check when it is running.
     *
     * @return {@code true} if the check is running.
     */
    boolean isRunning();

    /**
     * This method is meant to provide information on when the last check has started.
     *
     * @return {@link LocalDateTime} of the last execution time
     */
    LocalDateTime getLastExecution();
}
