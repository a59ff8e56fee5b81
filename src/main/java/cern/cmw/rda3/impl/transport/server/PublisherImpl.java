/*
 * Broadcasts one message to a set of registered transport ids. Ids are added and removed by string
 * and stored with their bytes. Each send writes a single MULTI_REP multipart message: the type
 * frame, every registered id, an empty delimiter frame, then the message frames. The multiThreaded
 * flag chooses between the factory's global socket under a lock on the factory and a local socket
 * with no such lock. ServerDispatcher reads the ids until that empty frame.
 */
package cern.cmw.rda3.impl.transport.server;

import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.impl.transport.SocketFactory;
import cern.cmw.rda3.impl.transport.ZMQUtils;
import cern.cmw.rda3.transport.Message;
import cern.cmw.rda3.transport.Publisher;

import java.util.HashMap;
import java.util.Map;

import org.zeromq.ZMQ;

class PublisherImpl implements Publisher {

    private final SocketFactory socketFactory;
    private final boolean multiThreaded;

    /**
     * Maps each id to its cached bytes and is guarded by its own monitor. Adding an existing id
     * replaces its entry, so each id is listed once per broadcast.
     */
    private final Map<String, byte[]> transports = new HashMap<>();

    PublisherImpl(final SocketFactory socketFactory, final boolean multiThreaded) {
        this.socketFactory = socketFactory;
        this.multiThreaded = multiThreaded;
    }

    @Override
    public void addTransport(String id) {
        synchronized (transports) {
            transports.put(id, id.getBytes());
        }
    }

    @Override
    public void removeTransport(String id) {
        synchronized (transports) {
            transports.remove(id);
        }
    }

    @Override
    public void send(Message msg) throws TransportException {

        if (msg.getSize() == 0) {
            throw new TransportException("cannot send an empty message");
        }

        // In multithreaded mode all callers share one global socket, so the factory lock keeps
        // each whole message together. Otherwise getLocalSocket is used without that lock.
        if (multiThreaded) { // global lock
            synchronized (socketFactory) {
                performSend(socketFactory.getGlobalSocket(), msg);
            }
        } else {
            performSend(socketFactory.getLocalSocket(), msg);
        }
    }

    private void performSend(final ZMQ.Socket socket, Message msg) {

        // MULTI_REP ADDR[*] EMPTY_DATA MSGID MSGDATA[*]

        synchronized (transports) {
            // With no registered ids nothing is sent at all, not even the type frame, and send
            // returns normally.
            if (transports.isEmpty()) {
                return;
            }
            socket.send(ServerTransportFrameType.MULTI_REP.getBytes(), ZMQ.SNDMORE);
            // Ids are listed in HashMap iteration order, which is not defined. Each id must have
            // non-empty bytes, because the empty frame below marks the end of the list.
            for (final byte[] transportId : transports.values()) {
                socket.send(transportId, ZMQ.SNDMORE);
            }
        }
        // send one empty frame
        socket.send(ZMQUtils.EMPTY_DATA, ZMQ.SNDMORE);
        // The empty frame sent just before this separates the id list from the message frames.
        // Only the header part is written under the transports lock.
        ZMQUtils.sendMessage(socket, msg);
    }

}
