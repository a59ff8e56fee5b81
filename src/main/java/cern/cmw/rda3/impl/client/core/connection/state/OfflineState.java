/*
 * Holds a connection whose transport failed or closed. start fails every pending and sent request
 * and disconnects subscriptions with the stored exception, then closes the transport. While
 * offline, new sends fail at once, and new subscriptions are stored and reported as failed. start
 * reconnects at once when the last attempt time is 0; otherwise update reconnects once the
 * reconnect interval has passed. Once a transport is created, the connection moves to
 * ConnectingState.
 */
package cern.cmw.rda3.impl.client.core.connection.state;

import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.request.StoredRequest;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineState extends ConnectionStateImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(OfflineState.class);

    /**
     * Error given to every failed caller; each unsuccessful reconnect replaces it with the latest
     * failure.
     */
    private RdaException lastException;
    /**
     * 0 means no attempt is on record, so start reconnects at once; OnlineState passes 0 on
     * CLIENT_CLOSED.
     */
    private long lastReconnectAttempt;

    public OfflineState(ClientConnectionImpl connection, RdaException exception, long lastConnectAttempt) {
        super(connection, ClientConnectionState.CS_OFFLINE);
        lastException = exception;
        lastReconnectAttempt = lastConnectAttempt;
    }

    @Override
    public void start() {
        List<StoredRequest> pendingRequests = getRequestController().removePendingRequests();
        for (StoredRequest request : pendingRequests) {
            // Requests queued but never sent and requests already sent both receive the same
            // stored error.
            request.getCallback().requestFailed(request.getRequest(), lastException);
        }

        List<StoredRequest> sentRequests = getRequestController().removeRequests();
        for (StoredRequest request : sentRequests) {
            request.getCallback().requestFailed(request.getRequest(), lastException);
        }

        getSubController().disconnect(lastException);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": closing transport");
        }
        getTransportController().closeTransport();

        if (lastReconnectAttempt == 0) {
            tryToReconnect(System.currentTimeMillis());
        }
    }

    @Override
    public void send(StoredRequest request) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": handling send request: " + request.getRequest().getHeader() + " (server="
                    + getTransportController().getServerInfo() + ")");
        }

        getConnection().getScheduler().submitException(request, request.getRequest(), RequestType.RT_EXCEPTION,
                lastException);
    }

    @Override
    public void subscribe(StoredSubscription subscription) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": handling subscribe request: " + subscription.getSubscription().getRequest().getHeader() + " "
                    + subscription.getSubscription().getKey() + " (server=" + getTransportController().getServerInfo() + ")");
        }

        getSubController().addSubscription(subscription, false);
        getConnection().getScheduler().submitException(subscription, subscription.getSubscription().getRequest(),
                RequestType.RT_SUBSCRIBE_EXCEPTION, lastException);
    }

    @Override
    public void update(long currentTime) {
        // Strictly greater: with an interval of 5000 and a last attempt at 1000, a tick at 6000
        // waits and a tick at 6001 retries.
        if ((currentTime - lastReconnectAttempt) > getConnection().getReconnectInterval()) {
            tryToReconnect(currentTime);
        }
    }

    private void tryToReconnect(long currentTime) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": trying to reconnect");
        }

        // Recorded before trying, so a failed attempt also restarts the interval.
        lastReconnectAttempt = currentTime;
        try {
            getTransportController().createTransport();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(this + ": transport created");
            }

            setState(new ConnectingState(getConnection()));

        } catch (RdaException exc) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(this + ": failed to reconnect to the server: " + exc);
            }

            lastException = exc;
        }
    }
}
