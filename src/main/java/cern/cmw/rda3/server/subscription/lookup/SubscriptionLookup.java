package cern.cmw.rda3.server.subscription.lookup;

import java.util.Collection;

import cern.cmw.rda3.server.subscription.SubscriptionSource;

/**
 * Finds the subscription sources of a server.
 */
public interface SubscriptionLookup {

    /**
     * @return all subscription sources
     */
    Collection<SubscriptionSource> getSubscriptions();

    /**
     * @return the sources matching the selector, properties and devices of the request
     */
    Collection<SubscriptionSource> findSubscriptions(SubscriptionLookupRequest request);
}
