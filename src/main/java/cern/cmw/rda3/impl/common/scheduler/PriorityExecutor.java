package cern.cmw.rda3.impl.common.scheduler;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;

import java.util.Comparator;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor based on ThreadPoolExecutor and PriorityBlockingQueue for scheduling tasks
 * with priority, i.e. tasks with higher priority will be dispatched for execution before tasks with lower priority
 * enqueued earlier.
 * In case of the same priority, tasks are dispatched in order they are enqueued.
 *
 */
public class PriorityExecutor extends ThreadPoolExecutor {

    /**
     * Idle threads above coreThreads end at once because the keep-alive is 0. The queue is
     * unbounded, so in the standard ThreadPoolExecutor the pool grows past coreThreads only if a
     * queued task is rejected. For example, maxThreads = 4 gives the queue an initial capacity of
     * 12, which is not a limit.
     */
    public PriorityExecutor(final int coreThreads, final int maxThreads) {
        super(coreThreads, maxThreads, 0L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(3 * maxThreads,
                new PriorityTaskComparator()), new DefaultThreadFactory("RDA3-ThreadPoolScheduler-thread-"));
    }

    /**
     * submit() wraps every Runnable with this method. Only TaskHandler may be submitted, otherwise
     * the cast fails.
     */
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        final TaskHandler task = (TaskHandler) runnable;
        return new PriorityTask<>(task, value);
    }

    private static final class PriorityTask<T> extends FutureTask<T> implements Comparable<PriorityTask<T>> {

        final TaskHandler task;

        public PriorityTask(final TaskHandler task, final T result) {
            super(task, result);
            this.task = task;
        }

        @Override
        public int compareTo(final PriorityTask<T> o) {
            return this.task.compareTo(o.task);
        }
    }

    /**
     * Wrapper for comparing tasks based on internal compareTo() method implementation.
     */
    private static class PriorityTaskComparator implements Comparator<Runnable> {

        public PriorityTaskComparator() {

        }

        /**
         * Both arguments must be PriorityTask, which newTaskFor ensures when tasks come in through
         * submit. A plain execute(Runnable) would fail this cast.
         */
        @Override
        public int compare(final Runnable left, final Runnable right) {
            final TaskHandler task1 = ((PriorityExecutor.PriorityTask<?>) left).task;
            final TaskHandler task2 = ((PriorityExecutor.PriorityTask<?>) right).task;
            return task1.compareTo(task2);
        }

    }

}
