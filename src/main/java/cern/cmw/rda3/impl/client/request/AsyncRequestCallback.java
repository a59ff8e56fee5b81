/*
 * Adapts a client's asynchronous get or set callback to the internal request callback. Each
 * constructor fills one callback field and leaves the other null. On completion, the type in the
 * wrapped request's header picks which callback to call, after a success or failure counter is
 * incremented. The client callback receives the request handle, not the Request passed in.
 */
package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.client.core.AsyncGetCallback;
import cern.cmw.rda3.client.core.AsyncSetCallback;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.util.counter.CounterSet;

/**
 * Real implementation of AsyncCallBack.
 */
public class AsyncRequestCallback implements RequestCallback {
    private final RequestHandleImpl request;
    private final AsyncGetCallback callbackGet;
    private final AsyncSetCallback callbackSet;
    private final CounterSet counter;

    public AsyncRequestCallback(RequestHandleImpl request, AsyncGetCallback callback, CounterSet counter) {
        this.request = request;
        this.callbackGet = callback;
        this.callbackSet = null;
        this.counter = counter;
    }

    public AsyncRequestCallback(RequestHandleImpl request, AsyncSetCallback callback, CounterSet counter) {
        this.request = request;
        this.callbackGet = null;
        this.callbackSet = callback;
        this.counter = counter;
    }

    @Override
    public void requestExecuted(Request req, AcquiredData value) {
        // The branch is chosen from the handle's own request, so a GET handle must be paired with
        // the get constructor and a SET handle with the set one. Any other type is ignored and not
        // counted.
        switch (this.request.getRequest().getHeader().getType()) {
        case RT_GET:
            this.counter.increment("get_success");
            callbackGet.requestCompleted(request, value);
            break;
        case RT_SET:
            this.counter.increment("set_success");
            callbackSet.requestCompleted(request);
            break;
        default:
        }
    }

    @Override
    public void requestFailed(Request req, RdaException exception) {
        switch (request.getRequest().getHeader().getType()) {
        case RT_GET:
            this.counter.increment("get_failed");
            callbackGet.requestFailed(request, exception);
            break;
        case RT_SET:
            this.counter.increment("set_failed");
            callbackSet.requestFailed(request, exception);
            break;
        default:
        }
    }
}
