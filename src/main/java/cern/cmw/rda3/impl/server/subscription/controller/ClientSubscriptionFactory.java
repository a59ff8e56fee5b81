/*
 * Defines how the controller gets a new client subscription from a subscribe request and its
 * counter set.
 */
package cern.cmw.rda3.impl.server.subscription.controller;

import cern.cmw.rda3.impl.server.subscription.ClientSubscription;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.util.counter.CounterSet;

public interface ClientSubscriptionFactory {
    public ClientSubscription createClientSubscription(SubscriptionRequestHandler request, CounterSet counterSet);
}
