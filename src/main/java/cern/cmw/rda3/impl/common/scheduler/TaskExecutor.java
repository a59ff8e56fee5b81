package cern.cmw.rda3.impl.common.scheduler;

/**
 * Executor interface.
 *
 */
public interface TaskExecutor {
    /**
     * This method is called by scheduler to execute enqueued task.
     *
     * @param task enqueued task which wraps internal request
     */
    void execute(Task task);
}
