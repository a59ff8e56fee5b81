/*
 * Creates one source handler per call, pairing the given client subscription with a new publisher
 * from the factory and the one shared subscription callback, and giving it the next id from a
 * running counter.
 */
package cern.cmw.rda3.impl.server.subscription.lookup;

import cern.cmw.rda3.impl.server.subscription.ClientSubscription;
import cern.cmw.rda3.impl.server.subscription.SubscriptionSourceHandler;
import cern.cmw.rda3.impl.server.subscription.SubscriptionSourceHandlerImpl;
import cern.cmw.rda3.impl.server.subscription.publisher.NotificationPublisher;
import cern.cmw.rda3.impl.server.subscription.publisher.NotificationPublisherFactory;
import cern.cmw.rda3.server.subscription.SubscriptionCallback;

public class SubscriptionSourceBuilderImpl implements SubscriptionSourceBuilder {

    private final NotificationPublisherFactory publisherFactory;
    private final SubscriptionCallback subscriptionCallback;
    /**
     * Post-incremented on each build, so the first handler gets 0, the next 1, and so on; nothing
     * here synchronizes it, and the lookup shown calls build only under its own mutex.
     */
    private long idCounter = 0;

    /**
     * Constructor.
     */
    public SubscriptionSourceBuilderImpl(final NotificationPublisherFactory publisherFactory,
            final SubscriptionCallback subscriptionCallback) {
        this.publisherFactory = publisherFactory;
        this.subscriptionCallback = subscriptionCallback;
    }

    @Override
    public SubscriptionSourceHandler build(final ClientSubscription subscription) {
        NotificationPublisher publisher = this.publisherFactory.createPublisher();
        return new SubscriptionSourceHandlerImpl(subscription, this.subscriptionCallback, publisher, this.idCounter++);
    }

}
