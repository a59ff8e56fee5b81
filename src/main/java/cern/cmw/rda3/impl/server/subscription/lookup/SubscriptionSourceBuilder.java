package cern.cmw.rda3.impl.server.subscription.lookup;

import cern.cmw.rda3.impl.server.subscription.ClientSubscription;
import cern.cmw.rda3.impl.server.subscription.SubscriptionSourceHandler;

/**
 * {@link ClientSubscription} to {@link SubscriptionSourceHandler} mapper interface.
 */

public interface SubscriptionSourceBuilder {

    /**
     * Creates new {@link SubscriptionSourceHandler} for the given {@link ClientSubscription}.
     *
     * @param subscription the {@link ClientSubscription} to create {@link SubscriptionSourceHandler} for
     * @return newly created {@link SubscriptionSourceHandler} for the given {@link ClientSubscription}
     */
    public SubscriptionSourceHandler build(final ClientSubscription subscription);
}
