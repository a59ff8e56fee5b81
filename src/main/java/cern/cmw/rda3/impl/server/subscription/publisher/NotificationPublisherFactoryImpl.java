/*
 * Builds notification publishers on top of a transport server that can be set and cleared at any
 * time. The server field is read and written only under serverMutex, so creation never sees a
 * half-applied change. A publisher is always returned: when no server is set or creation fails, it
 * wraps a null transport publisher and silently ignores every call.
 */
package cern.cmw.rda3.impl.server.subscription.publisher;

import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.transport.Publisher;
import cern.cmw.rda3.transport.Server;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the publishers for the subscriptions.
 */
public class NotificationPublisherFactoryImpl implements NotificationPublisherFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(NotificationPublisherFactoryImpl.class);

    private final RequestSerializer serializer;
    private Server server;
    /**
     * Guards server across setTransportServer, resetTransportServer and createPublisher.
     */
    private Object serverMutex;

    public NotificationPublisherFactoryImpl(RequestSerializer serializer) {
        this.serializer = serializer;
        this.serverMutex = new Object();
    }

    /**
     * Sets the transport for the {@link #createPublisher()} method.
     *
     * @param server
     *            the transport server factory
     */
    @Override
    public void setTransportServer(Server server) {
        synchronized (this.serverMutex) {
            this.server = server;
        }
    }

    @Override
    public NotificationPublisher createPublisher() {
        Publisher publisher = null;
        synchronized (this.serverMutex) {
            if (this.server != null) {
                try {
                    publisher = this.server.createPublisher();
                } catch (TransportException ex) {
                    LOGGER.error("Failed to create a publisher; its notifications will not be sent", ex);
                    // With assertions enabled this throws AssertionError after logging; otherwise
                    // the null publisher is used.
                    assert false;
                }
            }
        }
        // Publishers keep the transport publisher captured here, so later resets do not affect
        // them.
        return new NotificationPublisherImpl(publisher, this.serializer);
    }

    /**
     * Resets the server so that publishers created by {@link #createPublisher()} after this call publish nothing.
     */
    @Override
    public void resetTransportServer() {
        // Only publishers created after this call get no transport publisher.
        synchronized (this.serverMutex) {
            this.server = null;
        }
    }
}
