package cern.cmw.rda3.impl.server.subscription.publisher;

import cern.cmw.rda3.common.request.Request;

/**
 * Publishes the notifications.
 */
public interface NotificationPublisher {

    /**
     * Adds the given transport to the publisher.
     * 
     * @param clientInfo
     *            the ID of the transport on the client
     */
    void addTransport(String clientInfo);

    /**
     * Removes the given transport from the publisher.
     * 
     * @param clientInfo
     *            the ID of the transport on the client
     */
    void removeTransport(String clientInfo);

    /**
     * Publishes the given notification.
     * 
     * @param reply
     *            the request to publish
     */
    void publish(Request reply);
}
