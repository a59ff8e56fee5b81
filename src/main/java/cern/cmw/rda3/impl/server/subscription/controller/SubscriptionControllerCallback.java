package cern.cmw.rda3.impl.server.subscription.controller;

import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.rda3.server.subscription.SubscriptionCreator;

/**
 * Callback interface notified when a subscription is accepted or rejected.
 */

public interface SubscriptionControllerCallback {

    /**
     * Called when subscription is accepted by SubscriptionCallback implementor.
     * 
     * @param request
     *            request associated with the accepted subscription
     * @return SubscriptionCreator subscription creator
     */
    SubscriptionCreator subscriptionAccepted(SubscriptionRequestHandler request);

    /**
     * Called when subscription is rejected by SubscriptionCallback implementor.
     */
    void subscriptionRejected(SubscriptionRequestHandler request, ServerException ex);
}
