package cern.accsoft.timing.tgm.spi.tgm.readers;

import cern.accsoft.timing.tgm.diag.DiagItemInterface;

/**
 * Publishes metrics about the event distribution.
 * 
 */
public interface EvtDistMetrics {
    /**
     * Set the rate to publish the samples
     * 
     * @param seconds send out the metrics every N seconds
     */
    public void setPublishRate(long seconds);

    /**
     * Get the metrics which should be published to the log.
     * 
     * @return the current state of the metrics.
     */
    public DiagItemInterface[] getPublishedMetrics();

    /**
     * Start publishing the metrics externally.
     */
    public void startPublishing();

    /**
     * Stop publishing the metrics externally.
     */
    public void stopPublishing();
}
