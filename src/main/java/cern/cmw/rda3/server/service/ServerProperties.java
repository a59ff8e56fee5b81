package cern.cmw.rda3.server.service;

import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationProperties;
import cern.cmw.util.config.ConfigurationPropertyBool;
import cern.cmw.util.config.ConfigurationPropertyInt;

/**
 * <p>
 * ServerProperties class.
 * </p>
 * 
 */
public class ServerProperties extends ConfigurationProperties {

    /**
     * Configuration key for common worker threads.
     */
    public final ConfigurationPropertyInt workerThreads;
    /**
     * Configuration key for scheduler request inactivity drop threshold. Requests are dropped only if client is not
     * live.
     */
    public final ConfigurationPropertyInt schedulerDropThreshold;
    /**
     * Configuration key for scheduler property group inactivity drop threshold. Requests are dropped only if client is
     * not live.
     */
    public final ConfigurationPropertyInt schedulerGroupDropThreshold;
    /**
     * Configuration key for scheduler min request work queue length threshold for polling requests pause.
     */
    public final ConfigurationPropertyInt schedulerPollMin;
    /**
     * Configuration key for scheduler max request work queue length threshold for polling requests stop.
     */
    public final ConfigurationPropertyInt schedulerPollMax;
    /**
     * Configuration key for scheduler min request queue length threshold for same property polling requests pause.
     * Applies to all requests so that the request queue is not blocked by polling of the same property but you dont
     * lose easily the first iteration order.
     */
    public final ConfigurationPropertyInt schedulerPollGroupMin;
    /**
     * Configuration key for scheduler max request queue length threshold for same property polling requests stop.
     * Applies to all requests so that the request queue is not blocked by polling of the same property but you dont
     * lose easily the first iteration order.
     */
    public final ConfigurationPropertyInt schedulerPollGroupMax;
    /**
     * Configuration key for maximum batch size - low priority requests.
     */
    public final ConfigurationPropertyInt schedulerBatchSizeLow;
    /**
     * Configuration key for maximum batch size - normal priority requests.
     */
    public final ConfigurationPropertyInt schedulerBatchSizeNorm;
    /**
     * Configuration key for maximum batch size - high priority requests.
     */
    public final ConfigurationPropertyInt schedulerBatchSizeHigh;
    /**
     * Configuration key switch for synchronous processing within device.
     */
    public final ConfigurationPropertyBool schedulerSyncDevice;
    /**
     * Configuration key for session request drop threshold - low priority.
     */
    public final ConfigurationPropertyInt requestDropThresholdLow;
    /**
     * Configuration key for session request drop threshold - normal priority.
     */
    public final ConfigurationPropertyInt requestDropThresholdNorm;
    /**
     * Configuration key for session request drop threshold - high priority.
     */
    public final ConfigurationPropertyInt requestDropThresholdHigh;

    /**
     * <p>
     * Constructor for ServerProperties.
     * </p>
     * 
     * @param config
     *            a {@link cern.cmw.util.config.Configuration} object.
     */
    public ServerProperties(Configuration config) {
        // General properties
        this.workerThreads = registerInt(config, "cmw.rda3.server.workers", 10);

        // Scheduler properties
        this.schedulerDropThreshold = registerInt(config, "cmw.rda3.server.scheduler.dropThreshold", 3000);
        // Defaults are used when the configuration has no value for a key. This group threshold is
        // ten times smaller than the request threshold of 3000.
        this.schedulerGroupDropThreshold = registerInt(config, "cmw.rda3.server.scheduler.groupDropThreshold", 300);
        // Polling pauses at a work-queue length of 170 and stops at 200, so min must stay below
        // max to leave a band between pause and stop.
        this.schedulerPollMin = registerInt(config, "cmw.rda3.server.scheduler.poll.threshold.min", 170);
        this.schedulerPollMax = registerInt(config, "cmw.rda3.server.scheduler.poll.threshold.max", 200);
        // The same pause/stop band applies per property: 70 to 100. Keep min below max here as
        // well.
        this.schedulerPollGroupMin = registerInt(config, "cmw.rda3.server.scheduler.poll.group.threshold.min", 70);
        this.schedulerPollGroupMax = registerInt(config, "cmw.rda3.server.scheduler.poll.group.threshold.max", 100);
        // Batch size grows with priority: 2 for low, 5 for normal, 10 for high, so higher-priority
        // work is taken in larger batches.
        this.schedulerBatchSizeLow = registerInt(config, "cmw.rda3.server.scheduler.batch.size.low", 2);
        this.schedulerBatchSizeNorm = registerInt(config, "cmw.rda3.server.scheduler.batch.size.norm", 5);
        this.schedulerBatchSizeHigh = registerInt(config, "cmw.rda3.server.scheduler.batch.size.high", 10);
        // Defaults to true, meaning requests within one device are processed synchronously.
        this.schedulerSyncDevice = registerBool(config, "cmw.rda3.server.scheduler.sync.device", true);

        // Request drop thresholds
        this.requestDropThresholdLow = registerInt(config, "cmw.rda3.server.drop.threshold.low", 300);
        // Drop thresholds rise with priority: 300 for low, 1000 for normal, 2000 for high.
        // Lower-priority sessions therefore drop requests first.
        this.requestDropThresholdNorm = registerInt(config, "cmw.rda3.server.drop.threshold.norm", 1000);
        this.requestDropThresholdHigh = registerInt(config, "cmw.rda3.server.drop.threshold.high", 2000);
    }
}
