/*
 * Idle state with no transport: start closes any leftover transport, and the first send or
 * subscribe creates one and moves the connection to ConnectingState. If transport creation fails,
 * a send fails just that request and leaves the connection inactive. A subscribe in that case is
 * kept and reported as failed, and the connection moves to OfflineState, whose update later
 * retries.
 */
package cern.cmw.rda3.impl.client.core.connection.state;

import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.request.StoredRequest;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;
import cern.cmw.rda3.transport.ClientEventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InactiveState extends ConnectionStateImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(InactiveState.class);

    public InactiveState(ClientConnectionImpl connection) {
        super(connection, ClientConnectionState.CS_INACTIVE);
    }

    @Override
    public void start() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": closing transport");
        }
        getTransportController().closeTransport();
    }

    @Override
    public void send(StoredRequest request) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": handling send request: " + request.getRequest().getHeader() + " (server="
                    + getTransportController().getServerInfo() + ")");
        }

        try {
            // Creating the transport also refreshes the server info from the name service.
            getTransportController().createTransport();
        } catch (RdaException exc) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(this + ": transport update error: " + exc, exc);
            }
            // Only this request is failed; the state does not change, so the next send tries to
            // create the transport again.
            getConnection().getScheduler().submitException(request, request.getRequest(), RequestType.RT_EXCEPTION,
                    exc);
            return;
        }

        // Queued before the switch so the request is pending when ConnectingState, and later
        // OnlineState, take over.
        getRequestController().addPendingRequest(request);
        setState(new ConnectingState(getConnection()));
    }

    @Override
    public void subscribe(StoredSubscription subscription) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": handling subscribe request: " + subscription.getSubscription().getRequest().getHeader() + " "
                    + subscription.getSubscription().getKey() + " (server=" + getTransportController().getServerInfo() + ")");
        }

        // The subscription is stored before the transport is tried, so it is kept even when
        // creation fails below.
        getSubController().addSubscription(subscription, false);

        // Captured before the attempt and passed to OfflineState, which then waits one reconnect
        // interval from this time instead of retrying immediately.
        long lastConnectAttempt = System.currentTimeMillis();
        try {
            getTransportController().createTransport();
        } catch (RdaException exc) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(this + ": transport update error: " + exc, exc);
            }

            getConnection().getScheduler().submitException(subscription, subscription.getSubscription().getRequest(),
                    RequestType.RT_SUBSCRIBE_EXCEPTION, exc);

            setState(new OfflineState(getConnection(), exc, lastConnectAttempt));
            return;
        }

        setState(new ConnectingState(getConnection()));
    }

    @Override
    public void event(ClientEventType eventType, String message) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": handling transport event: " + eventType + ", message: " + message);
        }

        // Unlike the base class, events other than CLIENT_CONNECTED are ignored here rather than
        // logged as errors.
        switch (eventType) {
            case CLIENT_CONNECTED:
                LOGGER.error(this + ": unexpected CLIENT_CONNECTED event from transport: " + message);
                break;
            default:
                break;
        }
    }
}
