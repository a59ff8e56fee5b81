/*
 * Serves one client connection. Each incoming transport message has its header deserialized and is
 * wrapped as a request. CONNECT requests and the close event are queued on the shared polling
 * scheduler and later run through execute. Every other request goes straight to a per-session
 * handler chosen by session id. A successful CONNECT records the client's host info, sets the
 * connected flag and fires the connection callback. Closing tears down counters, subscriptions,
 * sessions and the transport.
 */
package cern.cmw.rda3.impl.server.connection;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.data.DataType;
import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.common.info.RemoteHostInfoImpl;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;
import cern.cmw.rda3.impl.server.connection.session.SessionFactory;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;
import cern.cmw.rda3.impl.server.connection.transport.TransportWrapper;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionController;
import cern.cmw.rda3.server.connection.Session;
import cern.cmw.rda3.server.core.ServerVisitor;
import cern.cmw.rda3.transport.Message;
import cern.cmw.util.counter.CounterManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerConnectionHandlerImpl implements ServerConnectionHandler, TaskExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerConnectionHandlerImpl.class);

    private final TransportWrapper transport;
    private final SessionFactory sessionFactory;
    private final SubscriptionController subCtrl;
    private final ConnectionConfiguration config;
    /**
     * Read and changed both by handleSession on the message path and by executeClose when the
     * scheduler runs the close task.
     */
    private final Map<String, SessionHandler> sessions = new ConcurrentHashMap<>();

    private final String id;  // transport endpoint id
    /**
     * Assigned only by executeConnect from the CONNECT payload.
     */
    private RemoteHostInfo clientInfo;  // client identification

    private boolean connectedFlag;  // flag identifying connect has been received (client has been informed)

    public ServerConnectionHandlerImpl(TransportWrapper transport, SessionFactory sessionFactory, SubscriptionController subCtrl, ConnectionConfiguration config) {
        this.transport = transport;
        this.sessionFactory = sessionFactory;
        this.subCtrl = subCtrl;
        this.config = config;
        this.id = transport.getId();

        this.connectedFlag = false;

        // Wires the subscription controller back to this handler, so the controller can reach the
        // connection it belongs to.
        subCtrl.setConnection(this);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Server connection created: " + transport.getId());
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public RemoteHostInfo getClientInfo() {
        // Before a CONNECT has been processed successfully, callers get the EMPTY placeholder
        // rather than null.
        if (clientInfo == null) {
            return RemoteHostInfoImpl.EMPTY;
        }
        return clientInfo;
    }

    @Override
    public void handleMessage(Message message) {
        // deserializing the header is essential to identify proper session & handler
        Request.Header header = config.getSerializer().deserializeHeader(message);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Received message [" + header + "] from " + transport.getId());
        }

        // lets prepare the message body
        Request.Body body = new RequestImpl.LazyBodyImpl(message, config.getSerializer());
        Request request = new RequestImpl(header, body);

        RequestType type = request.getHeader().getType();
        // Only CONNECT is deferred to the scheduler and run later in execute. Every other type is
        // passed to handleSession at once, on the calling thread.
        switch (type) {
            case RT_CONNECT:
                // arrange all actions in task queue and execute in sequence separately for each connection
                Task task = config.getTaskFactory().createTask(RdaPriority.RP_HIGH, id, request);
                config.getScheduler().submit(task, this);

                CounterManager cm = config.getCounterManager();
                // The key is "Connection_Stats", then the manager's delimiter, then this
                // connection's id. executeClose removes the same key. The counter is bumped when a
                // CONNECT is queued, not when it is processed.
                String counterId = "Connection_Stats" + cm.getDelimiter() + getId();
                cm.createOrGetCounter(counterId).increment("connect");
                break;
            default:
                handleSession(request);
                break;
        }
    }

    @Override
    public void sendReply(Request reply) {
        Message message = config.getSerializer().serialize(reply);
        transport.send(message);
    }

    @Override
    public TransportWrapper getTransport() {
        return transport;
    }

    @Override
    public SubscriptionController getSubscriptionController() {
        return subCtrl;
    }

    @Override
    public void close() {
        // A close is represented as an RT_EVENT request with no body. execute maps that type to
        // executeClose, so the close takes effect only when the scheduler runs the task.
        Request request = new RequestImpl(new RequestImpl.HeaderImpl(RequestType.RT_EVENT), null);
        // arrange close connection in the task queue
        Task task = config.getTaskFactory().createTask(RdaPriority.RP_HIGH, id, request);
        config.getScheduler().submit(task, this);
    }

    @Override
    public void accept(ServerVisitor visitor) {
        // The connection itself is visited first, then each session. The subscription controller
        // is not passed to the visitor.
        visitor.visit(this);
        for (Session session : sessions.values()) {
            session.accept(visitor);
        }
    }

    /**
     * Enqueued tasks execution.
     *
     * @param task scheduled task to be executed
     */
    @Override
    public void execute(Task task) {
        if (LOGGER.isDebugEnabled()) {
            Request.Header header = task.getRequest().getHeader();
            LOGGER.debug("Processing message [" + header + "] from " + transport.getId());
        }

        RequestType type = task.getRequest().getHeader().getType();
        // This class submits only RT_CONNECT and the RT_EVENT built by close. Any other type is
        // logged and ignored.
        switch (type) {
            case RT_CONNECT:
                executeConnect(task);
                break;
            case RT_EVENT:  // close connection event
                executeClose();
                break;
            default:
                LOGGER.error("Unexpected task received: " + task.getRequest().getHeader());
                break;
        }
    }

    @Override
    public String toString() {
        return "connection '" + id + "'";
    }

    private void executeConnect(Task task) {
        RequestImpl.HeaderImpl header;
        RequestImpl.BodyImpl body = new RequestImpl.BodyImpl();
        try {
            Data data = task.getRequest().getBody().getData();
            // The CONNECT body must carry a string entry under key "9". Missing data, a missing
            // key or a non-string entry each ends in an exception reply.
            if (null == data) {
                throw new InvalidRequestException("CONNECT request doesn't have data");
            } else if (!data.exists("9") || data.getEntry("9").getType() != DataType.DT_STRING) {
                throw new InvalidRequestException("CONNECT request doesn't have clientInfo");
            }
            String info = data.getString("9");

            clientInfo = config.getRemoteHostInfoSerializer().deserialize(info);

            // The flag is set before the callback runs. If clientConnected throws, the client gets
            // an exception reply, yet the disconnect callback still fires at close.
            connectedFlag = true;
            config.getCallbacks().getConnectionCallback().clientConnected(this);

            // The reply header is built from the request's header. A success reply carries an
            // empty data object.
            header = new RequestImpl.HeaderImpl(RequestType.RT_REPLY, task.getRequest().getHeader());
            body.setData(DataFactory.createData());
        } catch (ServerException ex) {
            header = new RequestImpl.HeaderImpl(RequestType.RT_EXCEPTION, task.getRequest().getHeader());
            body.setException(ex);
        } catch (Exception e) {
            // Any other failure, such as a throwing deserializer or callback, becomes a
            // ServerException that carries the original message.
            header = new RequestImpl.HeaderImpl(RequestType.RT_EXCEPTION, task.getRequest().getHeader());
            body.setException(new ServerException("Unnable to read RemoteHostInfo: " + e.getMessage()));
        }

        Request reply = new RequestImpl(header, body);
        sendReply(reply);
    }

    private void executeClose() {
        // remove statistics counter
        CounterManager cm = config.getCounterManager();
        String counterId = "Connection_Stats" + cm.getDelimiter() + getId();
        cm.removeCounter(counterId);

        // Teardown order: subscriptions are closed before the disconnect callback, sessions are
        // closed after it, and the transport is reset last.
        subCtrl.close();

        try {
            if (connectedFlag) { // notify connection callback only once CONNECT received
                config.getCallbacks().getConnectionCallback().clientDisconnected(this);
            }
        } catch (Exception ex) {
            // Reached only when connectedFlag is true, which executeConnect sets after assigning
            // clientInfo. The exception is logged rather than rethrown, so sessions are still
            // closed and the transport is still reset.
            String message = String.format("Exception in client '%s' disconnect callback", clientInfo.toString());
            LOGGER.error(message, ex);
        }

        for (SessionHandler session : sessions.values()) {
            session.close();
        }
        sessions.clear();

        transport.resetTransport();
    }

    private void handleSession(Request request) {
        String sessionId = request.getHeader().getSessionId();
        // A request with an empty session id is logged and dropped, and the client gets no reply.
        if (sessionId.isEmpty()) {
            LOGGER.error("Session information is missing for request: " + request.getHeader());
            return;
        }

        SessionHandler session = sessions.get(sessionId);
        // An unknown id creates a session only if the header options hold session data under "e".
        // Otherwise the request is dropped, and confirmSession still runs.
        if (null != session) {
            session.handleRequest(request);
        } else {
            session = createNewSession(request);
            if (null != session) {
                session.handleRequest(request);
            }
        }

        // Runs for known and new sessions alike, so any handled request carrying the "e" option
        // gets a confirmation.
        confirmSession(session, request);
    }

    private SessionHandler createNewSession(Request request) {
        String sessionId = request.getHeader().getSessionId();
        Data options = request.getHeader().getOptions();

        SessionHandler session = null;
        if (options != null && options.exists("e")) {
            Data sessionData = options.getData("e");
            session = sessionFactory.createSession(this, sessionId, sessionData);
            // The session is registered before it handles the request, so later requests with the
            // same id reuse it.
            sessions.put(sessionId, session);
        } else {
            LOGGER.error("Session information is missing for request: " + request.getHeader());
        }

        return session;
    }

    private void confirmSession(SessionHandler session, Request request) {
        Data options = request.getHeader().getOptions();

        // createNewSession leaves session null when options lack "e", and this same check excludes
        // that case.
        if (options != null && options.exists("e")) {
            RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_SESSION_CONFIRM, request.getHeader());
            header.setSessionId(session.getId());
            // The confirmation echoes the request header but carries the session's own id, drops
            // the options and has an empty body.
            header.setOptions(null);
            RequestImpl.BodyImpl body = new RequestImpl.BodyImpl();
            Request reply = new RequestImpl(header, body);

            sendReply(reply);
        }
    }
}
