/*
 * Per-client server state, kept in the dispatcher's map and driven from the dispatcher thread. It
 * answers CONNECT with an acknowledgement carrying the protocol version and records when
 * heartbeats and requests arrive. It passes requests and lifecycle events to the ServerListener
 * and writes replies and heartbeats directly on the router socket. The public send does not touch
 * the router: it pushes a REP command with the connection bytes onto a local SocketFactory socket,
 * and the dispatcher later hands those frames to sendREP. checkConnection closes the connection
 * when nothing arrived within hbTimeout and sends a heartbeat once hbInterval has passed.
 * Exceptions thrown by the listener are logged and never propagate.
 */
package cern.cmw.rda3.impl.transport.server;

import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.impl.transport.ConnectionInfoImpl;
import cern.cmw.rda3.impl.transport.SocketFactory;
import cern.cmw.rda3.impl.transport.ZMQUtils;
import cern.cmw.rda3.transport.ConnectionInfo;
import cern.cmw.rda3.transport.Message;
import cern.cmw.rda3.transport.ServerEventType;
import cern.cmw.rda3.transport.ServerListener;
import cern.cmw.rda3.transport.ServerProperties;
import cern.cmw.rda3.transport.ServerTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeromq.ZMQ;
import org.zeromq.ZMQException;

/**
 * <p>ServerConnection class.</p>
 *
 */
class ServerConnection implements ServerTransport {

    private final static Logger LOGGER = LoggerFactory.getLogger(ServerConnection.class);

    // frame constants
    private static final byte[] SERVER_PROTOCOL_VERSION_BYTES = "1.0.0".getBytes();

    /**
     * This router is shared with the dispatcher and every other connection. Each outgoing message
     * is addressed by a first frame holding getId().
     */
    private final ZMQ.Socket router;
    private final ServerListener listener;

    private final SocketFactory socketFactory;

    /**
     * Also serves as the identity: getId and toString both return its string form, which is the
     * router address frame and the key in the dispatcher's map.
     */
    private final ConnectionInfoImpl connectionInfo;

    // heartbeat thresholds and timings
    private final long hbTimeout;
    /**
     * Both thresholds are compared with the System.currentTimeMillis values the dispatcher passes
     * in, so they use the same unit.
     */
    private final long hbInterval;

    // keep track of timings to detect hb failures and per-connection warning messages

    private State state;

    /**
     * Refreshed on CONNECT, on each HB and on each REQ. checkConnection closes the connection once
     * this value plus hbTimeout is reached.
     */
    private long lastHBRecv;
    /**
     * Set on CONNECT and after every reply or heartbeat attempt, including attempts dropped
     * because the queue was full.
     */
    private long lastHBSent;

    enum State {
        CONNECTED, CLOSED
    }

    /**
     * <p>Constructor for ServerConnection.</p>
     *
     * @param router a {@link org.zeromq.ZMQ.Socket} object.
     * @param listener a {@link cern.cmw.rda3.transport.ServerListener} object.
     * @param config Server configuration
     */
    ServerConnection(final ZMQ.Socket router,
                     final ServerListener listener,
                     final SocketFactory socketFactory,
                     final ServerProperties config,
                     final ConnectionInfoImpl connectionInfo) {

        this.router = router;
        this.listener = listener;

        this.socketFactory = socketFactory;
        this.connectionInfo = connectionInfo;

        // A connection is created CONNECTED, and no code path moves it back out of CLOSED.
        state = State.CONNECTED;

        this.hbTimeout = config.hbTimeout.getValue();
        this.hbInterval = config.hbInterval.getValue();
    }

    /**
     * <p>handleCONNECT.</p>
     *
     * @param currentTime a long.
     */
    void handleCONNECT(final long currentTime) {
        // Both timers start at CONNECT, so the first timeout and the first heartbeat are measured
        // from this moment.
        this.lastHBRecv = currentTime;
        this.lastHBSent = currentTime;

        try {
            // The listener is notified before the acknowledgement is sent. If the callback throws,
            // the exception is logged and the acknowledgement still goes out.
            listener.onTransportEvent(this, ServerEventType.SERVER_CONNECTED, "new client '" + this + "'");
        } catch (final Exception ex) {
            LOGGER.warn("connection "+this+": callback error: " + ex.getMessage(), ex);
        }
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("connection "+this+": sending CONNECT_ACK");
        }
        // ADDR CONNECT_ACK[*]
        try {
            // DONTWAIT on the mandatory router makes a full queue return false instead of
            // blocking, and then no further frames are sent, so no partial message is left. A
            // ZMQException here is only logged, and the connection stays open, unlike in sendREP.
            if (router.send(getId(), ZMQ.SNDMORE | ZMQ.DONTWAIT)) {
                // CMDF CABR[*]
                router.send(ServerFrameType.CONNECT_ACK.getBytes(), ZMQ.SNDMORE);
                // The acknowledgement is three frames: address, CONNECT_ACK type, and the protocol
                // version bytes.
                router.send(SERVER_PROTOCOL_VERSION_BYTES, 0);
            } else {
                LOGGER.warn("connection "+this+": cannot send CONNECT_ACK: queue overflow");
            }
        } catch (final ZMQException e) {
            LOGGER.debug("connection "+this+": cannot send CONNECT_ACK: " + e.getMessage(), e);
        }
    }

    /**
     * <p>handleHB.</p>
     *
     * @param currentTime a long.
     */
    void handleHB(final long currentTime) {
        // After close, heartbeats no longer refresh the receive timer.
        if (state == State.CLOSED) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("connection "+this+": HB dropped, client closed");
            }
            return;
        }

        // reset HB receive timer
        this.lastHBRecv = currentTime;
    }

    /**
     * <p>handleREQ.</p>
     *
     * @param msg
     * @param currentTime a long.
     */
    void handleREQ(final Message msg, final long currentTime) {
        if (state == State.CLOSED) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("connection "+this+": REQ dropped, client closed");
            }
            return;
        }

        // A request counts as a heartbeat: the receive timer is refreshed before the listener
        // runs, so a client that only sends requests is not timed out.
        handleHB(currentTime);
        try {
            listener.onRequestReceived(this, msg);
        } catch (final Exception ex) {
            LOGGER.warn("connection "+this+": callback error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Send a message to the remote client.
     *
     * @param msg
     * @param currentTime a long.
     */
    void sendREP(final Message msg, final long currentTime) {
        // This runs on the dispatcher thread, so failures are reported through onReplyError
        // instead of being thrown.
        if (state != State.CONNECTED) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("connection "+this+": cannot send REP, client not connected ("+ state +")");
            }
            try {
                listener.onReplyError(this, msg, "client '" + this + "' is not connected (" + state + ")");
            } catch (final Exception ex) {
                LOGGER.warn("connection "+this+": callback error: " + ex.getMessage(), ex);
            }
            return;
        }

        try {
            // The same fail-fast pattern as CONNECT_ACK: if the address frame cannot be queued, no
            // reply frames follow.
            if (router.send(getId(), ZMQ.SNDMORE | ZMQ.DONTWAIT)) {
                router.send(ServerFrameType.REP.getBytes(), ZMQ.SNDMORE);
                ZMQUtils.sendMessage(router, msg);
            } else {
                if (LOGGER.isWarnEnabled()) {
                    LOGGER.warn("connection "+this+": queue overflow");
                }

                try {
                    listener.onReplyError(this, msg, "outgoing queue overflow for client '" + this + "'");
                } catch (final Exception ex) {
                    LOGGER.warn("connection "+this+": callback error: " + ex.getMessage(), ex);
                }
            }
            // Every reply attempt resets the send timer, even one dropped for overflow, which
            // postpones the next heartbeat by hbInterval.
            this.lastHBSent = currentTime;
        } catch (final ZMQException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("connection "+this+": cannot send REP: " + e.getMessage());
            }
            try {
                listener.onReplyError(this, msg, "cannot send message to '" + this + "' : " + e.getMessage());
            } catch (final Exception ex) {
                LOGGER.warn("connection "+this+": callback error: " + ex.getMessage(), ex);
            }
            // A send error closes the connection. It stays in the dispatcher's map until the next
            // connection check, where checkConnection returns false and the entry is removed.
            this.close();
        }
    }

    /**
     * <p>checkConnection.</p>
     *
     * @param currentTime a long.
     * @return a boolean.
     */
    boolean checkConnection(final long currentTime) {

        // Returning false here tells the dispatcher to remove the entry.
        if (this.state != State.CONNECTED) {
            // this connection is already closed, the dispatcher will remove it from its map
            return false;
        }

        // For example, with lastHBRecv 1000 and hbTimeout 3000, the connection closes at 4000 or
        // later. With lastHBSent 1000 and hbInterval 1000, a heartbeat goes out at 2001 but not at
        // 2000. Both checks only happen when the dispatcher actually calls this method.
        if (lastHBRecv + hbTimeout <= currentTime) { // no HEARTBEATs within hbTimeout
            this.close();
        } else if (lastHBSent + hbInterval < currentTime) { // time to send a HEARTBEAT
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("connection "+this+"sending HB to '" + this + "'");
            }

            try {
                // ZMQ.Router is strict about sending messages to a non-existing client
                // we need to set the mandatory (raiseIfCannotSend) AND the DONTWAIT (do not block) flags
                // otherwise sending hangs indefinitely if the peer is unavailable
                if (router.send(getId(), ZMQ.SNDMORE | ZMQ.DONTWAIT)) {
                    // A heartbeat is two frames: the address and the HB type.
                    router.send(ServerFrameType.HB.getBytes(), 0);
                } else {
                    if (LOGGER.isWarnEnabled()) {
                        LOGGER.warn("connection "+this+": cannot send HB: queue overflow");
                    }
                }
                // The timer is reset even when overflow dropped the heartbeat, so the next attempt
                // waits a full hbInterval.
                this.lastHBSent = currentTime;
            } catch (final ZMQException e) {
                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace("connection "+this+": cannot send HB: " + e.getMessage(), e);
                }
                this.close();
            }
        }

        // Returns false both after a timeout and after a failed heartbeat send, since each of them
        // closes the connection.
        return state != State.CLOSED;
    }

    /**
     * <p>close.</p>
     */
    void close() {
        // close is idempotent: later calls only trace and return.
        if (state == State.CLOSED) {
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("connection "+this+": cannot close: connection already closed");
            }
            return;
        }

        // this method is only called by the server thread,
        // therefore no synchronization is needed
        this.state = State.CLOSED;

        // The state is already CLOSED before the listener runs, so a callback that sends or closes
        // again sees the connection as closed.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("connection "+this+": connection closed");
        }

        try {
            listener.onTransportEvent(this, ServerEventType.SERVER_CLOSED, "client '" + this + "' closed");
        } catch (final Exception ex) {
            LOGGER.warn("connection "+this+": callback error: " + ex.getMessage(), ex);
        }
    }

    /** {@inheritDoc} */
    @Override
    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    /** {@inheritDoc} */
    @Override
    public String getId() {
        return connectionInfo.toString();
    }

    /** {@inheritDoc} */
    @Override
    public void send(final Message msg) throws TransportException {

        // Only CLOSED is checked here. If the connection closes after the REP is queued, sendREP
        // reports the failure through onReplyError instead.
        if (state == State.CLOSED) {
            throw new TransportException("connection '" + this + "': cannot send message, transport closed");
        }

        if (msg.getSize() == 0) {
            throw new TransportException("connection '" + this + "': cannot send an empty message");
        }

        // message format : CMDF connKey MSGID MSGDATA[*]
        final ZMQ.Socket socket = socketFactory.getLocalSocket();
        // CMDF is sent as 2 frames for dispatcher indexing
        socket.send(ServerTransportFrameType.REP.getBytes(), ZMQ.SNDMORE); // CMDF
        // The dispatcher decodes this frame with new String(...) and looks up the connection under
        // that key.
        socket.send(connectionInfo.getBytes(), ZMQ.SNDMORE); // CONN
        ZMQUtils.sendMessage(socket, msg);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return connectionInfo.toString();
    }

}
