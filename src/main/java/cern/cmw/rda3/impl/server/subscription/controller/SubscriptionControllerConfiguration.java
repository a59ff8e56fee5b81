/*
 * Supplies the controller with the shared services it looks up on each call: the subscription
 * manager that subscriptions are added to and removed from, a publisher factory, admin-property
 * callbacks and the server callbacks.
 */
package cern.cmw.rda3.impl.server.subscription.controller;

import cern.cmw.rda3.impl.server.core.AdminPropertyFactory;
import cern.cmw.rda3.impl.server.core.ServerCallbacks;
import cern.cmw.rda3.impl.server.subscription.lookup.SubscriptionManager;
import cern.cmw.rda3.impl.server.subscription.publisher.NotificationPublisherFactory;

public interface SubscriptionControllerConfiguration {

    public SubscriptionManager getSubscriptionManager();

    public NotificationPublisherFactory getPublisherFactory();

    public AdminPropertyFactory getAdminPropertyFactory();

    public ServerCallbacks getCallbacks();

}
