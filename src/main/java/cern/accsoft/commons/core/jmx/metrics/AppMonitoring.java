package cern.accsoft.commons.core.jmx.metrics;

/**
 * AppMonitoring provides snapshot of application stats such as {@link #getStartupTimestamp()} and
 * {@link #getMonitoringPeriod()}. Also it allows changing {@link #setMonitoringPeriod(int)
 * monitoring period} held by {@link MetricsScheduler}.
 *
 */
public interface AppMonitoring {

    /**
     * Returns string representation of the application startup time.
     *
     * @return string representation of the application startup time.
     */
    String getStartupTimestamp();

    /**
     * Returns the current value of monitoring period in seconds.
     *
     * @return current value of monitoring period in seconds.
     */
    int getMonitoringPeriod();

    /**
     * Sets new monitoring period for the application.
     *
     * @param monitoringPeriod
     *            monitoring period that changes the current one.
     */
    void setMonitoringPeriod(int monitoringPeriod);

}
