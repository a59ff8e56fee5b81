package cern.cmw.rda3.impl.server.connection.transport;

import cern.cmw.rda3.transport.Message;

/**
 * Per-connection handle the server uses to push messages to one client; after resetTransport,
 * sends are silently dropped.
 */
public interface TransportWrapper {
    /**
     * Get transport wrapper id
     * @return transport wrapper id
     */
    String getId();

    /**
     * Send message to the client side
     */
    void send(Message message);

    /**
     * Reset underlain transport
     */
    void resetTransport();
}
