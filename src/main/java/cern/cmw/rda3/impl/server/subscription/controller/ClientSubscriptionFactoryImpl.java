/*
 * Default factory: each call builds a new ClientSubscriptionImpl from the given request and
 * counter set, so two calls with the same request give two separate objects.
 */
package cern.cmw.rda3.impl.server.subscription.controller;

import cern.cmw.rda3.impl.server.subscription.ClientSubscription;
import cern.cmw.rda3.impl.server.subscription.ClientSubscriptionImpl;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.util.counter.CounterSet;

public class ClientSubscriptionFactoryImpl implements ClientSubscriptionFactory {

    @Override
    public ClientSubscription createClientSubscription(SubscriptionRequestHandler request, CounterSet counterSet) {
        return new ClientSubscriptionImpl(request, counterSet);
    }

}
