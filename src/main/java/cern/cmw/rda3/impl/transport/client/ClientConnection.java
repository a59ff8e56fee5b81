package cern.cmw.rda3.impl.transport.client;

import cern.cmw.rda3.impl.transport.ConnectionInfoImpl;
import cern.cmw.rda3.impl.transport.ZMQUtils;
import cern.cmw.rda3.impl.transport.server.ServerFrameType;
import cern.cmw.rda3.transport.Address;
import cern.cmw.rda3.transport.ClientEventType;
import cern.cmw.rda3.transport.ClientListener;
import cern.cmw.rda3.transport.ClientProperties;
import cern.cmw.rda3.transport.ConnectionInfo;
import cern.cmw.rda3.transport.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeromq.ZMQ;
import org.zeromq.ZMQException;

/**
 * Container for a connection to a server, to be run in the transport layer.
 *
 */
class ClientConnection {
    
    /**
     * Describes the connection states.
     * 
     */
    enum State { 
        
        /**
         * State of a connection object before it has attempted to establish the connection
         */
        INITIAL,
        
        /**
         * State of a connection object after the CONNECT command has been sent in order establish the connection
         */
        CONNECTING,
        
        /**
         * State of a connected connection object (i.e. after the CONNECT_ACK is received)
         */
        CONNECTED,
        
        /**
         * The connection has been closed, it cannot be used anymore
         */        
        CLOSED
    }; 
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientConnection.class);
    private static final String CLIENT_PROTOCOL_VERSION = "1.0.0";
    
    private final Address serverAddress;    
    private final String connectionKey;

    private ZMQ.Socket dealer;
    private int dealerIndexInPoller;
    private String protocolVersion;
    private State state = State.INITIAL;
    private long lastHBRecv;
    private long lastHBSent;
    private long connectTime;
    
    private final ZMQ.Context context;
    private final ZMQ.Poller poller;
    private final ClientProperties clientConfig;
    private final ConnectionInfoImpl connectionInfo;
    private final ClientListener listener;
    
    /*
     * All constructors are package-private
     */
    /**
     * Constructor.
     * 
     * @param context the ZeroMQ context
     * @param poller the poller used to manage dealer sockets
     * @param clientConfig the client configuration
     * @param connectionInfo the connection information
     * @param serverAddress the server address
     * @param listener the listener for the client transport events
     */
    ClientConnection(ZMQ.Context context, 
                     ZMQ.Poller poller,
                     ClientProperties clientConfig,
                     ConnectionInfoImpl connectionInfo,
                     Address serverAddress,
                     ClientListener listener) {
        this.context = context;
        this.poller = poller;
        this.clientConfig = clientConfig;
        this.connectionInfo = connectionInfo;
        this.serverAddress = serverAddress;
        // The key combines address and channel id, so two connections to the same server from this
        // dispatcher never share a key; the dispatcher's connection map is indexed by it.
        this.connectionKey = serverAddress + "/" + this.connectionInfo.getChannelId();
        this.listener = listener;
    }

    /**
     * Makes a new connection to a server.
     * 
     * @param currentTime the system time in milliseconds
     * @return false in case of failure and the callback has been notified, true otherwise
     */
    boolean connect(long currentTime) {
        // A connection is single-use: connect on any state other than INITIAL reports
        // CLIENT_CLOSED and moves to CLOSED rather than reopening.
        if (this.state != State.INITIAL) {
            LOGGER.error("connection {}: invalid connection state: expected INITIAL, current state is {}", this, this.state);
            this.listener.onTransportEvent(ClientEventType.CLIENT_CLOSED, "invalid connection state: expected INITIAL, current state is " + this.state);
            this.state = State.CLOSED;
            return false;
        }
        try {
            LOGGER.debug("connection {}: trying to connect", this);
            // Each connection owns its own DEALER socket; the identity set below lets the server
            // tell connections apart on one ROUTER.
            this.dealer = this.context.socket(ZMQ.DEALER);
            this.dealer.setSndHWM(this.clientConfig.networkHwm.getValue());
            this.dealer.setRcvHWM(this.clientConfig.networkHwm.getValue());
            this.dealer.setIdentity(this.connectionInfo.getBytes());
            this.dealer.setLinger(this.clientConfig.lingerPeriod.getValue());
            this.dealer.connect(this.serverAddress.getSocketAddress());
        } catch (ZMQException ex) {            
            LOGGER.debug("connection {}: failed to create DEALER socket: {}", this, ex.getMessage(), ex);
            // The socket may already exist if a later option or connect() threw; it is closed here
            // so a failed connect leaves no open socket behind.
            if (this.dealer != null) {
                this.dealer.close();
                this.dealer = null;
            }
            this.listener.onTransportEvent(ClientEventType.CLIENT_CLOSED, ex.getMessage());
            this.state = State.CLOSED;
            return false;
        }
        // Registration comes after the try block, so only a fully configured socket is ever
        // polled; its index is used by poll() to test readiness.
        this.dealerIndexInPoller = this.poller.register(this.dealer, ZMQ.Poller.POLLIN);
        this.state = State.CONNECTING;
        LOGGER.trace("connection {}: socket to '{}' with identity '{}' registered on poll index {}", this, this.serverAddress, this.connectionInfo, this.dealerIndexInPoller);
        // CONNECT and the protocol version form one two-frame message; SNDMORE keeps them
        // together.
        this.dealer.send(ClientFrameType.CONNECT.getBytes(), ZMQ.SNDMORE);
        this.dealer.send(CLIENT_PROTOCOL_VERSION.getBytes(), 0);
        // connectTime starts the connect timeout checked in updateStateCONNECTING; lastHBSent
        // starts the heartbeat interval.
        this.connectTime = currentTime;
        this.lastHBSent = currentTime;
        return true;
    }

    /**
     * Polling the connection.
     * 
     * @param currentTime the system time in milliseconds
     */
    void poll(long currentTime) {
        // if the connection was not yet initialized or it was closed, no data coming from the server has to be processed
        if (this.state == State.INITIAL || this.state == State.CLOSED) {
            return;
        }
        // The poller has already been run by the dispatcher; this only reads the readiness flag
        // for this socket's index.
        if (!this.poller.pollin(this.dealerIndexInPoller)) {
            return;
        }
        try {
            // First frame is the server frame type; the handlers below read the remaining frames
            // of the same message, so each must consume them before returning.
            final byte[] b = this.dealer.recv(ZMQ.DONTWAIT);
            ServerFrameType type = ServerFrameType.fromBytes(b);
            LOGGER.trace("connection {}: received a {} data message", this, type);
            switch (type) {
                case CONNECT_ACK:
                    handleCONNECT_ACK(currentTime);
                    break;
                case REP:
                    handleREP(currentTime);
                    break;
                case HB:
                    handleHB(currentTime);
                    break;
                default:
                    LOGGER.error("connection {}: unhandled data frame type {}", this, type);
                    break;
            }
        } catch (Exception ex) {
            LOGGER.error("connection {}: unexpected exception in handleDataReply: {}", this, ex.getMessage(), ex);
        }
    }

    /**
     * Refreshes the connection state, handling connect and heart-beat timeouts.
     * 
     * @param currentTime the system time in milliseconds
     * @return false if the connection has been closed and must be unregistered, true otherwise
     */
    boolean updateConnectionState(long currentTime) {
        switch (this.state) {
            case INITIAL:
                // nothing to do
                return true;
            case CONNECTING:
                return updateStateCONNECTING(currentTime);
            case CONNECTED:
                return updateStateCONNECTED(currentTime);
            case CLOSED:
                LOGGER.error("connection {}: closed", this);
                return false;
            default:
                LOGGER.error("connection {}: invalid state {}", this, this.state);
                return false;
        }
    }
    
    /**
     * Sends a request to the server.
     * 
     * @param msg the request message
     * @param currentTime the system time in milliseconds
     */
    void send(Message msg, long currentTime) {
        LOGGER.trace("connection {}: ClientConnection.send(Message, long)", this);
        // Requests before CONNECT_ACK or after close are refused through the listener rather than
        // queued.
        if (this.state != State.CONNECTED) {
            try {
                this.listener.onRequestError(msg, "not connected to '" + this + "'");
            } catch (Exception ex) {
                LOGGER.warn("connection {}: callback error: {}", this, ex.getMessage(), ex);
            }
            return;
        }

        LOGGER.trace("connection {}: sending REQ to server '{}'", this, this);
        // DONTWAIT makes a full outgoing queue (high-water mark reached) fail immediately instead
        // of blocking the dispatcher thread.
        if (this.dealer.send(ClientFrameType.REQ.getBytes(), ZMQ.SNDMORE | ZMQ.DONTWAIT)) {
            ZMQUtils.sendMessage(this.dealer, msg);
        } else {
            try {
                this.listener.onRequestError(msg, "outgoing queue overflow (REQ) for server '" + this + "'");
            } catch (Exception ex) {
                LOGGER.warn("connection {}: callback error: {}", this, ex.getMessage(), ex);
            }
        }
        // Any outgoing traffic counts as a heartbeat, so HB frames are only sent while no requests
        // flow; this is updated even when the send failed.
        this.lastHBSent = currentTime;
    }
    
    /**
     * Closes the connection.
     * <p>
     * This method does not invoke the user callback.
     */
    void close() {
        if (this.state == State.CLOSED) {
            LOGGER.error("connection '{}' already closed", this);
            return;
        }
        // In INITIAL no socket was created or registered, so there is nothing to release.
        if (this.state != State.INITIAL) {
            this.poller.unregister(this.dealer);
            this.dealer.close();
            this.dealer = null;
        } else {
            LOGGER.debug("connection {}: cannot close DEALER socket, not connected", this);
        }
        this.state = State.CLOSED;
        LOGGER.info("connection {}: closed", this);
    }
    
    /**
     * Returns the connection key (serverAddress + "/" + channelId).
     * 
     * @return the connection key
     */
    String getConnectionKey() {
        return this.connectionKey;
    }
    
    /**
     * Returns the connection info.
     * 
     * @return the connection info
     */
    ConnectionInfo getConnectionInfo() {
        return this.connectionInfo;
    }

    /**
     * Processing a CONNECT_ACK command sent from the server.
     * 
     * @param currentTime the system time in milliseconds
     */
    private void handleCONNECT_ACK(long currentTime) {
        // The version frame is read before the state check so the message is fully drained even
        // when the ACK is ignored.
        this.protocolVersion = new String(this.dealer.recv(ZMQ.DONTWAIT));
        LOGGER.trace("connection {}: received a CONNECT_ACK (protocolVersion={})", this, this.protocolVersion);
        if (this.state != State.CONNECTING) {
            LOGGER.debug("connection {}: invalid connection state: expected CONNECTING, current state is {}", this, this.state);
            return;
        }
        // Counting the ACK as a heartbeat starts the heartbeat timeout from the moment of
        // connection.
        handleHB(currentTime);
        try {
            this.listener.onTransportEvent(ClientEventType.CLIENT_CONNECTED, this.connectionKey);
        } catch (Exception ex) {
            LOGGER.warn("connection {}: callback error: {}", this, ex.getMessage(), ex);
        }
        // State changes only after the CLIENT_CONNECTED callback, so a send() made inside that
        // callback is still refused.
        this.state = State.CONNECTED;
        LOGGER.info("connection {}: connected to '{}'", this, this.connectionKey);
    }
       
    /**
     * Processing a REP command sent from the server.
     * 
     * @param currentTime the system time in milliseconds
     */
    private void handleREP(long currentTime) {
        // The message body is read before the state check so stray frames never stay in the
        // socket.
        final Message msg = ZMQUtils.recvMessage(this.dealer);
        if (state != State.CONNECTED) {
            LOGGER.debug("connection {}: invalid connection state: expected CONNECTED, current state is {}", this, this.state);
            return;
        }
        // Every reply refreshes lastHBRecv, so a busy server needs no separate HB frames.
        handleHB(currentTime);
        try {
            this.listener.onReplyReceived(msg);
        } catch (Exception ex) {
            LOGGER.warn("connection {}: callback error: {}", this, ex.getMessage(), ex);
        }
    }
    
    /**
     * Processing a HB command sent from the server.
     * 
     * @param currentTime the system time in milliseconds
     */ 
    private void handleHB(long currentTime) {
        this.lastHBRecv = currentTime;
    }
    
    /**
     * Update the connection state while in CONNECTING state.
     *  
     * @param currentTime the system time in milliseconds
     * @return false if the connection has been closed and must be unregistered, true otherwise
     */
    private boolean updateStateCONNECTING(long currentTime) {
        // Timeout is inclusive: with connectTimeout 5000 and connectTime 1000, the connection
        // closes at currentTime 6000.
        if (this.connectTime + this.clientConfig.connectTimeout.getValue() <= currentTime) {
            LOGGER.trace("connection {}: connect call to '{}' timed out", this, this);
            try {
                this.listener.onTransportEvent(ClientEventType.CLIENT_CLOSED, "failed to connect to '" + this.connectionKey + "'");
            } catch (Exception ex) {
                LOGGER.warn("connection {}: callback error: {}", this, ex.getMessage(), ex);
            }
            // close() does not notify the listener, which is why CLIENT_CLOSED is sent just above.
            close();
            return false;
        }
        return true;
    }
    
    /**
     * Update the connection state while in CONNECTED state.
     *  
     * @param currentTime the system time in milliseconds
     * @return false if the connection has been closed and must be unregistered, true otherwise
     */    
    private boolean updateStateCONNECTED(long currentTime) {
        // Inclusive, like the connect timeout: with hbTimeout 3000 and lastHBRecv 10000, the
        // connection closes at 13000.
        if (this.lastHBRecv + this.clientConfig.hbTimeout.getValue() <= currentTime) {
            LOGGER.info("connection {}: disconnected from '{}'", this, this);
            try {
                this.listener.onTransportEvent(ClientEventType.CLIENT_CLOSED, "no heart-beat from server '" + this.connectionKey + "'");
            } catch (Exception ex) {
                LOGGER.warn("connection {}: callback error: {}", this, ex.getMessage(), ex);
            }
            close();
            return false;
        }
        // Strictly greater than the interval, unlike the timeout checks above.
        if (this.lastHBSent + this.clientConfig.hbInterval.getValue() < currentTime) {
            LOGGER.trace("connection {}: sending heart-beat (lastHBSend={}, currentTime={})", this, this.lastHBSent, currentTime);
            // A dropped heartbeat is only logged; the server-side timeout decides what happens.
            if (!this.dealer.send(ClientFrameType.HB.getBytes(), ZMQ.DONTWAIT)) {
                LOGGER.debug("connection {}: outgoing queue overflow (HB)", this);
            }
            // Advanced even when the send failed, so a full queue is not retried on every update.
            this.lastHBSent = currentTime;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.connectionKey;
    }
}
