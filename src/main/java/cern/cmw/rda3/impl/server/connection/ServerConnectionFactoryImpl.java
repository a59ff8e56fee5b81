/*
 * Builds a server connection handler for each new transport. Every connection gets a newly made
 * client subscription factory and subscription controller, while one session factory and one
 * server configurator are shared across all of them.
 */
package cern.cmw.rda3.impl.server.connection;

import cern.cmw.rda3.impl.server.connection.session.SessionFactory;
import cern.cmw.rda3.impl.server.connection.transport.TransportWrapper;
import cern.cmw.rda3.impl.server.service.ServerConfigurator;
import cern.cmw.rda3.impl.server.subscription.controller.ClientSubscriptionFactory;
import cern.cmw.rda3.impl.server.subscription.controller.ClientSubscriptionFactoryImpl;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionController;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionControllerImpl;

public class ServerConnectionFactoryImpl implements ServerConnectionFactory {

    private final SessionFactory sessionFactory;
    /**
     * Passed both to each subscription controller and, as the connection configuration, to each
     * handler.
     */
    private final ServerConfigurator config;

    public ServerConnectionFactoryImpl(SessionFactory sessionFactory, ServerConfigurator config) {
        this.sessionFactory = sessionFactory;
        this.config = config;
    }

    /**
     * Create new ServerConnection with its own subscription controller.
     *
     * @param transport transport of the new connection
     * @return the new connection handler
     */
    @Override
    public ServerConnectionHandler createServerConnection(TransportWrapper transport) {
        ClientSubscriptionFactory csFactory = new ClientSubscriptionFactoryImpl();
        // Each connection gets its own controller instance, so its subscriptions are held apart
        // from other connections. The handler's constructor links the controller back to the
        // handler.
        SubscriptionController subCtrl = new SubscriptionControllerImpl(csFactory, config);
        return new ServerConnectionHandlerImpl(transport, sessionFactory, subCtrl, config);
    }
}
