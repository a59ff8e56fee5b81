/*
 * Connection state after the server has confirmed the CONNECT call. start clears session
 * confirmations and resends the subscriptions the subscription controller reports as due. It then
 * sends every request queued while connecting, each with a session inserted. New requests and
 * subscriptions are registered and sent straight away. Update ticks repeat the subscription
 * reconnect, and a CLIENT_CLOSED event moves the connection to OfflineState.
 */
package cern.cmw.rda3.impl.client.core.connection.state;

import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.request.StoredRequest;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;
import cern.cmw.rda3.transport.ClientEventType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnlineState extends ConnectionStateImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(OnlineState.class);

    /**
     * Time the CONNECT was confirmed, used as the reference time for the first subscription
     * reconnect in start.
     */
    private final long creationTime;

    public OnlineState(ClientConnectionImpl connection, long currentTime) {
        super(connection, ClientConnectionState.CS_ONLINE);
        creationTime = currentTime;
    }

    @Override
    public void start() {
        // Cleared before any subscription or pending request is sent on this connection.
        getSessionController().clearConfirmations(getConnection());
        reconnectSubscriptions(creationTime);

        List<StoredRequest> requests = getRequestController().removePendingRequests();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": sending " + requests.size() + " pending calls");
        }

        for (StoredRequest request : requests) {
            // Unlike send below, which passes requests on as they are, queued requests get the
            // session inserted before they are registered and sent.
            getSessionController().insertSessionToRequest(getConnection(), request.getRequest());
            getRequestController().addRequest(request);
            getTransportController().send(request.getRequest());
        }
    }

    @Override
    public void send(StoredRequest request) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": handling send request: " + request.getRequest().getHeader() + " (server="
                    + getTransportController().getServerInfo() + ")");
        }

        getRequestController().addRequest(request);
        getTransportController().send(request.getRequest());
    }

    @Override
    public void subscribe(StoredSubscription subscription) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": handling subscribe request: " + subscription.getSubscription().getRequest().getHeader() + " "
                    + subscription.getSubscription().getKey() + " (server=" + getTransportController().getServerInfo() + ")");
        }

        // true here, unlike in the other states, and the subscription request goes out at once.
        getSubController().addSubscription(subscription, true);
        getTransportController().send(subscription.getSubscription().getRequest());
    }

    @Override
    public void event(ClientEventType eventType, String message) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": handling transport event: " + eventType + ", message: " + message);
        }

        switch (eventType) {
            case CLIENT_CONNECTED:
                LOGGER.error(this + ": unexpected CLIENT_CONNECTED event from transport: " + message);
                break;

            case CLIENT_CLOSED:
                TransportException ex = new TransportException(
                        "Disconnected from '" + getConnection().getServerName() + "' :" + message);
                // Passing 0 as the last attempt makes OfflineState.start try to reconnect
                // immediately instead of waiting one reconnect interval.
                setState(new OfflineState(getConnection(), ex, 0));
                break;
            default:
                break;
        }
    }

    @Override
    public void update(long currentTime) {
        // Each tick resends whatever subscriptions the subscription controller returns for this
        // time; the list may be empty.
        reconnectSubscriptions(currentTime);
    }

    private void reconnectSubscriptions(long currentTime) {
        List<Request> requests = getSubController().getReconnectRequests(currentTime);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": reconnecting " + requests.size() + " subscriptions");
        }

        for (Request request : requests) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(this + ": reconnecting subscription: " + request.getHeader() + " (server="
                        + getTransportController().getServerInfo() + ")");
            }
            // Reconnect requests come from the subscription controller, so the session is added on
            // every resend.
            getSessionController().insertSessionToRequest(getConnection(), request);
            getTransportController().send(request);
        }
    }
}
