package cern.accsoft.commons.core.jmx.metrics;

/**
 * MetricsHolder object must be at least instantiable and cloneable to reflect per-thread state.
 * Also metrics holder implementation is similar to event-handling or queue-like objects. So
 * metrics-related method must be applied in series where the first statistics related call has
 * {@link #launchMonitoring()} method invocation and as the last variant (the last metrics call is
 * {@link #calculatePeriodMetrics()}. So the counters, maps and sequences obtained after such method
 * invocation represent statistics for the appropriate {@link MetricsScheduler} monitoring period.
 * 
 */
public interface MetricsHolder extends Cloneable {

    /**
     * Instantiates new {@link MetricsHolder} that features filled <i>isLaunched</i> state in
     * order that further calls to {@link #applyCurrentMetrics(MetricsHolder)} and
     * {@link #calculatePeriodMetrics()} will successfully perform metrics collections.
     * 
     * @return new {@link MetricsHolder} instance with <i>isLaunched</i> state filled as
     *         {@code true}.
     */
    MetricsHolder create();

    /**
     * Triggers statistics collection lock, so all forthcoming iteration calls of metrics
     * subsystems are considered to be the ones that can contribute to holder statistics.
     * Usually the <i>launchMonitoring</i> is requested by application for external monitors.
     * 
     */
    void launchMonitoring();

    /**
     * Merges current metrics properties of <b>holder</b> argument to the current object's
     * properties.
     * 
     * @param holder
     *            service monitoring that is needed to be applied to the current metrics
     *            holder in order to keep up <i>last</i> and <i>max</i> values.
     */
    void applyCurrentMetrics(MetricsHolder holder);

    /**
     * Calculates service monitoring properties that are at least based on iteration-scoped
     * counters measured during the last monitoring period, rather than total counts.
     * <p>
     * Exact behavior depends upon implementation. Implementations should consider preserving
     * counter fields inside.
     * </p>
     * <p>
     * Should be called from outside, e.g. from monitoring.
     * </p>
     */
    void calculatePeriodMetrics();
}
