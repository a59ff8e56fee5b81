package cern.cmw.rda3.impl.server.subscription;

import cern.cmw.rda3.impl.server.request.RequestHandler;
import cern.cmw.rda3.server.subscription.SubscriptionRequest;

/**
 * Subscription request handler interface
 */
public interface SubscriptionRequestHandler extends SubscriptionRequest, RequestHandler {

}
