package cern.accsoft.commons.core.jmx.metrics.spi;

import cern.accsoft.commons.core.jmx.metrics.MetricsHolder;

/**
 * Partially implemented {@link MetricsHolder} that maintains its collection state by instance
 * variable ({@link #isLaunched}).
 * 
 */
public abstract class AbstractMetricsHolder implements MetricsHolder {

    /**
     * Flag that is being set up after the collection is started.
     */
    protected boolean isLaunched = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void launchMonitoring() {
        // Once this flag is set it is never cleared anywhere in this class.
        isLaunched = true;
    }
}
