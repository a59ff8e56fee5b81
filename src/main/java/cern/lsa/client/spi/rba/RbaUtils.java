package cern.lsa.client.spi.rba;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.accsoft.security.rba.RBAToken;
import cern.rba.util.holder.MiddleTierRBATokenHolder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RbaUtils {

    /**
     * Send a 'Callable' task for execution with the given RBA token in a separate thread, without waiting for its
     * completion.
     *
     *
     * @param action the task to execute
     * @param token the RBA token to use
     * @param <T> the type of the return value
     * @return a future holding the return value of the callable
     */
    public static <T> Future<T> fireActionWithRbaTokenInSeparateThread(Callable<T> action, RBAToken token) {
        RbaTokenChangingCallableWrapper<T> wrappingCallable = new RbaTokenChangingCallableWrapper<>(action, token);

        ExecutorService executor = Executors.newFixedThreadPool(1,
                new DefaultThreadFactory("RbaUtils-fireActionWithRbaTokenThread"));
        // The token is set inside the pool thread by the wrapper, not by the calling thread.
        Future<T> resultingFuture = executor.submit(wrappingCallable);
        // Shutdown after submit still lets the one queued task run, then lets the pool's thread
        // end, so each call's single-use pool does not linger.
        executor.shutdown();
        return resultingFuture;
    }

    /**
     * Execute the given 'Callable' task with the given RBA token, wait for its completion, and return the result.
     *
     *
     * @param action the task to execute
     * @param token the RBA token to use
     * @param <T> the type of the return value
     * @return the return value of the callable
     * @throws Exception if the task throws one
     */
    public static <T> T fireActionWithRbaToken(Callable<T> action, RBAToken token) throws Exception {
        RbaTokenChangingCallableWrapper<T> rbaTokenChangingCallableWrapper = new RbaTokenChangingCallableWrapper<>(action, token);
        // Runs on the calling thread, so that thread's holder carries the given token only for the
        // duration of the call.
        return rbaTokenChangingCallableWrapper.call();
    }

    private static class RbaTokenChangingCallableWrapper<T> implements Callable<T> {

        private final RBAToken token;
        private final Callable<T> delegate;

        public RbaTokenChangingCallableWrapper(Callable<T> task, RBAToken token) {
            this.delegate = task;
            this.token = token;
        }

        @Override
        public T call() throws Exception {
            // Captured before switching so it can be put back afterwards, even if it was null.
            RBAToken previousToken = MiddleTierRBATokenHolder.get();
            try {
                MiddleTierRBATokenHolder.set(token);
                return delegate.call();
            } finally {
                MiddleTierRBATokenHolder.set(previousToken);
            }
        }
    }
}
