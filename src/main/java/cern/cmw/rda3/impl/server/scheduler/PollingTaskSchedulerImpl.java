/*
 * Keeps task pollers in three priority tiers and, each time a task finishes, may pull more tasks
 * from them. After the superclass records the completion and returns the concurrency level,
 * ungrouped tasks are polled within pollMin and pollMax and submitted straight to
 * priorityExecutor. Grouped tasks are polled within the group limits and queued with addTasks.
 * Polling asks the high tier first and falls back to normal and then low only when the tier above
 * returns nothing. Pollers are added and removed under providersMutex, while polling iterates the
 * queues without it.
 */
package cern.cmw.rda3.impl.server.scheduler;

import cern.cmw.rda3.impl.common.scheduler.GroupTaskScheduler;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.common.scheduler.TaskHandler;
import cern.cmw.rda3.server.service.ServerProperties;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task scheduler, which provides tasks by pulling them from task providers.
 */
public class PollingTaskSchedulerImpl extends GroupTaskScheduler implements PollingTaskScheduler {
    private static final Logger LOGGER = LoggerFactory.getLogger(PollingTaskSchedulerImpl.class);

    /**
     * Concurrent queues let polling iterate while pollers are added or removed; the weakly
     * consistent iterators may or may not see such a concurrent change.
     */
    private final Queue<TaskPoller> lowTaskProviders = new ConcurrentLinkedQueue<>();
    private final Queue<TaskPoller> normTaskProviders = new ConcurrentLinkedQueue<>();
    private final Queue<TaskPoller> highTaskProviders = new ConcurrentLinkedQueue<>();

    /**
     * Limits for poll operation execution.
     */
    private final int pollMin, pollMax, pollGroupMin, pollGroupMax;

    /**
     * Each poller in the matching tier is asked for at most this many tasks per round; with
     * batchSizeHigh 10 and three high pollers, one round can gather up to 30 tasks if each poller
     * keeps to the batch size.
     */
    private final int batchSizeLow, batchSizeNorm, batchSizeHigh;

    private final Object providersMutex;

    /**
     * Constructor.
     *
     * @param serverConfig server properties
     */
    public PollingTaskSchedulerImpl(ServerProperties serverConfig) {
        super(serverConfig.workerThreads.getValue(), serverConfig.workerThreads.getValue(),
                serverConfig.schedulerDropThreshold.getValue(), serverConfig.schedulerGroupDropThreshold.getValue());
        pollMin = serverConfig.schedulerPollMin.getValue();
        pollMax = serverConfig.schedulerPollMax.getValue();
        pollGroupMin = serverConfig.schedulerPollGroupMin.getValue();
        pollGroupMax = serverConfig.schedulerPollGroupMax.getValue();
        batchSizeLow = serverConfig.schedulerBatchSizeLow.getValue();
        batchSizeNorm = serverConfig.schedulerBatchSizeNorm.getValue();
        batchSizeHigh = serverConfig.schedulerBatchSizeHigh.getValue();
        providersMutex = new Object();
    }

    @Override
    public void addTaskPoller(TaskPoller provider) {
        synchronized (providersMutex) {
            // A poller with any other priority hits the default branch and is silently not
            // registered.
            switch (provider.getPriority()) {
                case RP_LOW:
                    lowTaskProviders.add(provider);
                    break;
                case RP_NORMAL:
                    normTaskProviders.add(provider);
                    break;
                case RP_HIGH:
                    highTaskProviders.add(provider);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void removeTaskPoller(TaskPoller provider) {
        synchronized (providersMutex) {
            // Removal looks only in the queue for the poller's current priority, so a poller whose
            // priority changed since it was added stays registered.
            switch (provider.getPriority()) {
                case RP_LOW:
                    lowTaskProviders.remove(provider);
                    break;
                case RP_NORMAL:
                    normTaskProviders.remove(provider);
                    break;
                case RP_HIGH:
                    highTaskProviders.remove(provider);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called when a task completion is reported.
     *
     * @param task completed task
     * @return task concurrency level
     */
    @Override
    protected int onCompletedTask(Task task) {
        // The level returned by the superclass decides whether polling happens and is passed back
        // unchanged to the caller.
        int size = super.onCompletedTask(task);
        String group = task.getGroup();

        if (null == group) {
            // The null group is passed on as the poller filter.
            Queue<TaskHandler> handlers = poll(group, size, pollMin, pollMax);
            if (handlers != null) {
                for (TaskHandler handler : handlers) {
                    priorityExecutor.submit(handler);
                }
            }
        } else {
            // A grouped completion refills that group's own queue through addTasks rather than the
            // shared priority executor.
            Queue<TaskHandler> handlers = poll(group, size, pollGroupMin, pollGroupMax);
            if (handlers != null) {
                addTasks(group, handlers);
            }
        }

        return size;
    }

    /**
     * Attempt polling of tasks for the specified group.
     *
     * @param group     group for which to perform the polling
     * @param queueSize queue size for the group
     * @param minPoll   minimal queue size
     * @param maxPoll   maximum queue size for polling to occur
     * @return queue of tasks to execute, or null if the queue size is outside the polling limits
     */
    private Queue<TaskHandler> poll(String group, int queueSize, int minPoll, int maxPoll) {

        // The limits are inclusive: with minPoll 0 and maxPoll 2, sizes 0, 1 and 2 trigger
        // polling, while 3 returns null and nothing is fetched.
        if (queueSize < minPoll || queueSize > maxPoll) {
            return null;
        }

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Starting polling for group " + group);
        }

        Queue<TaskHandler> result = new LinkedList<>();

        // A lower tier is consulted only when every poller in the higher tier returns no tasks, so
        // steady high-priority work can keep normal and low pollers from being polled.
        result = poll(highTaskProviders, batchSizeHigh, group);
        if (result.isEmpty()) {
            result = poll(normTaskProviders, batchSizeNorm, group);
            if (result.isEmpty()) {
                result = poll(lowTaskProviders, batchSizeLow, group);
            }
        }

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Finished polling for group " + group + ", collected tasks: " + result.size());
        }

        return result;
    }

    private Queue<TaskHandler> poll(Queue<TaskPoller> taskProviders, int batchSize, String filter) {

        Queue<TaskHandler> result = new LinkedList<>();

        // Every poller in the tier is asked even after enough tasks are gathered, and results keep
        // poller order; each task is paired with the poller that supplied it.
        for (TaskPoller provider : taskProviders) {
            Queue<Task> tasks = provider.poll(batchSize, filter);

            for (Task task : tasks) {
                result.add(createHandler(task, provider));
            }
        }

        return result;
    }
}
