package cern.accsoft.commons.core.jmx.metrics;

/**
 * Metrics collector container that holds necessary internals to permorm metrics matching
 * {@link MetricsHolder#applyCurrentMetrics(MetricsHolder)} and
 * {@link MetricsHolder#launchMonitoring()} logic.
 * 
 */
public interface MetricsCollector {

    /**
     * Indicates metrics subsystems the beginning of metrics collection period and simply switches
     * {@link #total} {@link MetricsHolder} to collect iteration based statistics.
     * 
     */
    void launchMonitoring();

    /**
     * Indicates metrics subsystems the next metrics collection call arrived. so it simply switches
     * {@link #total} {@link MetricsHolder} to get it to know that metrics collection iteration
     * finished.
     * 
     */
    void markMonitoringPeriod();

    /**
     * Applies given {@code holder} measurements to {@link #total} holder statistics.
     * 
     * @param holder
     *            other holder internals to add to {@link #total} holder statistics.
     */
    void applyCurrentMetrics(MetricsHolder holder);

    /**
     * Creates temporary {@link MetricsHolder} to collect measurements for future
     * {@link #total}.{@link MetricsHolder#applyCurrentMetrics(MetricsHolder) applying}.
     * 
     * @return temporary {@link MetricsHolder} to store measurements.
     */
    MetricsHolder createTemporaryHolder();

    /**
     * @return total {@link MetricsHolder} instance that collects all metrics.
     */
    MetricsHolder getTotalHolder();

    /**
     * Instantiates {@link #total} field.
     */
    void initTotalHolder();

    /**
     * Allows manually set {@link #total} {@link MetricsHolder}.
     * 
     * @param holder
     *            {@link MetricsHolder} instance to set as {@link #total}.
     */
    void setTotalHolder(MetricsHolder holder);
}
