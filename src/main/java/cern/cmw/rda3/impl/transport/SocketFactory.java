package cern.cmw.rda3.impl.transport;

import java.util.LinkedList;
import java.util.List;

import org.zeromq.ZMQ;

/**
 * A factory for ZMQ socket. This class supports one global socket to easy the management of common cases and
 * on-demand socket for each user thread otherwise.
 */
public class SocketFactory {

    private final List<ZMQ.Socket> sockets;
    private final ZMQ.Context context;
    private final int socketType;
    private final long lingerPeriod;
    private final String address;
    /**
     * Created on the first call to getGlobalSocket and then reused.
     */
    private ZMQ.Socket globalSocket;

    public SocketFactory(ZMQ.Context context, int socketType, long lingerPeriod, String address) {
        this.sockets = new LinkedList<>();
        this.context = context;
        this.socketType = socketType;
        this.lingerPeriod = lingerPeriod;
        this.address = address;
    }

    /**
     * A lazy thread local socket - each thread gets a new one.
     */
    private final ThreadLocal<ZMQ.Socket> localState = new ThreadLocal<ZMQ.Socket>() {
        @Override
        protected ZMQ.Socket initialValue() {
            return createNewSocket();
        }
    };

    /**
     * Gets the local, thread-confined socket.
     * 
     * @return the socket
     */
    public ZMQ.Socket getLocalSocket() {
        return this.localState.get();
    }

    /**
     * Gets the global socket.
     * 
     * @return the global socket
     */
    public ZMQ.Socket getGlobalSocket() {
        if (this.globalSocket == null) {
            this.globalSocket = createNewSocket();
        }
        return this.globalSocket;
    }

    /**
     * Closes all created sockets.
     */
    public void close() {
        // Closes every socket created so far, global and thread-local alike, then forgets them.
        synchronized (this.sockets) {
            for (ZMQ.Socket socket : this.sockets) {
                socket.close();
            }
            this.sockets.clear();
        }
    }

    private ZMQ.Socket createNewSocket() {
        ZMQ.Socket socket;
        // Creation and registration hold the same lock as close, so a socket is either closed by
        // close or created after it finishes.
        synchronized (this.sockets) {
            socket = this.context.socket(this.socketType);
            socket.setLinger(this.lingerPeriod);
            socket.connect(this.address);
            this.sockets.add(socket);
        }
        return socket;
    }
}
