/*
 * Waits for a freshly created transport to come up and for the server to confirm a CONNECT call.
 * start records the attempt time and opens the transport. A CLIENT_CONNECTED event triggers the
 * CONNECT request: if it succeeds, the connection moves to OnlineState. If it fails, or a
 * CLIENT_CLOSED event arrives, the connection moves to OfflineState. Requests arriving meanwhile
 * are only queued as pending, and OnlineState.start sends them later.
 */
package cern.cmw.rda3.impl.client.core.connection.state;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.request.StoredRequest;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.transport.ClientEventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectingState extends ConnectionStateImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectingState.class);

    /**
     * Time of this connect attempt, handed to OfflineState so that its reconnect interval counts
     * from this attempt instead of retrying at once.
     */
    private long lastConnectAttempt;

    public ConnectingState(ClientConnectionImpl connection) {
        super(connection, ClientConnectionState.CS_CONNECTING);
    }

    @Override
    public void start() {

        lastConnectAttempt = System.currentTimeMillis();
        getTransportController().connect();
    }

    @Override
    public void send(StoredRequest request) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": handling send request: " + request.getRequest().getHeader() + " (server="
                    + getTransportController().getServerInfo() + ")");
        }

        // Not sent yet: the request stays pending until OnlineState.start removes and sends it, or
        // OfflineState.start fails it.
        getRequestController().addPendingRequest(request);
    }

    @Override
    public void subscribe(StoredSubscription sub) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": handling subscribe request: " + sub.getSubscription().getRequest().getHeader() + " "
                    + sub.getSubscription().getKey() + " (server=" + getTransportController().getServerInfo() + ")");
        }
        // Stored with false, as in the other non-online states; OnlineState passes true and sends
        // the subscription request itself.
        getSubController().addSubscription(sub, false);
    }

    @Override
    public void event(ClientEventType eventType, String message) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": handling transport event: " + eventType + ", message: " + message);
        }

        // Event types other than the two handled here match no case and are only logged.
        switch (eventType) {
            case CLIENT_CONNECTED:
                sendConnectCall();
                break;

            case CLIENT_CLOSED:
                TransportException ex = new TransportException(
                        "Failed to connect to server '" + getConnection().getServerName() + "' : " + message);
                // The transport's closing message is kept in the exception that OfflineState
                // reports to pending and later callers.
                setState(new OfflineState(getConnection(), ex, lastConnectAttempt));
        }
    }

    @Override
    public void requestExecuted(Request request, AcquiredData value) {
        // The CONNECT call is the one request this state registers itself; any other type reaching
        // here is logged and ignored.
        if (request.getHeader().getType() == RequestType.RT_CONNECT) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(this + ": CONNECT call confirmed");
            }

            long currentTime = System.currentTimeMillis();
            setState(new OnlineState(getConnection(), currentTime));

        } else {
            LOGGER.error(this + ": requestExecuted received invalid request: " + request.getHeader());
        }
    }

    @Override
    public void requestFailed(Request request, RdaException exception) {
        if (request.getHeader().getType() == RequestType.RT_CONNECT) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(this + ":  CONNECT call failed", exception);
            }

            setState(new OfflineState(getConnection(), exception, lastConnectAttempt));

        } else {
            LOGGER.error(this + ": requestFailed received invalid request: " + request.getHeader());
        }
    }

    private void sendConnectCall() {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + ": sending connect call");
        }

        RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_CONNECT);
        Data data = DataFactory.createData();
        // The CONNECT body carries this connection's client info.
        data.append("9", getConnection().getClientInfo());

        RequestImpl request = new RequestImpl(header, new RequestImpl.BodyImpl(data));

        StoredRequest handler = new StoredRequest(request, getConnection());
        // Registered with the connect timeout before sending, so the reply, or a send error turned
        // into an exception reply, has a tracked request to match.
        getRequestController().addRequest(handler, getConnection().getConnectTimeout());
        getTransportController().send(request);
    }
}
