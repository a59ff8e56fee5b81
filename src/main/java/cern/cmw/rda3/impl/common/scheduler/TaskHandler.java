package cern.cmw.rda3.impl.common.scheduler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal implementation of task handling. It wraps original Task,
 * associated Executor and sequence identifier.
 * Implements Runnable in order to be executed by internal PriorityExecutor.
 *
 */
public class TaskHandler implements Runnable, Comparable<TaskHandler> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskHandler.class);

    private final Task task;
    private final TaskExecutor executor;
    /**
     * seqId breaks ties between tasks of equal priority, so they keep their submit order. It must
     * be non-null, because getSeqId unboxes it.
     */
    private final Long seqId;

    public TaskHandler(final Task task, final TaskExecutor executor, final Long seqId) {
        this.task = task;
        this.executor = executor;
        this.seqId = seqId;
    }

    public Task getTask() {
        return this.task;
    }

    public TaskExecutor getExecutor() {
        return this.executor;
    }

    public long getSeqId() {
        return this.seqId;
    }

    /**
     * Executes wrapped Task.
     */
    @Override
    public void run() {
        // Exceptions are logged and not rethrown, so the pool thread survives and any completion
        // step still runs.
        try {
            this.executor.execute(this.task);
        } catch (final Exception ex) {
            LOGGER.error("Unexpected exception while executing " + this.task + ": " + ex.getMessage(), ex);
        }
    }

    /**
     * Orders by descending priority, then by ascending seqId. For example, priority 5 comes before
     * priority 1, and among two tasks with priority 1, seqId 3 comes before seqId 7.
     */
    @Override
    public int compareTo(final TaskHandler o) {
        final int cmp = Integer.compare(o.task.getPriority(), this.task.getPriority());
        return cmp == 0 ? this.seqId.compareTo(o.seqId) : cmp;
    }

}
