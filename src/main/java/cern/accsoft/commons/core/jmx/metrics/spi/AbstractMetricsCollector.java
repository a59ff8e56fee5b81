package cern.accsoft.commons.core.jmx.metrics.spi;

import cern.accsoft.commons.core.jmx.metrics.MetricsCollector;
import cern.accsoft.commons.core.jmx.metrics.MetricsHolder;

/**
 * Partially implemented {@link MetricsCollector} that provides thread-safe
 * {@link #applyCurrentMetrics(MetricsHolder)} and tracks {@link #total}
 * {@link MetricsHolder}.
 * 
 */
public abstract class AbstractMetricsCollector implements MetricsCollector {

    /**
     * {@link MetricsHolder} instance that holds statistics of all metrics collector parameters.
     */
    protected MetricsHolder total;


    /**
     * {@inheritDoc}
     * 
     * @implNote thread safe.
     */
    @Override
    public synchronized void applyCurrentMetrics(MetricsHolder holder) {
        // Applying is serialized on this collector so that concurrent threads merging their
        // temporary holders never interleave updates to the total holder.
        getTotalHolder().applyCurrentMetrics(holder);
    }

    /**
     * {@inheritDoc}
     * 
     * Just redirects call to {@link #total} holder.
     */
    @Override
    public void launchMonitoring() {
        getTotalHolder().launchMonitoring();
    }

    /**
     * {@inheritDoc}
     * 
     * Just redirects call to {@link #total} holder.
     */
    @Override
    public void markMonitoringPeriod() {
        // A period mark makes the total holder compute the metrics of the period that has just
        // ended.
        getTotalHolder().calculatePeriodMetrics();
    }

    /**
     * {@inheritDoc}
     * 
     * Just redirects call to {@link #total} holder.
     */
    @Override
    public MetricsHolder createTemporaryHolder() {
        // The temporary holder is made by the total holder itself, so it has the same concrete
        // type as the holder it will later be merged into.
        return getTotalHolder().create();
    }

    /**
     * {@inheritDoc}
     * 
     * Default one sets nothing, since {@link #total} holder is not designed to be initialized at
     * creation time.
     * 
     * @implSpec overriding implementations must set {@link #total} holder, otherwise further calls
     *           to {@link #getTotalHolder()} will return {@code null}.
     */
    @Override
    public void initTotalHolder() {}

    /**
     * {@inheritDoc}
     */
    @Override
    public MetricsHolder getTotalHolder() {
        return total;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTotalHolder(MetricsHolder holder) {
        // This replaces the holder that every other method here delegates to, so it must be set
        // before any of them is called.
        total = holder;
    }
}
