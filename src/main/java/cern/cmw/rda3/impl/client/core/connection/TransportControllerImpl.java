/*
 * Binds one named server to a transport and turns what the transport reports back into requests.
 * createTransport looks the server up in the name service and opens a ClientTransport with this
 * object as its listener. connect and send then drive that transport, and both throw
 * IllegalStateException until createTransport has succeeded. Replies, send errors and connection
 * events arrive through the ClientListener methods, become Request objects, and go to the
 * ClientTaskScheduler with the executor set by setTaskExecutor.
 */
package cern.cmw.rda3.impl.client.core.connection;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.client.service.NameService;
import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.client.core.ClientTaskScheduler;
import cern.cmw.rda3.impl.common.info.RemoteHostInfoImpl;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;
import cern.cmw.rda3.transport.Client;
import cern.cmw.rda3.transport.ClientEventType;
import cern.cmw.rda3.transport.ClientListener;
import cern.cmw.rda3.transport.ClientTransport;
import cern.cmw.rda3.transport.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransportControllerImpl implements TransportController, ClientListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransportControllerImpl.class);

    private final String serverName;
    private final Client transportFactory;
    private final ClientTaskScheduler scheduler;
    private final NameService nameService;
    private final RequestSerializer serializer;

    /**
     * Executor passed to the scheduler with every callback request; it stays null until
     * setTaskExecutor is called.
     */
    private TaskExecutor executor;
    /**
     * Result of the last name-service lookup; it is kept after closeTransport, so getServerInfo
     * still reports the last server.
     */
    private RemoteHostInfo serverInfo;
    private ClientTransport transport;

    public TransportControllerImpl(String serverName, Client transportFactory, ClientTaskScheduler scheduler,
            NameService nameService, RequestSerializer serializer) {
        this.serverName = serverName;
        this.transportFactory = transportFactory;
        this.scheduler = scheduler;
        this.nameService = nameService;
        this.serializer = serializer;
    }

    @Override
    public RemoteHostInfo getServerInfo() {
        // Before the first createTransport there is no lookup yet, so a shared empty placeholder
        // is returned instead of null.
        if (serverInfo == null) {
            return RemoteHostInfoImpl.EMPTY;
        }

        return serverInfo;
    }

    @Override
    public void setTaskExecutor(TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void createTransport() throws RdaException {
        // Any previous transport is closed first, so repeated calls never leave two transports
        // open for this server.
        closeTransport();

        // The address is looked up again on every call rather than reused, and serverInfo is
        // updated even when transport creation below fails.
        serverInfo = nameService.getServerInfo(serverName);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Creating transport for server " + serverName);
        }

        try {
            transport = transportFactory.createClientTransport(serverInfo.getAddress(), this);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Transport created for server " + serverName);
            }

        } catch (TransportException exc) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Failed to create transport for server " + serverName);
            }

            // TransportException is wrapped in RdaException, which the connection states catch to
            // report the failure to their callers.
            throw new RdaException("Can't create ClientTransport: " + exc, exc);
        }
    }

    @Override
    public void closeTransport() {
        if (transport != null) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Closing transport for server " + serverName);
            }

            transport.close();
            // Clearing the field makes connect and send throw IllegalStateException until a new
            // transport is created.
            transport = null;
        }

    }

    @Override
    public void connect() {

        if (transport == null) {
            throw new IllegalStateException("Transport not initialized for server " + serverName);
        }

        try {
            transport.connect();

        } catch (TransportException exc) {
            // A connection failure is only logged here; the caller gets no exception.
            LOGGER.error("Can't connect to the transport for server " + serverName + ": " + exc, exc);
        }
    }

    @Override
    public void send(Request request) {
        if (transport == null) {
            throw new IllegalStateException("Transport not initialized for server " + serverName);
        }

        Message message = serializer.serialize(request);

        try {
            transport.send(message);
        } catch (TransportException exc) {
            // A send failure is not thrown: it becomes an exception reply for the same message,
            // exactly as if the transport had reported it through onRequestError.
            onRequestError(message, exc.getMessage());
        }
    }

    @Override
    public void onReplyReceived(Message data) {
        // Only the header is decoded here; the body keeps the raw message and the serializer, and
        // is handed on without being decoded.
        Request.Header header = serializer.deserializeHeader(data);
        Request.Body body = new RequestImpl.LazyBodyImpl(data, serializer);
        Request request = new RequestImpl(header, body);
        scheduler.submitRequest(executor, request);
    }

    @Override
    public void onRequestError(Message data, String message) {

        Request.Header originalHeader = serializer.deserializeHeader(data);

        RequestImpl.HeaderImpl header;

        RequestType type = originalHeader.getType();
        // Subscription traffic gets its own exception type: an RT_UNSUBSCRIBE error becomes
        // RT_SUBSCRIBE_EXCEPTION, while an RT_CONNECT error becomes RT_EXCEPTION, both built on
        // the original header.
        if (type == RequestType.RT_SUBSCRIBE || type == RequestType.RT_UNSUBSCRIBE) {
            header = new RequestImpl.HeaderImpl(RequestType.RT_SUBSCRIBE_EXCEPTION, originalHeader);
        } else {
            header = new RequestImpl.HeaderImpl(RequestType.RT_EXCEPTION, originalHeader);
        }

        InvalidRequestException ex = new InvalidRequestException(message);

        Request request = new RequestImpl(header, new RequestImpl.BodyImpl(ex));

        scheduler.submitRequest(executor, request);
    }

    @Override
    public void onTransportEvent(ClientEventType eventType, String message) {
        // Transport events belong to no request, so a synthetic RT_EVENT header names only the
        // server.
        Request.Header header = new RequestImpl.HeaderImpl(RequestType.RT_EVENT, serverName, "");
        Data data = DataFactory.createData();
        // The event type travels as its enum ordinal, so reordering ClientEventType changes the
        // value the receiver reads.
        data.append("eventType", eventType.ordinal());
        data.append("message", message);
        Request request = new RequestImpl(header, new RequestImpl.BodyImpl(data));
        scheduler.submitRequest(executor, request);
    }
}
