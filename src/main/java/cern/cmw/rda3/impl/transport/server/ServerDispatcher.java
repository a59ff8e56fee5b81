/*
 * Single-threaded event loop of a server. It owns a ROUTER socket bound to a TCP port for clients
 * and a PULL socket on an inproc address unique to each instance, which receives commands from
 * sockets created by its SocketFactory. run polls both sockets. Client CONNECT, HB and REQ
 * messages go to per-client ServerConnection objects kept in a map keyed by client id. REP and
 * MULTI_REP commands from internal senders are routed to those connections, and connections are
 * checked periodically for timeouts. shutdown pushes CLOSE_ALL, which closes every connection and
 * ends the loop, after which run closes the sockets and the context.
 */
package cern.cmw.rda3.impl.transport.server;

import cern.cmw.rda3.impl.transport.ConnectionInfoImpl;
import cern.cmw.rda3.impl.transport.SocketFactory;
import cern.cmw.rda3.impl.transport.ZMQUtils;
import cern.cmw.rda3.impl.transport.client.ClientFrameType;
import cern.cmw.rda3.transport.Address;
import cern.cmw.rda3.transport.Message;
import cern.cmw.rda3.transport.ServerListener;
import cern.cmw.rda3.transport.ServerProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeromq.ZMQ;

/**
 * <p>ServerDispatcher class.</p>
 *
 */
class ServerDispatcher implements Runnable {

    private final static Logger LOGGER = LoggerFactory.getLogger(ServerDispatcher.class);

    /**
     * These indices match the registration order in run: dispatcherSocket first, router second.
     */
    private static final int DISPATCHER_SOCKET_INDEX = 0;
    private static final int ROUTER_SOCKET_INDEX = 1;

    /**
     * The counter is static, so each dispatcher in the process gets a distinct inproc name.
     */
    private static final AtomicInteger ID = new AtomicInteger(0);

    private final ZMQ.Context context;
    private final ZMQ.Socket router;
    private final Address serverAddress;

    // receives the frames pushed by sockets of the SocketFactory
    private final ZMQ.Socket dispatcherSocket;

    /**
     * Keyed by the client id string decoded from the router address frame. It is read and changed
     * only by methods called from run, so it is a plain HashMap.
     */
    private final Map<String, ServerConnection> connections = new HashMap<>();

    private final ServerListener listener;

    private final ServerProperties config;

    private final long connectionCheckInterval;
    private final long pollTimeout;
    private long lastConnectionCheck;

    /**
     * Set true when run starts and false by CLOSE_ALL, both on the loop thread.
     */
    private boolean running;

    /**
     * shutdown and run's cleanup both hold this lock, so CLOSE_ALL is never sent from a factory
     * socket while the factory, sockets and context are being closed.
     */
    private final Object shutdownMutex = new Object();

    private final SocketFactory socketFactory;

    /**
     * <p>Constructor for ServerDispatcher.</p>
     *
     * @param context
     * @param serverConfig
     * @param listener
     */
    ServerDispatcher(final ZMQ.Context context,
                     final ServerProperties serverConfig,
                     final ServerListener listener) {

        this.context = context;
        this.listener = listener;
        this.config = serverConfig;

        this.connectionCheckInterval = serverConfig.connectionCheckInterval.getValue();
        this.pollTimeout = serverConfig.pollTimeout.getValue();

        this.router = this.context.socket(ZMQ.ROUTER);
        this.router.setSndHWM(serverConfig.networkHwm.getValue());
        this.router.setRcvHWM(serverConfig.networkHwm.getValue());
        this.router.setLinger(serverConfig.lingerPeriod.getValue());
        // With mandatory routing, a send to an unknown client identity raises an error instead of
        // being silently dropped. ServerConnection relies on this together with DONTWAIT.
        this.router.setRouterMandatory(true); // main router socket has mandatory flag on, others do not

        // The TCP bind happens here, so a bind failure throws from the constructor before the
        // inproc socket exists.
        this.serverAddress = this.bind(serverConfig);

        int id = ID.getAndIncrement();
        final String dispatcherSocketName = "inproc://dispatcher/" + id;
        dispatcherSocket = this.context.socket(ZMQ.PULL);
        dispatcherSocket.setSndHWM(serverConfig.inprocHwm.getValue());
        dispatcherSocket.setRcvHWM(serverConfig.inprocHwm.getValue());
        dispatcherSocket.setLinger(serverConfig.lingerPeriod.getValue());
        // Bound before the SocketFactory is created with this same name, so factory sockets are
        // connected to this socket.
        dispatcherSocket.bind(dispatcherSocketName);

        lastConnectionCheck = System.currentTimeMillis();

        final long lingerPeriod = serverConfig.lingerPeriod.getValue();

        socketFactory = new SocketFactory(context, ZMQ.PUSH, lingerPeriod, dispatcherSocketName);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("started server on address '" + serverAddress + "'");
        }
    }

    /**
     * <p>Getter for the field <code>serverAddress</code>.</p>
     *
     * @return a {@link cern.cmw.rda3.transport.Address} object.
     */
    Address getServerAddress() {
        return this.serverAddress;
    }

    /**
     * <p>shutdown.</p>
     */
    void shutdown() {
        synchronized (this.shutdownMutex) {
            // The command goes out on the caller's local socket. shutdown only queues CLOSE_ALL
            // and returns without waiting; the actual closing happens later on the loop thread.
            final ZMQ.Socket socket = this.getSocketFactory().getLocalSocket();
            socket.send(ServerTransportFrameType.CLOSE_ALL.getBytes(), 0);
        }
    }

    /**
     * <p>Getter for the field <code>socketFactory</code>.</p>
     *
     * @return a {@link cern.cmw.rda3.impl.transport.SocketFactory} object.
     */
    public SocketFactory getSocketFactory() {
        return socketFactory;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {

        // A poller with two slots, whose indices follow the order of the register calls.
        final ZMQ.Poller poller = this.context.poller(2);
        poller.register(dispatcherSocket, ZMQ.Poller.POLLIN);
        poller.register(router, ZMQ.Poller.POLLIN);

        long previousTime = System.currentTimeMillis();

        this.running = true;
        while (this.running) {
            // wait for messages from the transports (CLOSE_ALL, REP, MULTI_REP) or from clients
            if (ZMQUtils.poll(poller, pollTimeout)) {
                // Timing, dispatching and the connection check all happen only on iterations where
                // ZMQUtils.poll returns true.
                long currentTime = System.currentTimeMillis();
                long loopTime = currentTime - previousTime;
                previousTime = currentTime;
                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace("loop took "+loopTime+"ms");
                }
                // For example, with pollTimeout 1000, a warning is logged when more than 1000 +
                // POLL_WARNING_MS passed since the previous such iteration.
                if (loopTime > pollTimeout + ZMQUtils.POLL_WARNING_MS) {
                    LOGGER.warn("server dispatcher loop too slow: took "+loopTime+"ms");
                }
                // message from some (internal) transport (w/ multi REP)
                if (poller.pollin(DISPATCHER_SOCKET_INDEX)) {
                    // Internal commands are handled before client messages when both sockets are
                    // ready. Each handler reads exactly one message.
                    this.handleServerCall(currentTime);
                }
                // message from a client (w/ REQ, HB and CONNECT)
                if (poller.pollin(ROUTER_SOCKET_INDEX)) {
                    this.handleClientCall(currentTime);
                }
                // Runs on every ready iteration, but only acts once connectionCheckInterval has
                // elapsed.
                verifyConnections(currentTime);
            }
        }

        // Cleanup after the loop ends. The sockets are closed before context.close, because
        // closing a ZeroMQ context waits until its sockets are closed. The factory is closed both
        // here and in handleCLOSE_ALL.
        synchronized (this.shutdownMutex) {
            LOGGER.debug("cleaning up server dispatcher resources");

            this.socketFactory.close();

            this.router.close();
            this.dispatcherSocket.close();
            this.context.close();
            LOGGER.debug("server dispatcher terminated execution");
        }
    }

    /**
     * <p>bind.</p>
     *
     * @param serverConfig a {@link cern.cmw.rda3.transport.ServerProperties} object.
     * @return a {@link cern.cmw.rda3.transport.Address} object.
     */
    private Address bind(final ServerProperties serverConfig) {
        // A port of -1 means there is no fixed port. In that case a port in [minPort, maxPort] is
        // chosen by ZMQUtils.bindToRandomPort on all interfaces.
        final int fixedPort = serverConfig.port.getValue();
        Address address;

        // check port in props first
        if (fixedPort != -1) {
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("using fixed port " + fixedPort);
            }
            address = new Address("tcp", serverConfig.host.getValue(), fixedPort);
            this.router.bind(address.toString());
        } else {
            final int minPort = serverConfig.minPort.getValue();
            final int maxPort = serverConfig.maxPort.getValue();
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("finding port (minPort=" + minPort + ", maxPort=" + maxPort + ")");
            }

            final int port = ZMQUtils.bindToRandomPort(router, "tcp://*", minPort, maxPort);
            address = new Address("tcp", serverConfig.host.getValue(), port);
        }
        return address;
    }

    // only internal clients are allowed to send multicasts
    // message is of the format: DISPATCHER CMDF MSGDATA[*]
    private void handleServerCall(final long currentTime) { // called on calls originating from internal transports

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("entering handleServerCall()");
        }

        // The first frame read is the command type, and the remaining frames are read by the
        // handler chosen for that type.
        try { // catch-all for publish error handling (won't break internal loop)

            // recv CMDF
            final ServerTransportFrameType type = ServerTransportFrameType.fromBytes(dispatcherSocket.recv(1));
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("received a " + type + " message from transport");
            }
            switch (type) {
                case CLOSE_ALL:
                    handleCLOSE_ALL();
                    break;
                case REP:
                    handleREP(currentTime);
                    break;
                case MULTI_REP:
                    handleMULTI_REP(currentTime);
                    break;
                default:
                    throw new IllegalArgumentException("unhandled frame type: " + type);
            }
        } catch (final Exception ex) { // catch again to prevent breaking the dispatcher's main loop
            // Exceptions are logged and swallowed, so one bad command does not end the dispatcher
            // loop.
            LOGGER.error("unexpected exception in handleServerCall: " + ex.getMessage(), ex);
        }
    }

    // only external clients can send REQ, HB and CONNECT messages
    // message is of the format: ADDR CMDF MSGDATA[*]
    private void handleClientCall(final long currentTime) {

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("entering handleClientCall(long)");
        }

        try { // catch-all for REQ error handling (won't break internal loop)
            // The first frame is the router's identity for the client. It is decoded with the
            // default charset and used as the map key.
            final String clientIdStr = new String(router.recv(1));

            // recv CMDF
            final ClientFrameType type = ClientFrameType.fromBytes(router.recv(1));
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("received a " + type + " message from client '" + clientIdStr + "'");
            }
            switch (type) {
                case CONNECT:
                    handleCONNECT(clientIdStr, currentTime);
                    break;
                case HB:
                    handleHB(clientIdStr, currentTime);
                    break;
                case REQ:
                    handleREQ(clientIdStr, currentTime);
                    break;
                default:
                    throw new IllegalArgumentException("unhandled frame type: " + type);
            }
        } catch (final Exception ex) { // catch again to prevent breaking the dispatcher's main loop
            LOGGER.error("unexpected exception in handleClientCall: " + ex.getMessage(), ex);
        }
    }

    private void verifyConnections(final long currentTime) {

        // For example, with an interval of 1000 and the last check at 5000, the next check runs at
        // currentTime 6001 but not at 6000.
        if (currentTime - lastConnectionCheck > connectionCheckInterval) {
            final Iterator<Map.Entry<String, ServerConnection>> it = connections.entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry<String, ServerConnection> entry = it.next();
                final ServerConnection connection = entry.getValue();
                // checkConnection may close a timed-out connection or send a heartbeat. Entries
                // that return false are removed through the iterator, which is the only removal
                // method allowed while iterating the map.
                if (!connection.checkConnection(currentTime)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("removing client connection for '" + connection + "'");
                    }
                    it.remove();
                }
            }
            // Updated only when a check actually ran, so the interval is measured from the last
            // real check.
            lastConnectionCheck = currentTime;
        }
    }

    // message is of the format: DISPATCHER CMDF
    private void handleCLOSE_ALL() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("received a CLOSE_ALL message from transport");
        }

        // close all connections before stopping the dispatcher loop
        for (final ServerConnection connection : connections.values()) {
            // Each close notifies the listener with SERVER_CLOSED before the map is cleared.
            connection.close();
        }
        connections.clear();
        this.socketFactory.close();
        // The loop stops after the current iteration, since verifyConnections still runs once on
        // the now empty map.
        this.running = false;
    }

    // message is of the format: DISPATCHER CMDF conn AGENT_ID MSGATTS MSGID MSGDATA[*]
    private void handleREP(final long currentTime) {
        // After the type frame come the connection key frame and then the message frames. A key
        // that is not in the map is logged and the reply is dropped.
        final String clientId = new String(dispatcherSocket.recv(1));
        final Message msg = ZMQUtils.recvMessage(this.dispatcherSocket);
        sendREPToClient(msg, clientId, currentTime);
    }

    // message is of the format: DISPATCHER CMDF conn[*] AGENT_ID+ EMPTY_DATA MSGID MSGDATA[*]
    private void handleMULTI_REP(final long currentTime) {
        // get list of clients, terminated by an empty frame
        final List<String> clientIds = new LinkedList<>();
        byte[] clientIdBytes;
        // Reads id frames until the first empty one; for example, frames "a", "b" and "" yield the
        // ids [a, b].
        while ((clientIdBytes = dispatcherSocket.recv(1)).length > 0) {
            clientIds.add(new String(clientIdBytes));
        }
        final Message msg = ZMQUtils.recvMessage(this.dispatcherSocket);
        for (final String cid : clientIds) {
            // The same Message object is handed to each listed connection in turn.
            sendREPToClient(msg, cid, currentTime);
        }
    }

    // message is of the format: CABR AGENT_ID[*]
    private void handleCONNECT(final String clientIdStr, final long currentTime) {
        // discard the remaining frame
        router.recv(1);

        // check if this connection does not already exist
        ServerConnection connection = connections.get(clientIdStr);

        // A repeated CONNECT from a known id is ignored: no new acknowledgement is sent and the
        // timers are unchanged.
        if (connection != null) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.debug("client connection for '" + clientIdStr + "' already exists");
            }
            return;
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("creating a new client connection for '" + clientIdStr + "'");
        }

        final ConnectionInfoImpl connectionInfo = ConnectionInfoImpl.createFromString(clientIdStr);
        connection = new ServerConnection(router, listener, socketFactory, config, connectionInfo);
        // The connection is registered in the map before handleCONNECT sends the acknowledgement
        // and notifies the listener.
        connections.put(clientIdStr, connection);
        connection.handleCONNECT(currentTime);
    }

    // message is of the format: ADDR HB
    private void handleHB(final String clientId, final long currentTime) {
        final ServerConnection connection = connections.get(clientId);
        // Heartbeats from clients that are not in the map are ignored.
        if (connection == null) {
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("cannot handle HB to '" + clientId + "' : client not known");
            }
            return;
        }
        connection.handleHB(currentTime);
    }

    // message is of the format: ADDR REQF:TID CABR[*] DATAREC[*]
    private void handleREQ(final String clientId, final long currentTime) {
        // REQF:TID CABR[*] DATAREC[*]
        final Message msg = ZMQUtils.recvMessage(this.router);
        // The request frames are read before the lookup, so the message from an unknown client is
        // still fully consumed before being dropped.
        final ServerConnection connection = connections.get(clientId);
        if (connection == null) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("cannot receive REQ, client with ID '" + clientId + "' is not known");
            }
            return;
        }
        connection.handleREQ(msg, currentTime);
    }

    private void sendREPToClient(final Message msg, final String clientId, final long currentTime) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("trying to send a reply to '" + clientId + "'");
        }

        ServerConnection connection = connections.get(clientId);
        // The client may already have been removed by a connection check or CLOSE_ALL, in which
        // case the reply is logged and dropped.
        if (connection == null) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("cannot send REP, client with ID " + clientId + " is not known (closed?)");
            }
            return;
        }
        connection.sendREP(msg, currentTime);
    }
}
