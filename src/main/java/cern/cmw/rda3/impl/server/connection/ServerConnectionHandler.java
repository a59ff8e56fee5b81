package cern.cmw.rda3.impl.server.connection;

import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.server.connection.transport.TransportWrapper;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionController;
import cern.cmw.rda3.server.connection.ServerConnection;
import cern.cmw.rda3.server.core.ServerVisitor;
import cern.cmw.rda3.transport.Message;

/**
 * Server side of one client connection: routes incoming messages to sessions, sends replies over
 * its transport and owns its subscription controller.
 */
public interface ServerConnectionHandler extends AutoCloseable, ServerConnection {

    void handleMessage(Message message);

    void sendReply(Request reply);

    TransportWrapper getTransport();

    SubscriptionController getSubscriptionController();

    /**
     * Redeclared without a throws clause, so callers need not handle checked exceptions.
     */
    @Override
    void close();

    /**
     * Calls visit() method of the given {@code ServerVisitor} instance on the current instance and its children. Used
     * by actions on server hierarchy.
     *
     * @param visitor class implementing {@code ServerVisitor} interface
     */
    void accept(ServerVisitor visitor);
}
