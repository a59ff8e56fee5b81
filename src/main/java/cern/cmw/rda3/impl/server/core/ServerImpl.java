/*
 * Runs an RDA3 server: it owns a transport server, drives it on its own thread, and listens to its
 * events to keep one connection handler per client. start fills in the server description, binds
 * it in the name service and launches the transport thread; shutdown stops the scheduler, detaches
 * the publisher factory, closes the transport and waits for the thread. Transport events create
 * and destroy handlers in the connections map, and incoming requests are routed to the handler
 * whose key matches the sender's connection info string.
 */
package cern.cmw.rda3.impl.server.core;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.impl.common.info.RemoteHostInfoImpl;
import cern.cmw.rda3.impl.server.connection.ServerConnectionFactory;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;
import cern.cmw.rda3.impl.server.connection.transport.TransportWrapper;
import cern.cmw.rda3.server.core.Server;
import cern.cmw.rda3.server.core.ServerVisitor;
import cern.cmw.rda3.server.service.NameServiceBinder;
import cern.cmw.rda3.server.subscription.lookup.SubscriptionLookup;
import cern.cmw.rda3.transport.Address;
import cern.cmw.rda3.transport.Message;
import cern.cmw.rda3.transport.ServerEventType;
import cern.cmw.rda3.transport.ServerListener;
import cern.cmw.rda3.transport.ServerTransport;
import cern.cmw.util.counter.CounterManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerImpl implements Server, ServerListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerImpl.class);
    private static final String UNKNOWN_STRING = "UNKNOWN";

    private final RemoteHostInfo serverInfo;
    private final ServerConfiguration config;
    private final ServerConnectionFactory connectionFactory;
    private final NameServiceBinder nameServiceBinder;

    /**
     * Keyed by the connection info string of each client transport; creation, destruction and
     * visiting all lock the map itself, while request routing reads it without that lock.
     */
    private final Map<String, ServerConnectionHandler> connections = new ConcurrentHashMap<>();

    private final cern.cmw.rda3.transport.Server server;
    private final Thread serverThread;

    public ServerImpl(RemoteHostInfo serverInfo, //
            ServerConnectionFactory connectionFactory, //
            NameServiceBinder nameServiceBinder, //
            ServerConfiguration config) throws TransportException {
        this.serverInfo = serverInfo;
        this.config = config;
        this.connectionFactory = connectionFactory;
        this.nameServiceBinder = nameServiceBinder;

        // This object is registered as the listener, so the transport server calls back
        // onRequestReceived, onReplyError and onTransportEvent.
        this.server = cern.cmw.rda3.transport.Server.newInstance(this, this.config.getTransportConfig());
        // The thread only runs the transport server once start is called.
        this.serverThread = new Thread(this.server, "RDA3-ServerImpl-thread-");
    }

    @Override
    public RemoteHostInfo getServerInfo() {
        return serverInfo;
    }

    @Override
    public void start() throws RdaException {
        start(true);
    }

    @Override
    public void start(boolean block) throws RdaException {
        // The publisher factory gets the transport server before the thread starts, so
        // notifications can be sent as soon as clients connect.
        this.config.getPublisherFactory().setTransportServer(this.server);
        Address address = this.server.getServerAddress();
        // A wildcard host is replaced by the local host name for the published address; if that
        // lookup fails the host stays UNKNOWN.
        if (address.getHost().equals("*")) {
            String host = UNKNOWN_STRING;
            try {
                host = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
            }
            address = new Address(address.getProtocol(), host, address.getPort());
        }
        // The cast requires the injected server info to be a RemoteHostInfoImpl; any other
        // implementation fails here with ClassCastException.
        var serverInfoImpl = (RemoteHostInfoImpl) this.serverInfo;
        var userName = ProcUtils.get().getProcessInfo().getUserId();
        // A null or empty user id is published as UNKNOWN; the application id and process name
        // below follow the same rule.
        serverInfoImpl.setUserName(((null != userName) && (!userName.isEmpty())) ? userName : UNKNOWN_STRING);
        var applicationId = ProcUtils.getOfficialApplicationId();
        serverInfoImpl
                .setApplicationId(((null != applicationId) && (!applicationId.isEmpty())) ? applicationId : UNKNOWN_STRING);
        var processName = ProcUtils.getApplicationName();
        serverInfoImpl.setProcessName(((null != processName) && (!processName.isEmpty())) ? processName : UNKNOWN_STRING);
        serverInfoImpl.setProcessId(ProcUtils.getPid());
        serverInfoImpl.setAddress(address);
        serverInfoImpl.setStartTime(System.currentTimeMillis());
        serverInfoImpl.setLanguage("Java");
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("RDA3-Server started: " + this.serverInfo);
        }
        // The server is bound in the name service before its thread starts accepting traffic.
        this.nameServiceBinder.bindServer(this.serverInfo);

        this.serverThread.start();
        // With block true the caller waits until the transport thread ends, which happens after
        // shutdown closes the transport server.
        if (block) {
            try {
                this.serverThread.join();
            } catch (InterruptedException ex) {
                // An interrupt while waiting is turned into an RdaException carrying only the
                // interrupt message.
                throw new RdaException(ex.getMessage());
            }
        }
    }

    @Override
    public void shutdown() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Server stopped: " + this.serverInfo);
        }
        // Order matters: the scheduler stops first, then the publisher factory drops its transport
        // server, then the transport is closed so the thread can end and be joined.
        this.config.getScheduler().close();
        this.config.getPublisherFactory().resetTransportServer();
        this.server.close();
        try {
            this.serverThread.join();
        } catch (InterruptedException ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
    }

    @Override
    public SubscriptionLookup getSubscriptionLookup() {
        return config.getSubscriptionManager();
    }

    @Override
    public CounterManager getCounterManager() {
        return config.getCounterManager();
    }

    @Override
    public void accept(ServerVisitor visitor) {
        // Locking the map stops a connection being added or removed while the visitor walks the
        // handlers.
        synchronized (connections) {
            for (ServerConnectionHandler connection : connections.values()) {
                connection.accept(visitor);
            }
        }
    }

    @Override
    public void onRequestReceived(ServerTransport promiscuousServerTransport, final Message message) {
        // The sender's connection info string must match the key used when the connection was
        // created, or the request is treated as coming from an unknown client.
        final String id = promiscuousServerTransport.getConnectionInfo().toString();
        ServerConnectionHandler con = this.connections.get(id);
        if (null != con) {
            con.handleMessage(message);
        } else {
            LOGGER.error("Request received from unknown client: " + id);
            // TODO: Send message to client that server refused the connection
        }
    }

    @Override
    public void onReplyError(ServerTransport promiscuousServerTransport, final Message message, final String errorMessage) {
        if (LOGGER.isErrorEnabled()) {
            LOGGER.error("cannot send reply to '" + promiscuousServerTransport.getConnectionInfo().toString() + "': "
                    + errorMessage);
        }
    }

    @Override
    public void onTransportEvent(final ServerTransport promiscuousServerTransport, final ServerEventType eventType,
            final String message) {
        // Only connect and close events change the connection map; every other event type is
        // ignored.
        switch (eventType) {
            case SERVER_CONNECTED:
                createConnection(promiscuousServerTransport);
                break;
            case SERVER_CLOSED:
                destroyConnection(promiscuousServerTransport, message);
                break;
            default:
        }
    }

    /**
     * Builds a transport wrapper and a connection handler for a new client; a second connect event
     * with the same key keeps the existing handler and only logs a warning.
     */
    private void createConnection(final ServerTransport promiscuousServerTransport) {
        final String id = promiscuousServerTransport.getConnectionInfo().toString();
        synchronized (this.connections) {
            ServerConnectionHandler con = this.connections.get(id);
            if (null == con) {
                final TransportWrapper transport = config.getTransportFactory().createTransportWrapper(promiscuousServerTransport);
                con = connectionFactory.createServerConnection(transport);
                connections.put(id, con);
            } else {
                if (LOGGER.isWarnEnabled()) {
                    LOGGER.warn("Client is already connected: " + id);
                }
            }
        }
    }

    /**
     * Closes the client's handler, removes its statistics counter and drops it from the map, all
     * under the map lock; a close event for an unknown key only logs a warning.
     */
    private void destroyConnection(final ServerTransport promiscuousServerTransport, final String message) {
        var key = promiscuousServerTransport.getConnectionInfo().toString();
        synchronized (connections) {
            ServerConnectionHandler con = connections.get(key);
            if (null == con) {
                if (LOGGER.isWarnEnabled()) {
                    LOGGER.warn("Client is not connected: " + key);
                }
            } else {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Removing client: " + key + ". Message from transport: " + message);
                }
                con.close();
                // The counter name is Connection_Stats, then the counter manager's delimiter, then
                // the connection key; for key K and delimiter "/" it is Connection_Stats/K.
                String counterKey = "Connection_Stats" + this.config.getCounterManager().getDelimiter() + key;
                this.config.getCounterManager().removeCounter(counterKey);
                connections.remove(key);
            }
        }
    }

}
