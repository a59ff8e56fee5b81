package cern.cmw.rda3.impl.server.subscription.lookup;

import cern.cmw.rda3.impl.server.subscription.ClientSubscription;
import cern.cmw.rda3.server.subscription.lookup.SubscriptionLookup;

/**
 * SubscriptionManager interface.
 */

public interface SubscriptionManager extends SubscriptionLookup {

    /**
     * Adds the subscription to the lookup.
     * 
     * @param subscription
     *            added subscription
     */
    public void addSubscription(final ClientSubscription subscription);

    /**
     * Removes the subscription from the lookup.
     * 
     * @param subscription
     *            removed from lookup subscription
     */
    public void removeSubscription(final ClientSubscription subscription);

}
