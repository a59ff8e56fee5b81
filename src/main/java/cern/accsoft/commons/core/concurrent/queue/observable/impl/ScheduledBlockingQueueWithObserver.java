package cern.accsoft.commons.core.concurrent.queue.observable.impl;

import cern.accsoft.commons.core.concurrent.queue.observable.BlockingQueueObserver;
import cern.accsoft.commons.core.concurrent.queue.observable.BlockingQueueWithObserver;
import cern.accsoft.commons.core.concurrent.queue.observable.QueueEventType;
import cern.accsoft.commons.util.Assert;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Implementation Launches a Runnable using a Scheduled Executor Service to Internally Notify the Observers of the
 * Queue. It Wraps a BlockingQueueWithObserver Implementation.
 *
 */
public class ScheduledBlockingQueueWithObserver<QueueElementType> implements
        BlockingQueueWithObserver<QueueElementType> {

    /**
     * The class logger.
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(ScheduledBlockingQueueWithObserver.class);

    /**
     * the delay for notifying the observers of the queue content.
     */
    private final long delay;

    /**
     * the period, i.e. the delay since the previous notification to the next one, for the notification of the observers
     * of the queue content.
     */
    private final long period;

    /**
     * The target queue to which some methods will be delegated.
     */
    private final BlockingQueueWithObserver<QueueElementType> targetQueue;

    /**
     * the executor that will schedule the notifyQueueObservers method on the target queue.
     */
    private final ScheduledExecutorService executor;

    /**
     * Constructs the queue ready to schedule the notification.
     *
     * @param target     the target queue to which some methods will be actually delegated.
     * @param delayTime  the delay for notifying the observers of the queue content.
     * @param periodTime the period, i.e. the delay since the previous notification to the next one.
     * @param timeUnit   the unit i.e. seconds, minutes, etc to which {@code delayTime} and {@code periodTime} are
     *                   expressed.
     */
    public ScheduledBlockingQueueWithObserver(final BlockingQueueWithObserver<QueueElementType> target,
            final long delayTime, long periodTime, TimeUnit timeUnit) {
        Assert.notNull(target);
        Assert.isTrue(delayTime >= 0);
        // scheduleWithFixedDelay rejects a period of zero with IllegalArgumentException, so only
        // positive periods actually construct.
        Assert.isTrue(periodTime >= 0);
        this.targetQueue = target;
        this.delay = delayTime;
        this.period = periodTime;
        // Each instance owns its own scheduler thread, which starts here at construction.
        this.executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        });
        // The delay is fixed, so each run starts one period after the previous one ends. With a
        // 1000 ms period and a 300 ms notification, runs start about every 1300 ms.
        this.executor.scheduleWithFixedDelay(() -> {
            // Throwable is caught because an exception escaping a scheduled task cancels all later
            // runs.
            try {
                notifyQueueObservers();
            } catch (Throwable ex) {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("An exception occurred while notifying the observers", ex);
                }
            }
        }, delay, period, timeUnit);
    }

    /**
     * Constructs the queue ready to schedule the notification every 1 seconds.
     *
     * @param target the target queue to which some methods will be actually delegated.
     */
    public ScheduledBlockingQueueWithObserver(final BlockingQueueWithObserver<QueueElementType> target) {
        // The first notification comes 1 s after construction, then 1 s after each run finishes.
        this(target, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#add(java.lang.Object)
     */
    @Override
    public boolean add(final QueueElementType e) {
        // The target fires all add, remove and reject events. This wrapper adds only the periodic
        // EXPLICIT notification.
        return this.targetQueue.add(e);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#addAll(java.util.Collection)
     */
    @Override
    public boolean addAll(final Collection<? extends QueueElementType> c) {
        return this.targetQueue.addAll(c);
    }

    /* (non-Javadoc)
     * @see BlockingQueueWithObserver#addQueueObserver
     * (BlockingQueueObserver)
     */
    public void addQueueObserver(final BlockingQueueObserver<QueueElementType> observer) {
        // No event types are passed, so the target registers the observer for every type.
        this.targetQueue.addQueueObserver(observer);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#clear()
     */
    @Override
    public void clear() {
        this.targetQueue.clear();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#contains(java.lang.Object)
     */
    @Override
    public boolean contains(final Object o) {
        return this.targetQueue.contains(o);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#containsAll(java.util.Collection)
     */
    @Override
    public boolean containsAll(final Collection<?> c) {
        return this.targetQueue.containsAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#drainTo(java.util.Collection)
     */
    @Override
    public int drainTo(final Collection<? super QueueElementType> c) {
        return this.targetQueue.drainTo(c);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#drainTo(java.util.Collection, int)
     */
    @Override
    public int drainTo(final Collection<? super QueueElementType> c, final int maxElements) {
        return this.targetQueue.drainTo(c, maxElements);
    }

    /* (non-Javadoc)
     * @see java.util.Queue#element()
     */
    @Override
    public QueueElementType element() {
        return this.targetQueue.element();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#equals()
     */
    @Override
    public boolean equals(final Object o) {
        return this.targetQueue.equals(o);
    }

    /**
     * @return the delay for notifying the observers of the queue content. Expressed in unit of measure specified in the
     * ctor
     */
    public long getDelay() {
        return this.delay;
    }

    /**
     * @return the period, i.e. the delay since the previous notification to the next one, for the notification of the
     * observers of the queue content. Expressed in unit of measure specified in the ctor
     */
    public long getPeriod() {
        return this.period;
    }

    /**
     * Stops the scheduled notification of the observers and releases the scheduler thread.
     */
    public void shutdown() {
        this.executor.shutdownNow();
    }

    @Override
    public int hashCode() {
        return this.targetQueue.hashCode();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        return this.targetQueue.isEmpty();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#iterator()
     */
    @Override
    public Iterator<QueueElementType> iterator() {
        // The target's iterator is returned, so removals through it notify the target's observers.
        return this.targetQueue.iterator();
    }

    @Override
    public void notifyQueueObservers() {
        // When called from the scheduler thread, observers receive EXPLICIT on that thread. The
        // queue they are given is the target, not this wrapper. With
        // AbstractBlockingQueueObserver, each tick submits a drain whenever the queue is
        // non-empty.
        this.targetQueue.notifyQueueObservers();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#offer(java.lang.Object)
     */
    @Override
    public boolean offer(final QueueElementType e) {
        return this.targetQueue.offer(e);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#offer(java.lang.Object, long, java.util.concurrent.TimeUnit)
     */
    @Override
    public boolean offer(final QueueElementType e, final long timeout, final TimeUnit unit)
            throws InterruptedException {
        return this.targetQueue.offer(e, timeout, unit);
    }

    /* (non-Javadoc)
     * @see java.util.Queue#peek()
     */
    @Override
    public QueueElementType peek() {
        return this.targetQueue.peek();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#poll()
     */
    @Override
    public QueueElementType poll() {
        return this.targetQueue.poll();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#poll(long, java.util.concurrent.TimeUnit)
     */
    @Override
    public QueueElementType poll(final long timeout, final TimeUnit unit) throws InterruptedException {
        return this.targetQueue.poll(timeout, unit);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#put(java.lang.Object)
     */
    @Override
    public void put(final QueueElementType e) throws InterruptedException {
        this.targetQueue.put(e);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#remainingCapacity()
     */
    @Override
    public int remainingCapacity() {
        return this.targetQueue.remainingCapacity();
    }

    /* (non-Javadoc)
     * @see java.util.Queue#remove()
     */
    @Override
    public QueueElementType remove() {
        return this.targetQueue.remove();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#remove(java.lang.Object)
     */
    @Override
    public boolean remove(final Object o) {
        return this.targetQueue.remove(o);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#removeAll(java.util.Collection)
     */
    @Override
    public boolean removeAll(final Collection<?> c) {
        return this.targetQueue.removeAll(c);
    }

    /* (non-Javadoc)
     * @see BlockingQueueWithObserver#removeQueueObserver
     * (BlockingQueueObserver)
     */
    public void removeQueueObserver(final BlockingQueueObserver<QueueElementType> observer) {
        // No event types are passed, so the target removes the observer from every type.
        this.targetQueue.removeQueueObserver(observer);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#retainAll(java.util.Collection)
     */
    @Override
    public boolean retainAll(final Collection<?> c) {
        return this.targetQueue.retainAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#size()
     */
    @Override
    public int size() {
        return this.targetQueue.size();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#take()
     */
    @Override
    public QueueElementType take() throws InterruptedException {
        return this.targetQueue.take();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#toArray()
     */
    @Override
    public Object[] toArray() {
        return this.targetQueue.toArray();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#toArray(T[])
     */
    @Override
    public <T> T[] toArray(final T[] a) {
        return this.targetQueue.toArray(a);
    }

    @Override
    public void addQueueObserver(final BlockingQueueObserver<QueueElementType> observer,
            final QueueEventType... eventTypes) {
        // The event types are forwarded unchanged. An empty or null array means all types in the
        // target.
        targetQueue.addQueueObserver(observer, eventTypes);
    }

    @Override
    public void removeQueueObserver(final BlockingQueueObserver<QueueElementType> observer,
            final QueueEventType... eventTypes) {
        targetQueue.removeQueueObserver(observer, eventTypes);
    }

}
