package cern.cmw.rda3.impl.transport.client;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.cmw.rda3.impl.transport.ConnectionInfoImpl;
import cern.cmw.rda3.impl.transport.ZMQUtils;
import cern.cmw.rda3.transport.Address;
import cern.cmw.rda3.transport.ClientListener;
import cern.cmw.rda3.transport.ClientProperties;
import cern.cmw.rda3.transport.Message;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeromq.ZMQ;

/**
 * Runnable in charge of running the client side of all connections.
 * <p>
 * This implementation does NOT delegate the handling of the various
 * connections to a pool of worker threads, it is single-threaded.
 * <p>
 * The dispatcher is connected to the ClientTransport instances using a pair
 * of PUSH-PULL sockets.
 *
 */
public class ClientDispatcher implements Runnable {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientDispatcher.class);

    // Initial capacity of the poller
    private static final int INITIAL_POLLER_SIZE = 32;

    // Index of the dispatcher socket within the poller
    private static final int DISPATCHER_SOCKET_INDEX = 0;

    /**
     * Static so every dispatcher in the process gets a distinct client id, keeping inproc socket
     * names unique.
     */
    private static final AtomicInteger CLIENT_ID_GENERATOR = new AtomicInteger(0);
    /**
     * Shared across all dispatchers, so channel ids, and thus connection keys, are unique in the
     * process.
     */
    private static final AtomicLong CHANNEL_ID_GENERATOR = new AtomicLong(0);

    private final ZMQ.Context context;
    private final String dispatcherSocketName;
    private final ZMQ.Socket dispatcherSocket;
    private final ZMQ.Poller poller;
    private final ClientProperties clientConfig;
    /**
     * Only this list is touched from caller threads; connections is used by the dispatcher thread
     * alone.
     */
    private final List<ClientConnection> pendingConnections = new LinkedList<>(); // guarded by itself
    private final Map<String, ClientConnection> connections = new HashMap<>();
    private boolean running;
    private final long connectionUpdateInterval;
    private long lastConnectionUpdate;
    private final String hostName;
    private final int processId;
    private final int clientId;
    
    /**
     * Constructor.
     * 
     * @param clientConfig the client configuration
     */
    public ClientDispatcher(ClientProperties clientConfig) {
        try {
            this.hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Unable to obtain the client hostname: " + e.getMessage(), e);
        }
        this.processId = ProcUtils.getPid();
        this.clientId = CLIENT_ID_GENERATOR.getAndIncrement();
        this.clientConfig = clientConfig;
        this.context = ZMQ.context(clientConfig.ioThreads.getValue());
        this.poller = this.context.poller(INITIAL_POLLER_SIZE);
        // inproc endpoints are per context; host, pid and client id make the name unique and also
        // serve as this dispatcher's toString.
        this.dispatcherSocketName = "inproc://clientCalls/" + this.hostName + "/" + this.processId + "/" + this.clientId;
        this.dispatcherSocket = this.context.socket(ZMQ.PULL);
        this.dispatcherSocket.setSndHWM(this.clientConfig.inprocHwm.getValue());
        this.dispatcherSocket.setRcvHWM(this.clientConfig.inprocHwm.getValue());
        this.dispatcherSocket.setLinger(this.clientConfig.lingerPeriod.getValue());
        this.dispatcherSocket.bind(this.dispatcherSocketName);
        // Registered first, so its index is DISPATCHER_SOCKET_INDEX (0), which run() relies on.
        final int index = this.poller.register(this.dispatcherSocket, ZMQ.Poller.POLLIN);
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Client transport socket registered on poll index " + index);
        }
        // State updates run four times per heartbeat interval, e.g. an hbInterval of 1000 gives
        // 250 ms, so heartbeats leave close to on time.
        this.connectionUpdateInterval = this.clientConfig.hbInterval.getValue() / 4;
        this.lastConnectionUpdate = System.currentTimeMillis();
    }
    
    /**
     * Adds a connection to the list of pending connections.
     * 
     * @param serverAddress the server address
     * @param listener the listener for the client transport events
     * @return the new connection
     */
    ClientConnection addConnection(Address serverAddress, ClientListener listener) {
        // The connection is built on the caller's thread but only handed to the dispatcher thread
        // through the synchronized pending list.
        final long channelID = CHANNEL_ID_GENERATOR.getAndIncrement();
        final ConnectionInfoImpl connectionInfo = new ConnectionInfoImpl(this.hostName, this.processId, this.clientId, channelID);
        final ClientConnection connection = new ClientConnection(this.context, this.poller, this.clientConfig, connectionInfo, serverAddress, listener);
        synchronized(this.pendingConnections) {
            this.pendingConnections.add(connection);
        }
        return connection;
    }
    
    /**
     * Creates a new PUSH socket to push messages to the client dispatcher.
     * 
     * @return a new PUSH socket connected to the client dispatcher
     */
    ZMQ.Socket createPushSocket() {
        LOGGER.info("Client " + this.toString() + " :  creating PUSH socket with undefined hwm");
        final ZMQ.Socket socket = this.context.socket(ZMQ.PUSH);
        socket.setLinger(this.clientConfig.lingerPeriod.getValue());
        // Each PUSH socket is used by callers and must be confined or synchronized; ClientImpl
        // guards its own with synchronized.
        socket.connect(this.dispatcherSocketName);
        return socket;
    }
    
    /**
     * Main loop.
     */
    @Override
    public void run() {
        long previousTime = System.currentTimeMillis();
        this.running = true;
        while (this.running) {
            // Work happens only when poll reports an event, so with no traffic connection states
            // are not updated until something arrives.
            if (ZMQUtils.poll(this.poller, this.clientConfig.pollTimeout.getValue())) {
                final long currentTime = System.currentTimeMillis();
                final long loopTime = currentTime- previousTime;
                previousTime = currentTime;
                                
                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace("Client " + this.toString() + " : loop took " + loopTime + "ms");
                }

                // Warns when a loop overran the poll timeout by more than 3 s, a sign that a
                // handler or callback is blocking the thread.
                if (loopTime > this.clientConfig.pollTimeout.getValue() + ZMQUtils.POLL_WARNING_MS) {
                    LOGGER.warn("Client " + this.toString() + " : client dispatcher loop too slow, took " + loopTime + "ms");
                }

                // Loop over all connections and check for incoming data
                for (ClientConnection connection : this.connections.values()) {
                    connection.poll(currentTime);
                }

                // Dispatcher commands are handled after data from servers, so a CLOSE_ALL here
                // ends the loop after this iteration.
                if (this.poller.pollin(DISPATCHER_SOCKET_INDEX)) {
                    handleClientCall(currentTime);
                }

                // Periodically update the connection states
                if (currentTime - this.lastConnectionUpdate > this.connectionUpdateInterval) {
                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace("Client " + this.toString() + " : updating " + this.connections.size() + " connection(s)");
                    }

                    // updateConnectionState can close the connection being updated, we must therefore use
                    // an iterator in order to avoid a ConcurrentModificationException.
                    final Iterator<Map.Entry<String, ClientConnection>> it = this.connections.entrySet().iterator();
                    while (it.hasNext()) {
                        final ClientConnection connection = it.next().getValue();
                        if (!connection.updateConnectionState(currentTime)) {
                            it.remove();
                        }
                    }
                    this.lastConnectionUpdate = currentTime;
                }
            }
        }
        LOGGER.debug("Client " + this.toString() + " : cleaning up client dispatcher resources");
        // Connection sockets are closed by CLOSE_ALL before the loop ends; term() waits until all
        // sockets of the context are closed.
        this.dispatcherSocket.close();
        this.context.term();
        LOGGER.debug("Client " + this.toString() + " : client dispatcher terminated execution");
    }
    
    /**
     * Returns the client transport socket name as source of client dispatcher instance names.
     * 
     * @return the client transport socket name
     */
    @Override
    public String toString() {
        return this.dispatcherSocketName;
    }
    
    /**
     * Handles data sent from the client.
     * 
     * @param currentTime the current system time in milliseconds
     */
    private void handleClientCall(long currentTime) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Client " + this.toString() + " : entering handleClientCall(long)");
        }
        try {
            final ClientTransportFrameType type = ClientTransportFrameType.fromBytes(this.dispatcherSocket.recv(ZMQ.DONTWAIT));
            switch (type) {
                case CONNECT:
                    handleCONNECT(currentTime);
                    break;
                case CLOSE:
                    handleCLOSE();
                    break;
                case REQ:
                    handleREQ(currentTime);
                    break;
                case CLOSE_ALL:
                    handleCLOSE_ALL();
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled frame type: " + type);
            }
        } catch (Exception ex) {
            LOGGER.error("Client " + this.toString() + " : unexpected exception in handleClientCall: " + ex.getMessage(), ex);
        }
    }
    
    /**
     * Handles a CONNECT command sent from the client transport.
     * 
     * @param currentTime the current system time in milliseconds
     */
    private void handleCONNECT(long currentTime) {
        // Connection keys arrive as strings and are matched against getConnectionKey values.
        final String serverEndpoint = new String(this.dispatcherSocket.recv(ZMQ.DONTWAIT));
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Client " + this.toString() + " : received a CONNECT message for server endpoint '" + serverEndpoint + "' from transport");
        }
        ClientConnection connection = this.connections.get(serverEndpoint);
        if (connection == null) {
            // Retry after copying the pendingConnections if any
            flushPendingConnections();
            connection = this.connections.get(serverEndpoint);
            if (connection == null) {
                LOGGER.error("Client " + this.toString() + " : handleCONNECT unknown server endpoint '" + serverEndpoint + "'");
                return;
            }
        }
        if (!connection.connect(currentTime)) {
            // A failed connect has already notified the listener and is CLOSED, so it is dropped
            // from the map.
            this.connections.remove(serverEndpoint);
        }
    }
    
    /**
     * Handles a CLOSE command sent from the client transport.
     */
    private void handleCLOSE() {
        final String serverEndpoint = new String(this.dispatcherSocket.recv(ZMQ.DONTWAIT));
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Client " + this.toString() + " : received a CLOSE message for server endpoint '" + serverEndpoint + "' from transport");
        }
        ClientConnection connection = this.connections.get(serverEndpoint);
        if (connection == null) {
            // Retry after copying the pendingConnections if any
            flushPendingConnections();
            connection = this.connections.get(serverEndpoint);
            if (connection == null) {
                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace("Client " + this.toString() + " : handleCLOSE unknown server endpoint '" + serverEndpoint + "' (already closed?)");
                }
                return;
            }
        }
        connection.close();
        this.connections.remove(serverEndpoint);
    }
    
    /**
     * Handles a REQ command sent from the client transport.
     * 
     * @param currentTime the current system time in milliseconds
     */
    private void handleREQ(long currentTime) {
        final String serverEndpoint = new String(this.dispatcherSocket.recv(ZMQ.DONTWAIT));
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Client " + this.toString() + " : received a REQ message for server endpoint '" + serverEndpoint + "' from transport");
        }
        // The message frames are read even if the endpoint is unknown, so they are not mistaken
        // for the next command.
        final Message msg = ZMQUtils.recvMessage(this.dispatcherSocket);
        // Unlike CONNECT and CLOSE, pending connections are not flushed here: a request can only
        // follow a CONNECT that already moved its connection into the map.
        final ClientConnection connection = this.connections.get(serverEndpoint);
        if (connection == null) {
            LOGGER.error("Client " + this.toString() + " : unknown server endpoint '" + serverEndpoint + "'");
            return;
        }
        connection.send(msg, currentTime);
    }
    
    /**
     * Handles a CLOSE_ALL message sent from the client transport.
     */
    private void handleCLOSE_ALL() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Client " + this.toString() + ": received a CLOSE_ALL message from transport");
        }
        for (ClientConnection connection : this.connections.values()) {
            connection.close();
        }
        // Stops the loop; further commands are not read once this iteration finishes.
        this.connections.clear();
        this.running = false;
    }
    
    /**
     * Flushes the pending connection list after adding its contents to the map of connections.
     */
    private void flushPendingConnections() {
        // Held only briefly, so caller threads in addConnection wait at most for one merge.
        synchronized (this.pendingConnections) {
            if (!this.pendingConnections.isEmpty()) {
                for (final ClientConnection pendingConnection : this.pendingConnections) {
                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace("Client " + this.toString() + " : flushing pending connection to '" + pendingConnection + "'");
                    }
                    this.connections.put(pendingConnection.getConnectionKey(), pendingConnection);
                }
                this.pendingConnections.clear();
            }
        }
    }
}
