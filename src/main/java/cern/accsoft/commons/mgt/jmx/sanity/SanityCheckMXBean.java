package cern.accsoft.commons.mgt.jmx.sanity;

/**
 * The simple MBeans used to expose the health check abstractions.
 *
 */
public interface SanityCheckMXBean {

    /**
     * @return the name given to the check
     */
    String getName();

    /**
     * @return textual value of the returned value of the check in textual format.
     */
    String getResult();

    /**
     * @return the textual additional information regarding the result of the last run of the given check
     */
    String getDetails();

    /**
     * @return {@code true} if the sanity check is currently running
     */
    boolean isRunning();

    /**
     * @return a String representation of the time the check has been executed
     */
    String getLastRunTime();

    /**
     * Runs the given health check.
     *
     * @return the result of the check as an {@link Assessment}
     */
    Assessment run();
}
