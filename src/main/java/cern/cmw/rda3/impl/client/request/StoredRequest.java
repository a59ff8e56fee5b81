/*
 * Pairs a sent request with the callback to notify and a mutable absolute deadline. The request
 * controller stamps that deadline when it stores the entry and compares it when checking timeouts.
 * Id and type are read from the request header on every call. As a task executor it also reacts to
 * scheduled tasks, passing only exception tasks to the callback as failures.
 */
package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request Stored in the Client Request Manager. 
 * Error Task : if an RdaException is received.
 * 
 * 
 * @see RequestController
 */
public class StoredRequest implements TaskExecutor {
    private static final Logger LOGGER = LoggerFactory.getLogger(StoredRequest.class);

    private final Request request;
    private final RequestCallback callback;
    /**
     * Holds an absolute time in milliseconds set by the controller, not a duration; it is 0 until
     * setTimeout is called.
     */
    private long timeoutMs;

    public StoredRequest(Request request, RequestCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public long getId() {
        return request.getHeader().getId();
    }

    public RequestType getType() {
        return request.getHeader().getType();
    }

    public Request getRequest() {
        return request;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public long getTimeout() {
        return timeoutMs;
    }

    public void setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * This methods handle to a the error tasks (RdaException) received.
     */
    @Override
    public void execute(Task task) {
        final RequestType type = task.getRequest().getHeader().getType();
        switch (type) {
        case RT_EXCEPTION:
            final RdaException exception = task.getRequest().getBody().getException();
            // The callback receives this stored request, not the one carried by the task. Other
            // task types are only logged.
            getCallback().requestFailed(request, exception);
            break;
        default:
            LOGGER.warn("StoredRequest {} got unexpected task: {}.", request.getHeader().getAccessPointName(),
                    task.getRequest().getHeader().toString());
            break;
        }
    }
}
