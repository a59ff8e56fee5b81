package cern.cmw.rda3.impl.server.scheduler;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.impl.common.scheduler.Task;

/**
 * Defines actions taken when task is completed.
 */
public interface TaskCompletionCallback {
    /**
     * Indicate that task was completed successfully.
     *
     * @param task  completed task
     * @param value completion result
     */
    void taskCompleted(Task task, AcquiredData value);

    /**
     * Indicate task failure.
     *
     * @param task      original task
     * @param exception task failure exception
     */
    void taskFailed(Task task, ServerException exception);
}
