/*
 * Client side of one server connection. The constructor registers a connection with the dispatcher
 * and keeps its info and key. After that, each command is written as one multipart message onto
 * the dispatcher socket, always while holding that socket's monitor. The state moves from INITIAL
 * to CONNECTED through connect and to CLOSED through close, and send works only while CONNECTED.
 * Every command starts with a frame-type frame followed by the connection key frame, so the
 * receiving side can tell which connection it belongs to.
 */
package cern.cmw.rda3.impl.transport.client;

import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.impl.transport.ZMQUtils;
import cern.cmw.rda3.transport.Address;
import cern.cmw.rda3.transport.ClientListener;
import cern.cmw.rda3.transport.ClientTransport;
import cern.cmw.rda3.transport.ConnectionInfo;
import cern.cmw.rda3.transport.Message;

import org.zeromq.ZMQ;

/**
 * <p>ClientTransportImpl class.</p>
 *
 */
public class ClientTransportImpl implements ClientTransport {

    /**
     * All writes to this socket happen inside synchronized(dispatcherSocket), so frames from
     * threads sharing it do not interleave within one multipart message.
     */
    private final ZMQ.Socket dispatcherSocket;
    private final Address serverAddress;
    private final ConnectionInfo connectionInfo;
    private final String connectionKey;
    /**
     * The key's bytes are computed once with the platform default charset and reused as the second
     * frame of every CONNECT, CLOSE and REQ.
     */
    private final byte[] connectionKeyBytes;

    private enum State {
        INITIAL, CONNECTED, CLOSED
    }

    /**
     * connect requires INITIAL, send requires CONNECTED, and close does nothing once CLOSED.
     */
    private State state = State.INITIAL;

    /**
     * <p>Constructor for ClientTransportImpl.</p>
     *
     * @param dispatcher a {@link cern.cmw.rda3.impl.transport.client.ClientDispatcher} object.
     * @param serverAddress a {@link cern.cmw.rda3.transport.Address} object.
     * @param listener a {@link cern.cmw.rda3.transport.ClientListener} object.
     * @param dispatcherSocket a {@link org.zeromq.ZMQ.Socket} object.
     */
    public ClientTransportImpl(final ClientDispatcher dispatcher, final Address serverAddress,
            final ClientListener listener, final ZMQ.Socket dispatcherSocket) {
        this.dispatcherSocket = dispatcherSocket;
        this.serverAddress = serverAddress;

        // Registration happens before any frame is sent. The key it yields names this transport in
        // every later frame and is also what toString returns.
        final ClientConnection connection = dispatcher.addConnection(serverAddress, listener);
        this.connectionInfo = connection.getConnectionInfo();
        this.connectionKey = connection.getConnectionKey();
        this.connectionKeyBytes = connection.getConnectionKey().getBytes();
    }

    /** {@inheritDoc} */
    @Override
    public Address getServerAddress() {
        return serverAddress;
    }

    /** {@inheritDoc} */
    @Override
    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return connectionKey;
    }

    /** {@inheritDoc} */
    @Override
    public void connect() throws TransportException {
        // connect can succeed only once: a second call, or a call after close, throws.
        if (state != State.INITIAL) {
            throw new TransportException("transport '" + this.toString() + "' already initialized");
        }
        synchronized (dispatcherSocket) {
            // CMDF is sent as 2 frames for dispatcher indexing
            dispatcherSocket.send(ClientTransportFrameType.CONNECT.getBytes(), ZMQ.SNDMORE);
            // Flag 0 ends the message, so the CONNECT command is exactly two frames: type and key.
            dispatcherSocket.send(connectionKeyBytes, 0);
        }
        state = State.CONNECTED;
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        if (state == State.CLOSED) {
            return;
        }

        // A transport closed from INITIAL never sent CONNECT, so no CLOSE frames go out and it
        // simply becomes CLOSED.
        if (state == State.CONNECTED) {
            synchronized (dispatcherSocket) {
                // CMDF is sent as 2 frames for dispatcher indexing
                dispatcherSocket.send(ClientTransportFrameType.CLOSE.getBytes(), ZMQ.SNDMORE);
                dispatcherSocket.send(connectionKeyBytes, 0);
            }
        }
        state = State.CLOSED;
    }

    /** {@inheritDoc} */
    @Override
    public void send(final Message msg) throws TransportException {
        if (state != State.CONNECTED) {
            throw new TransportException("transport '" + this.toString() + "' is not connected");
        }

        // Empty messages are rejected before the lock is taken, so no partial REQ header is ever
        // written.
        if (msg.getSize() == 0) {
            throw new TransportException("cannot send an empty message");
        }

        // message format : CMDF connKey ADDR REQF:TID MSGPROPS PROTVERS MSGID MSGDATA[*]
        synchronized (dispatcherSocket) {
            // CMDF is sent as 2 frames for dispatcher indexing
            dispatcherSocket.send(ClientTransportFrameType.REQ.getBytes(), ZMQ.SNDMORE); // CMDF
            dispatcherSocket.send(connectionKeyBytes, ZMQ.SNDMORE); // CONN
            // The REQ type and key frames are sent with SNDMORE, so the frames written by
            // ZMQUtils.sendMessage belong to the same multipart message, and the lock keeps them
            // contiguous.
            ZMQUtils.sendMessage(dispatcherSocket, msg);
        }
    }

}
