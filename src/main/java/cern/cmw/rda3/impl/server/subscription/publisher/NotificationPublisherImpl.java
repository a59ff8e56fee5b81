package cern.cmw.rda3.impl.server.subscription.publisher;

import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.transport.Message;
import cern.cmw.rda3.transport.Publisher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Publishes the notifications.
 */
public class NotificationPublisherImpl implements NotificationPublisher {

    private static final Logger LOGGER = LoggerFactory.getLogger(NotificationPublisherImpl.class);

    /**
     * May be null. Every method then does nothing, and serialization is skipped too.
     */
    private final Publisher publisher;
    private final RequestSerializer serializer;

    public NotificationPublisherImpl(Publisher publisher, RequestSerializer serializer) {
        this.publisher = publisher;
        this.serializer = serializer;
    }

    /**
     * Adds the given transport to the publisher, if there is one.
     *
     * @param id
     *            the ID of the transport on the client
     */
    @Override
    public void addTransport(String id) {
        if (this.publisher != null) {
            this.publisher.addTransport(id);
        }
    }

    /**
     * Removes the given transport from the publisher, if there is one.
     *
     * @param id
     *            the ID of the transport on the client
     */
    @Override
    public void removeTransport(String id) {
        if (this.publisher != null) {
            this.publisher.removeTransport(id);
        }
    }

    /**
     * Publishes the given notification. Transport errors are logged.
     *
     * @param request
     *            the request to publish
     */
    @Override
    public void publish(Request request) {
        if (this.publisher != null) {
            // Only TransportException is caught, logged and swallowed, so callers never see send
            // failures.
            Message message = this.serializer.serialize(request);
            try {
                this.publisher.send(message);
            } catch (TransportException e) {
                LOGGER.error("Can't publish update: " + request.getHeader(), e);
            }
        }
    }
}
