/*
 * Blocking future for a get request that is also that request's callback. The response path
 * completes the inner FutureTask through requestExecuted or requestFailed, and each also counts
 * the outcome. Meanwhile a client thread blocks in get until one of them runs. A stored failure
 * comes back wrapped in an ExecutionException and is unwrapped to the original RdaException.
 */
package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.client.core.RdaGetFuture;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.util.counter.CounterSet;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Implementation of the RdaGetFuture.
 */
public class FutureGetRequest implements RdaGetFuture, RequestCallback {
    private final FutureImpl<AcquiredData> future = new FutureImpl<>();
    private final CounterSet statCounter;

    public FutureGetRequest(CounterSet counter) {
        this.statCounter = counter;
    }

    @Override
    public AcquiredData get() throws RdaException {
        try {
            return this.future.get();
        } catch (final ExecutionException ex) {
            // An RdaException cause is rethrown unchanged; any other cause is wrapped in a new
            // RdaException with the cause attached.
            final Throwable originalEx = ex.getCause();
            if (originalEx instanceof RdaException)
                throw (RdaException) originalEx;
            throw new RdaException("Unexpected execution exception: ", originalEx);
        } catch (final InterruptedException ex) {
            throw new RdaException("Call was interrupted", ex);
        }
    }

    @Override
    public boolean isDone() {
        return this.future.isDone();
    }

    @Override
    public void requestExecuted(Request request, AcquiredData value) {
        this.statCounter.increment("get_success");
        // Completes the future with the server value, which any number of later get calls then
        // return at once.
        this.future.setValue(value);
    }

    @Override
    public void requestFailed(Request request, RdaException exception) {
        this.statCounter.increment("get_failed");
        this.future.setException(exception);
    }

    /**
     * FutureTask whose dummy callable is not run here; the result is injected through set or
     * setException. FutureTask accepts only the first completion, so a second reply or a later
     * timeout leaves the first outcome in place.
     */
    private static class FutureImpl<T> extends FutureTask<T> {

        public FutureImpl() {
            super(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    return null;
                }
            });
        }

        public void setValue(T value) {
            super.set(value);
            super.done();
        }

        public void setException(RdaException exception) {
            super.setException(exception);
            super.done();
        }
    }
}
