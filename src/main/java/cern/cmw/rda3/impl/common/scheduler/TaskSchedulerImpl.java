package cern.cmw.rda3.impl.common.scheduler;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple TaskScheduler implementation based on PriorityExecutor.
 * Call to submit is delegated to the internal thread pool which has implementation based on PriorityBlockingQueue,
 * so all submitted tasks are assumed to be ordered in the internal queue (according to the min-heap priority queue data structure)
 * based on the provided compare method.
 * <p>
 * In addition, there is a possibility to set the upper limit of the queue size which is a false positive
 * optimization since existing ThreadPoolExecutor does not allow to change internal queue (which is Priority) and reject
 * count. As a result, this overhead of checking queue size is present.
 *
 */
public class TaskSchedulerImpl implements TaskScheduler {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskSchedulerImpl.class);
    private static final int DROP_THRESHOLD_UNLIMITED = 0;

    protected final PriorityExecutor priorityExecutor;
    private final int dropThreshold;
    private final AtomicLong seqGenerator = new AtomicLong(0L);

    /**
     * @param coreThreads   number of not dispatched threads
     * @param maxThreads    maximum number of  allowed threads
     * @param dropThreshold limit for the number of tasks in the queue.
     *                      Task is rejected for execution if total number of tasks in the queue reached this limit.
     */
    public TaskSchedulerImpl(final int coreThreads, final int maxThreads, final int dropThreshold) {
        priorityExecutor = new PriorityExecutor(coreThreads, maxThreads);
        this.dropThreshold = dropThreshold;
    }

    @Override
    public boolean submit(final Task task, final TaskExecutor executor) {
        final TaskHandler handler = createHandler(task, executor);
        return submit(handler);
    }

    @Override
    public void close() {
        // Running tasks are interrupted and queued tasks are discarded. close waits at most 10 s
        // for them to stop.
        priorityExecutor.shutdownNow();
        try {
            if (!priorityExecutor.awaitTermination(10, TimeUnit.SECONDS)) {
                LOGGER.info("priorityExecutor shutdown timed out");
            }
        } catch (InterruptedException e) {
            LOGGER.info("priorityExecutor shutdown interrupted", e);
        }
    }

    protected boolean submit(final TaskHandler handler) {
        // The queue size is read without a lock, so concurrent submits can go slightly over the
        // threshold. A threshold of 0 or below disables dropping.
        if (dropThreshold > DROP_THRESHOLD_UNLIMITED && handler.getTask().isDropable()
                && priorityExecutor.getQueue().size() >= dropThreshold) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("Rejected task [" + handler.getTask().getRequest().getHeader() + "], queue size: "
                        + priorityExecutor.getQueue().size());
            }
            return false;
        }

        try {
            priorityExecutor.submit(handler);
        } catch (RejectedExecutionException ex) {
            // A rejection caused by shutdown is silent and still returns true. Any other rejection
            // is rethrown to the caller.
            if (!priorityExecutor.isShutdown()) {
                if (LOGGER.isWarnEnabled()) {
                    LOGGER.warn("Rejected task [" + handler.getTask().getRequest().getHeader()
                            + "], executor exception: " + ex.getMessage(), ex);
                }
                throw ex;
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Rejected task [" + handler.getTask().getRequest().getHeader() + "], executor is shutdown");
            }
        }
        return true;
    }

    /**
     * Hook called after every task, even one that failed. The return value is the number of tasks
     * still queued.
     */
    protected int onCompletedTask(final Task task) {
        return priorityExecutor.getQueue().size();
    }

    protected TaskHandler createHandler(final Task task, final TaskExecutor executor) {
        // The counter is strictly increasing, so it gives a FIFO order among tasks of equal
        // priority.
        Long id = seqGenerator.incrementAndGet();
        return new TaskHandler(task, new TaskExecutorDecorator(executor), id);
    }

    private class TaskExecutorDecorator implements TaskExecutor {

        private final TaskExecutor delegate;

        public TaskExecutorDecorator(final TaskExecutor delegate) {
            this.delegate = delegate;
        }

        @Override
        public void execute(Task task) {
            try {
                delegate.execute(task);
            } catch (Exception ex) {
                LOGGER.error("Unexpected exception while delegating " + task + ": " + ex.getMessage(), ex);
            }
            // Called after the catch, so completion always happens and the next task of a group is
            // never left stuck.
            TaskSchedulerImpl.this.onCompletedTask(task);
        }
    }

}
