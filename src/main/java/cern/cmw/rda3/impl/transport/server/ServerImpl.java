/*
 * Wraps a ZeroMQ context and a ServerDispatcher behind a one-way lifecycle: INITIAL after
 * construction, STARTED once run hands control to the dispatcher, CLOSED after close. Publishers
 * can be created only while STARTED, and each one shares the dispatcher's socket factory.
 */
package cern.cmw.rda3.impl.transport.server;

import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.transport.Address;
import cern.cmw.rda3.transport.Publisher;
import cern.cmw.rda3.transport.Server;
import cern.cmw.rda3.transport.ServerListener;
import cern.cmw.rda3.transport.ServerProperties;

import org.zeromq.ZMQ;
import org.zeromq.ZMQException;

public class ServerImpl extends Server {

    private enum State {
        INITIAL, STARTED, CLOSED
    }

    private final boolean multiThreadedPublisher;

    private State state;
    private final ServerDispatcher serverDispatcher;

    public ServerImpl(ServerListener requestListener, ServerProperties serverConfig) throws TransportException {
        this.state = State.INITIAL;
        this.multiThreadedPublisher = serverConfig.multiThreadedPublisher.getValue();

        try {
            ZMQ.Context context = ZMQ.context(serverConfig.ioThreads.getValue());
            this.serverDispatcher = new ServerDispatcher(context, serverConfig, requestListener);
        } catch (ZMQException ex) {
            // A ZMQException from creating the context or the dispatcher is rethrown as
            // TransportException, keeping the message and cause.
            throw new TransportException(ex.getMessage(), ex);
        }
    }

    @Override
    public void run() throws IllegalStateException {
        if (this.state != State.INITIAL) {
            throw new IllegalStateException(this + " already started");
        }

        // The state changes before the dispatcher runs, so a second run call is rejected even if
        // the first has not returned.
        this.state = State.STARTED;
        this.serverDispatcher.run();
    }

    @Override
    public void close() {
        // Calling close again does nothing.
        if (this.state == State.CLOSED) {
            return;
        }
        // A server that was never started has no running dispatcher, so it is only marked CLOSED.
        if (this.state == State.STARTED) {
            this.serverDispatcher.shutdown();
        }

        this.state = State.CLOSED;
    }

    @Override
    public Publisher createPublisher() throws TransportException {
        // Fails both before run and after close.
        if (this.state != State.STARTED) {
            throw new TransportException(this + " not started");
        }

        return new PublisherImpl(this.serverDispatcher.getSocketFactory(), multiThreadedPublisher);
    }

    @Override
    public Address getServerAddress() {
        return this.serverDispatcher.getServerAddress();
    }

    @Override
    public String toString() {
        return "Server '" + getServerAddress() + "'";
    }
}
