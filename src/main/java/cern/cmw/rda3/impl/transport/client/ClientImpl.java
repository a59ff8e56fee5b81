package cern.cmw.rda3.impl.transport.client;

import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.transport.Address;
import cern.cmw.rda3.transport.Client;
import cern.cmw.rda3.transport.ClientListener;
import cern.cmw.rda3.transport.ClientProperties;
import cern.cmw.rda3.transport.ClientTransport;

import org.zeromq.ZMQ;

/**
 * Main access point for the client transport. 
 * The dispatcher thread is running when the object is returned by the constructor.
 * 
 *
 */
public class ClientImpl extends Client {
    
    private final ZMQ.Socket dispatcherSocket;
    private final ClientDispatcher clientDispatcher;
    private final Thread dispatcherThread;
    private boolean closed = false;
    
    /**
     * Constructor.
     * 
     * @param clientConfig the client configuration
     */
    public ClientImpl(ClientProperties clientConfig) {
        this.clientDispatcher = new ClientDispatcher(clientConfig);
        this.dispatcherThread = new Thread(this.clientDispatcher, "RDA3-Transport-Client Dispatcher (" + this.clientDispatcher + ")");
        // The PUSH socket is created before the thread starts, so the inproc endpoint already
        // exists and connect() succeeds.
        this.dispatcherSocket = this.clientDispatcher.createPushSocket();
        this.dispatcherThread.start();
    }
    
    @Override
    public ClientTransport createClientTransport(Address serverAddress, ClientListener listener) throws TransportException {
    	// Once closed, the dispatcher socket is gone, so no new transport may be created on it.
    	if (this.closed) throw new TransportException(this + " closed");
        return new ClientTransportImpl(this.clientDispatcher, serverAddress, listener, this.dispatcherSocket);
    }

    @Override
    public void close() {
        if (this.closed) return;
        // Ask the dispatcherThread to close all connections and stop.
        synchronized(this.dispatcherSocket) {
            this.dispatcherSocket.send(ClientTransportFrameType.CLOSE_ALL.getBytes(), 0);
            this.dispatcherSocket.close();
        }
        this.closed = true;
        try {
            // Wait for the dispatcherThread to die
            this.dispatcherThread.join();
        } catch (InterruptedException e) {
            // Swallow exception
        }
    }
    
    @Override
    public String toString() {
        return getClass().getSimpleName() + " '" + this.clientDispatcher + "'";
    }
}
