/*
 * Wraps a caller's NotificationListener for one subscription. Each data or error callback first
 * increments a named counter in the subscription's counter set, then forwards to the wrapped
 * listener, logging instead of propagating any Exception it throws. The subscription argument
 * supplied by the caller is ignored, and the wrapped subscription is passed on in its place.
 */
package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for NotificationListener, that catches any errors during callback execution.
 * 
 */
public class SubscriptionListener implements NotificationListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionListener.class);

    private final SubscriptionImpl subscription;

    private final NotificationListener delegate;

    public SubscriptionListener(final SubscriptionImpl subscription, final NotificationListener delegate) {
        this.subscription = subscription;
        this.delegate = delegate;
    }

    @Override
    public void dataReceived(final Subscription subs, final AcquiredData value, final UpdateType updateType) {
        // The counter is incremented before delegation, so a callback that throws is still
        // counted.
        subscription.getCounterSet().increment("data_received");

        dataReceivedExceptionSafe(subscription, value, updateType);
    }

    @Override
    public void errorReceived(final Subscription subs, final RdaException exception, final UpdateType updateType) {
        subscription.getCounterSet().increment("error_received");

        errorReceivedExceptionSafe(subscription, exception, updateType);
    }

    private void dataReceivedExceptionSafe(final Subscription subs, final AcquiredData value,
            final UpdateType updateType) {
        // An Exception from the delegate is logged with the subscription's session id and does not
        // reach the caller that delivers notifications.
        try {
            delegate.dataReceived(subs, value, updateType);
        } catch (final Exception ex) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn(subs.getSessionId() + ": dataReceived callback error: " + ex.getMessage(), ex);
            }
        }
    }

    private void errorReceivedExceptionSafe(final Subscription subs, final RdaException exception,
            final UpdateType updateType) {
        try {
            delegate.errorReceived(subs, exception, updateType);
        } catch (final Exception ex) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn(subs.getSessionId() + ": errorReceived callback error: " + ex.getMessage(), ex);
            }
        }
    }

}
