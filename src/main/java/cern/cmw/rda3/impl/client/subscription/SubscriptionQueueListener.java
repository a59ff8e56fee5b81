/*
 * Turns listener callbacks into queued notifications. Each data or error callback is wrapped in a
 * NotificationImpl with its update type and appended to the SubscriptionQueueImpl, whose poll
 * methods later read it; the callback's subscription argument is not used.
 */
package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;

/**
 * Sets notification to subscription and signalize Queue is not empty.
 * 
 */
public class SubscriptionQueueListener implements NotificationListener {
    private final SubscriptionQueueImpl subscription;

    /**
     * Creates object with given parameters.
     * 
     * @param subsc
     *            stored subscription
     */
    public SubscriptionQueueListener(final SubscriptionQueueImpl subsc) {
        this.subscription = subsc;
    }

    @Override
    public void dataReceived(final Subscription sub, final AcquiredData value, final UpdateType updateType) {
        // The queue is created without a capacity bound, so this call does not wait for a reader
        // to take items.
        subscription.add(new NotificationImpl(value, updateType));
    }

    @Override
    public void errorReceived(final Subscription sub, final RdaException exception, final UpdateType updateType) {
        subscription.add(new NotificationImpl(exception, updateType));
    }
}
