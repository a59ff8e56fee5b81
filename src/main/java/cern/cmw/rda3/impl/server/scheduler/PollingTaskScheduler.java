package cern.cmw.rda3.impl.server.scheduler;

import cern.cmw.rda3.impl.common.scheduler.TaskScheduler;

/**
 * Task scheduler, which provides tasks by pulling them from task providers.
 */
public interface PollingTaskScheduler extends TaskScheduler {
    /**
     * Add a provider of tasks.
     *
     * @param provider task provider
     */
    void addTaskPoller(TaskPoller provider);

    /**
     * Remove a provider of tasks.
     *
     * @param provider task provider
     */
    void removeTaskPoller(TaskPoller provider);
}
