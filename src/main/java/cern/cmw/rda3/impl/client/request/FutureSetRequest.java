/*
 * Blocking future for a set request that is also that request's callback. The reply path completes
 * an inner FutureTask with either a placeholder object or the failure, and counts the outcome.
 * waitForCompletion blocks the caller until one of these happens. A stored RdaException is
 * unwrapped from the ExecutionException and rethrown unchanged.
 */
package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.client.core.RdaSetFuture;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.util.counter.CounterSet;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Implementation of the RdaSetFuture.
 */
public class FutureSetRequest implements RdaSetFuture, RequestCallback {
    private final FutureImpl<Object> future = new FutureImpl<>();
    private final CounterSet statCounter;

    public FutureSetRequest(CounterSet counter) {
        this.statCounter = counter;
    }

    @Override
    public void waitForCompletion() throws RdaException {
        try {
            this.future.get();
        } catch (final ExecutionException ex) {
            final Throwable originalEx = ex.getCause();
            if (originalEx instanceof RdaException)
                throw (RdaException) originalEx;
            // Causes that are not RdaException are wrapped, and their message is copied into the
            // new exception's text.
            throw new RdaException("Unexpected execution exception: " + originalEx.getMessage(), originalEx);
        } catch (final InterruptedException ex) {
            throw new RdaException("Call was interrupted:" + ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isDone() {
        return this.future.isDone();
    }

    @Override
    public void requestExecuted(Request request, AcquiredData value) {
        this.statCounter.increment("set_success");
        // A set reply has no result for the caller, so the server value is dropped and a fresh
        // Object only marks the task as done.
        this.future.setValue(new Object());
    }

    @Override
    public void requestFailed(Request request, RdaException exception) {
        this.statCounter.increment("set_failed");
        this.future.setException(exception);
    }

    /**
     * Same shape as the get future's helper: the dummy callable is not run, and FutureTask keeps
     * only the first of set or setException.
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
