package cern.rba.util.executor;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Convenient methods to create RBA-context-aware executors
 */
public class RbaExecutors {

    /**
     * Creates a fixed thread pool using a thread factory with a simple pattern.
     *
     * @param nThreads the number of threads in the created pool
     * @return the created thread pool
     * @see java.util.concurrent.Executors#newFixedThreadPool(int)
     */
    public static ExecutorService newFixedThreadPool(int nThreads) {
        // Every pool made here carries both the RBA context and the trace id context, so submitted
        // tasks run with the submitter's token.
        return RbaExecutorsDefinition.RBA_EXECUTORS.newFixedThreadPool(nThreads, new DefaultThreadFactory("RbaExecutor-thread-"));
    }

    /**
     * @param nThreads      the number of threads in the created pool
     * @param threadFactory factory to use when creating new threads, cannot be {@code null}
     * @return the created thread pool
     * @see java.util.concurrent.Executors#newFixedThreadPool(int, ThreadFactory)
     * @throws NullPointerException if {@code threadFactory} is {@code null}
     */
    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        // Same context forwarding as the default variant; only the thread naming comes from the
        // caller.
        return RbaExecutorsDefinition.RBA_EXECUTORS.newFixedThreadPool(nThreads, threadFactory);
    }

    /**
     * @param nThreads the number of threads in the created pool
     * @return the created thread pool
     * @see java.util.concurrent.Executors#newScheduledThreadPool(int)
     */
    public static ScheduledExecutorService newScheduledThreadPool(int nThreads) {
        // Scheduled tasks are checked against the submitter's token expiry at scheduling time;
        // repeating schedules are rejected.
        return RbaExecutorsDefinition.RBA_EXECUTORS.newScheduledThreadPool(nThreads);
    }

    /**
     * @param nThreads      the number of threads in the created pool
     * @param threadFactory factory to use when creating new threads, cannot be {@code null}
     * @return the created thread pool
     * @see java.util.concurrent.Executors#newScheduledThreadPool(int, ThreadFactory)
     * @throws NullPointerException if {@code threadFactory} is {@code null}
     */
    public static ScheduledExecutorService newScheduledThreadPool(int nThreads, ThreadFactory threadFactory) {
        // The supplied factory only controls thread creation; token capture and the expiry check
        // still apply.
        return RbaExecutorsDefinition.RBA_EXECUTORS.newScheduledThreadPool(nThreads, threadFactory);
    }

}
