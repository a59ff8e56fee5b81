package cern.accsoft.commons.core.concurrent.queue.observable.impl;

import cern.accsoft.commons.core.concurrent.queue.observable.BlockingQueueObserver;
import cern.accsoft.commons.core.concurrent.queue.observable.BlockingQueueWithObserver;
import cern.accsoft.commons.core.concurrent.queue.observable.QueueEventType;
import cern.accsoft.commons.util.Assert;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base Class for Concrete Element Queue Observer Implementations. This Implementation Handles Typical Tasks of a Queue
 * Observer.
 *
 */
public abstract class AbstractBlockingQueueObserver<QueueElementType> implements
        BlockingQueueObserver<QueueElementType> {
    /**
     * The class logger.
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(AbstractBlockingQueueObserver.class);

    /**
     * A lock used to prevent two threads from processing the queue concurrently.
     */
    private final Semaphore lock;

    /**
     * Set by each request to drain and cleared by the drain that takes the lock, so a request that comes while a
     * drain runs makes it run once more.
     */
    private final AtomicBoolean drainRequested = new AtomicBoolean();

    /**
     * The executor we will use to draina queue in a separate thread.
     */
    private final Executor executor;

    /**
     * The maximum size of a group of elements to process. When a queue is notified, if more elements than this
     * value are available, the queue will be processed in blocks of this size.
     */
    private final int maxGroupSize;

    /**
     * The default maximum size of a group of element.
     */
    public static final int DEFAULT_MAX_GROUP_SIZE = 10000;

    /**
     * Opens a Queue Observer for the Given Maximum Group Size using default executor thread.
     *
     * @param maxGroupSize the max group size
     */
    public AbstractBlockingQueueObserver(final int maxGroupSize) {
        // A single-thread executor with one permit means at most one drain job runs at a time for
        // this observer, and jobs run in submission order.
        this(maxGroupSize, Executors.newSingleThreadExecutor(), 1);
    }

    /**
     * Opens a Queue Observer for the Given Max Group Size and Given Executor.
     *
     * @param maxGroupSize             the max group size
     * @param executor                 the executor to use when launching a new thread for processing the elements.
     * @param numberOfConcurrentThreads max number of threads that are allowed to run concurrently while processing the
     *                                 elements.
     */
    public AbstractBlockingQueueObserver(final int maxGroupSize, final Executor executor,
            final int numberOfConcurrentThreads) {
        // The group size must be positive because it sets both the trigger threshold and the drain
        // buffer size. The permit count must be positive, or no drain job could ever acquire the
        // semaphore.
        Assert.isTrue(maxGroupSize > 0);
        Assert.notNull(executor);
        Assert.isTrue(numberOfConcurrentThreads > 0);
        this.maxGroupSize = maxGroupSize;
        this.lock = new Semaphore(numberOfConcurrentThreads);
        this.executor = executor;
    }

    /**
     * @return the max size of the group of elements that are processed at once.
     */
    public int getMaxGroupSize() {
        return this.maxGroupSize;
    }

    @Override
    public void processQueueElements(final BlockingQueueWithObserver<QueueElementType> queue,
            final QueueElementType lastElement, final QueueEventType type) {
        Assert.notNull(queue);

        // The type is dereferenced here, so a null event type throws NullPointerException.
        boolean trigger = type.equals(QueueEventType.EXPLICIT);

        // Events other than EXPLICIT start a drain only once the backlog reaches the group size.
        // With 10000, the add that brings the size to 10000 submits a job. A smaller backlog waits
        // for an EXPLICIT event.
        if (trigger || (queue.size() >= this.maxGroupSize)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(
                        "Max size [%s] of the element queue is reached or explicit call to notify."
                                + " Element queue size [%s] " + "- observer notified", this.maxGroupSize,
                        queue.size()));
            }

            // drain the queue in a single async job

            executeQueueDrain(queue);
        }
    }

    /**
     * Method that is to be implemented by subclasses to process each group of elements.
     *
     * @param queueElements the group of elements
     */
    protected abstract void processElements(List<QueueElementType> queueElements);

    /**
     * Default implementation of the execution is to run a task on one singe Thread in an Executor Queue.
     *
     * @param queue the queue to drain
     */
    private void executeQueueDrain(final BlockingQueue<QueueElementType> queue) {
        drainRequested.set(true);
        // This is only a quick pre-check. Permits may change before the job runs, so drainQueue
        // checks again with tryAcquire.
        if (lock.availablePermits() <= 0) {
            // no permission, return: the running drain sees drainRequested and runs once more
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Queue is already being executed by another thread. Not executing.");
            }
            return;
        }
        try {
            // An empty queue submits no job at all.
            if (queue.size() != 0) {
                // If the executor rejects the job, it is only logged. The elements stay queued
                // until the next trigger.
                this.executor.execute(() -> drainQueue(queue));
            }
        } catch (RejectedExecutionException e) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("Exception while adding a task to the executor queue", e);
            }
        }

    }

    /**
     * Process the queue of items available.
     */
    private void drainQueue(final BlockingQueue<QueueElementType> queue) {
        // tryAcquire never blocks. A surplus job returns at once and leaves the elements to the
        // running drain, which runs once more since drainRequested is set.
        if (!lock.tryAcquire()) {
            // no permission, return
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(
                        "Max number of threads for queue draining is already being executed. Not executing.");
            }
            return;
        }
        drainRequested.set(false);
        List<QueueElementType> toSend = null;
        try {
            int drained;
            do {
                toSend = new ArrayList<QueueElementType>(this.maxGroupSize);
                // A job drains groups of at most the group size until a group comes back short.
                // With 25000 queued and a size of 10000, it processes 10000, 10000 and 5000.
                // Draining an observed queue also fires its ELEMENT_REMOVED event.
                drained = queue.drainTo(toSend, this.maxGroupSize);
                if (toSend.size() > 0) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Processing [" + toSend.size() + "] elements");
                    }
                    processElements(toSend);
                }
            } while (drained >= this.maxGroupSize);
        } catch (Throwable ex) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("Exception during queue draining of elements [" + toSend + "]", ex);
            }
        } finally {
            // The permit is released in finally, so a failing batch cannot permanently block
            // future drains.
            lock.release();
            if (drainRequested.getAndSet(false)) {
                executeQueueDrain(queue);
            }
        }
    }

}
