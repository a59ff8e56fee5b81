package cern.cmw.rda3.impl.common.scheduler;

/**
 * Generic task scheduler interface.
 *
 */
public interface TaskScheduler extends AutoCloseable {
    /**
     * Adds task to the scheduler for the future execution.
     * Once set,  period between submit call and execution of the submitted task
     * on the executor thread can vary from scheduler to scheduler and depends
     * on how busy scheduler is and thread pool implementation.
     *
     * @param task           wrapped request with additional parameters
     * @param taskExecutor   the executor of this task
     * @return {@code true} if the task was added; {@code false} otherwise
     */
    boolean submit(Task task, TaskExecutor taskExecutor);

    /**
     * Shutdown all threads and interrupt pending tasks due to scheduler close.
     * The call waits some predefined amount of time for executing tasks to terminate.
     */
    @Override
    void close();
}
