package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.Notification;
import cern.cmw.rda3.client.subscription.SubscriptionQueue;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.client.core.AccessPointImpl;
import cern.cmw.util.counter.CounterManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of SubscriptionQueue that extends SubscriptionImpl.
 * 
 */
public class SubscriptionQueueImpl extends SubscriptionImpl implements SubscriptionQueue {

    /**
     * Unbounded queue: add never blocks or fails, so notifications pile up if nobody polls.
     */
    private final BlockingQueue<Notification> queue = new LinkedBlockingQueue<Notification>();

    /**
     * Creates object with given parameters.
     * 
     * @param op
     *            subscription operation details
     * @param param
     *            related parameter
     * @param counterManager counter manager
     */
    public SubscriptionQueueImpl(final Request op, final AccessPointImpl param, final CounterManager counterManager) {
        super(op, param, counterManager);
    }

    public void add(final Notification notification) {
        queue.add(notification);
    }

    @Override
    public Notification poll() {
        try {
            // Blocks until a notification arrives; returns null when interrupted, and the
            // interrupt flag is restored.
            return queue.take();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    public Notification poll(final long timeout) {
        try {
            // Returns null both on timeout and on interrupt; on interrupt the interrupt flag is restored.
            return queue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    public int getQueueSize() {
        return queue.size();
    }
}
