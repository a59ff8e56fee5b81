/*
 * Shared base for the connection states. It holds the owning connection and the state type. It
 * logs an error for any event or request outcome a state does not override, and ignores update
 * ticks by default. It reaches the request, subscription, transport and session controllers
 * through the connection. Transitions go through setState, which hands the new state object to the
 * connection.
 */
package cern.cmw.rda3.impl.client.core.connection.state;

import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.core.connection.TransportController;
import cern.cmw.rda3.impl.client.request.RequestController;
import cern.cmw.rda3.impl.client.service.SessionController;
import cern.cmw.rda3.impl.client.subscription.SubscriptionController;
import cern.cmw.rda3.transport.ClientEventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* package */ abstract class ConnectionStateImpl implements ConnectionState {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionStateImpl.class);

    private final ClientConnectionImpl connection;
    private final ClientConnectionState type;

    public ConnectionStateImpl(ClientConnectionImpl connection, ClientConnectionState type) {
        super();
        this.connection = connection;
        this.type = type;

        // The entry log calls toString, which reads only the connection and type fields, so both
        // are assigned before it; subclass fields are still unset at this point.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": entering state");
        }
    }

    @Override
    public ClientConnectionState getType() {
        return type;
    }

    @Override
    public void event(ClientEventType eventType, String text) {
        LOGGER.error(this + ": unexpected event from transport " + eventType + ":" + text);
    }

    @Override
    public void update(long currentTime) {
        // do nothing
    }

    @Override
    public void requestExecuted(Request request, AcquiredData value) {
        LOGGER.error(this + ": unexpected requestExectued call: " + request.getHeader());
    }

    @Override
    public void requestFailed(Request request, RdaException exception) {
        LOGGER.error(this + ": unexpected requestFailed call: " + request.getHeader());
    }

    @Override
    public String toString() {
        return "Connection " + getConnection().getName() + ", State " + getType();
    }

    public ClientConnectionImpl getConnection() {
        return connection;
    }

    /**
     * Hands the new object to the connection; the calling state's method keeps running until it
     * returns.
     */
    public void setState(ConnectionState state) {
        connection.setState(state);
    }

    /**
     * Each lookup goes through connection.getController(), so the controllers are never cached in
     * the state.
     */
    protected RequestController getRequestController() {
        return connection.getController().getRequestController();
    }

    protected SubscriptionController getSubController() {
        return connection.getController().getSubscriptionController();
    }

    protected TransportController getTransportController() {
        return connection.getController().getTransportController();
    }

    protected SessionController getSessionController() {
        return connection.getController().getSessionController();
    }
}
