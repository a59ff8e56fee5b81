/*
 * Bundles the shared server components: service and transport settings, subscription management,
 * transport wrapper and publisher factories, the polling scheduler and counters.
 */
package cern.cmw.rda3.impl.server.core;

import cern.cmw.rda3.impl.server.connection.transport.TransportWrapperFactory;
import cern.cmw.rda3.impl.server.scheduler.PollingTaskScheduler;
import cern.cmw.rda3.impl.server.subscription.lookup.SubscriptionManager;
import cern.cmw.rda3.impl.server.subscription.publisher.NotificationPublisherFactory;
import cern.cmw.rda3.server.service.ServerProperties;
import cern.cmw.util.counter.CounterManager;

public interface ServerConfiguration {
    ServerProperties getServerConfig();

    /**
     * Fully qualified because the transport-level ServerProperties shares its simple name with the
     * imported service-level ServerProperties.
     */
    cern.cmw.rda3.transport.ServerProperties getTransportConfig();

    SubscriptionManager getSubscriptionManager();

    TransportWrapperFactory getTransportFactory();

    NotificationPublisherFactory getPublisherFactory();

    PollingTaskScheduler getScheduler();

    CounterManager getCounterManager();
}
