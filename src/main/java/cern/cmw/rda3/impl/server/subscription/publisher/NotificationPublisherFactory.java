package cern.cmw.rda3.impl.server.subscription.publisher;

import cern.cmw.rda3.transport.Server;

/**
 * Creates the publishers for the subscriptions.
 */
public interface NotificationPublisherFactory {

    /**
     * Sets the transport for the {@link #createPublisher()} method.
     * 
     * @param server
     *            the transport server factory
     */
    void setTransportServer(Server server);

    /**
     * Resets the server so that publishers created by {@link #createPublisher()} after this call publish nothing.
     */
    void resetTransportServer();

    /**
     * Creates a publisher bound to the current server. With no server set, the returned publisher
     * publishes nothing.
     */
    NotificationPublisher createPublisher();
}
