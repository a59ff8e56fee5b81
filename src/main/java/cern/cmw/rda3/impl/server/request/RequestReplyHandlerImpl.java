/*
 * Extends the basic wrapper with the scheduler task it came from and sends replies back through
 * the task completion callback. The original task, not this wrapper, is handed to the callback, so
 * the callback can match the result or failure to the task it scheduled.
 */
package cern.cmw.rda3.impl.server.request;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;
import cern.cmw.rda3.impl.server.scheduler.TaskCompletionCallback;

/**
 * Request implementation used by RDA3 server.
 */
public class RequestReplyHandlerImpl extends RequestHandlerImpl implements RequestReplyHandler {
    private final Task task;
    private final TaskCompletionCallback callback;

    /**
     * Constructor.
     *
     * @param session  session
     * @param task     originating task
     * @param callback task completion callback
     */
    public RequestReplyHandlerImpl(SessionHandler session, Task task, TaskCompletionCallback callback) {
        // The wrapped request is the task's own request, so the task must not be null.
        super(session, task.getRequest());
        this.task = task;
        this.callback = callback;
    }

    @Override
    public Data getData() {
        // A body without data yields an empty Data from the factory instead of null, so callers
        // can read fields without a null check.
        if (getRequest().getBody().getData() == null) {
            return DataFactory.createData();
        }

        return getRequest().getBody().getData();
    }

    @Override
    public void requestCompleted() {
        // Completing without a value still reports an AcquiredData wrapping empty data, so the
        // callback never receives a null value from this overload.
        requestCompleted(new AcquiredData(DataFactory.createData()));
    }

    @Override
    public void requestCompleted(AcquiredData value) {
        callback.taskCompleted(task, value);
    }

    @Override
    public void requestFailed(ServerException exception) {
        callback.taskFailed(task, exception);
    }
}
