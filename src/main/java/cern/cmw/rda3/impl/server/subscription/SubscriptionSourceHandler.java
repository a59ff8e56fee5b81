package cern.cmw.rda3.impl.server.subscription;

import cern.cmw.rda3.server.subscription.SubscriptionSource;

/**
 * Server-side view of a subscription source, adding bookkeeping of client subscriptions and of the
 * transports they publish on.
 */
public interface SubscriptionSourceHandler extends SubscriptionSource {

    /**
     * Subscriptions are keyed by transport id and request id, so adding one with the same pair
     * replaces the earlier entry.
     */
    void addSubscription(ClientSubscription subscription);

    /**
     * Removes subscription from this source. If the list of subscriptions for this source
     * gets empty, this method will return true, otherwise false.
     *
     * @param subscription Subscription to remove.
     * @return True if list of subscriptions is empty - false otherwise.
     */
    boolean removeSubscription(ClientSubscription subscription);

    /**
     * Add transport for publishing. This is called by ClientSubscription
     * during the call to startPublishing().
     *
     * @param subscription Subscription to add.
     */
    void startPublishing(ClientSubscription subscription);
}
