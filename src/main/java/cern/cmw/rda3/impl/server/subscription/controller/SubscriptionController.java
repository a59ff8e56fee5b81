package cern.cmw.rda3.impl.server.subscription.controller;

import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;
import cern.cmw.rda3.impl.server.subscription.ClientSubscription;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.rda3.server.core.ServerRequest;
import cern.cmw.util.counter.CounterSet;

import java.util.function.Consumer;

/**
 * Interface of the subscription controller.
 */

public interface SubscriptionController extends AutoCloseable {

    /**
     * Sets server connection handler.
     */
    public void setConnection(ServerConnectionHandler connection);

    /**
     * The returned callback is what the subscription callback reports its accept or reject
     * decision to.
     */
    public SubscriptionControllerCallback getCallback();

    /**
     * A repeated request id does not create a second subscription.
     */
    public void subscribe(SubscriptionRequestHandler request, CounterSet counterSet);

    /**
     * A reply is sent even when the id is unknown.
     */
    public void unsubscribe(ServerRequest request);

    /**
     * Visit all {@link cern.cmw.rda3.impl.server.subscription.ClientSubscription} objects with consumer.
     * 
     * @param consumer
     *            visitor
     */
    public void accept(Consumer<ClientSubscription> consumer);

    /**
     * Closes object.
     */
    @Override
    public void close();

}
