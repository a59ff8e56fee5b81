/*
 * Benchmark server that broadcasts a numbered notification to every connected client at a fixed
 * interval. Connections are tracked from SERVER_CONNECTED and SERVER_CLOSED events, either in a
 * plain list that start() iterates per send, or in a single Publisher when multi-send is chosen.
 * Because a Publisher can only be created once the server thread is running, transports that
 * connect earlier are parked in pendingTransports under publisherLock and moved into the publisher
 * when it is created. Options must be set before start(), which then loops forever.
 */
package cern.cmw.rda3.demo.transport;

import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.transport.Message;
import cern.cmw.rda3.transport.Publisher;
import cern.cmw.rda3.transport.Server;
import cern.cmw.rda3.transport.ServerEventType;
import cern.cmw.rda3.transport.ServerListener;
import cern.cmw.rda3.transport.ServerProperties;
import cern.cmw.rda3.transport.ServerTransport;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationServer implements ServerListener {

    /**
     * Chooses between one publisher send and a send per transport; read both in start() and in the
     * event callback, so it must not change after start().
     */
    boolean useMultiSend;
    /**
     * Milliseconds slept before each notification is built and sent.
     */
    long updateInterval = 1000;
    /**
     * Optional extra frame appended to each notification; null means no fifth frame.
     */
    byte[] payload;

    /**
     * Used only when multi-send is off; CopyOnWriteArrayList lets the send loop iterate a snapshot
     * while event callbacks add and remove entries.
     */
    private Collection<ServerTransport> transports;
    /**
     * Volatile so the retry loop in start() sees the assignment made inside the lock.
     */
    private volatile Publisher publisher;
    /**
     * Guards publisher and pendingTransports together, and also keeps a publisher send from
     * overlapping a transport add or remove.
     */
    private final Object publisherLock = new Object();
    /**
     * Holds transports connected before the publisher exists; only accessed under publisherLock.
     */
    private final Collection<ServerTransport> pendingTransports = new ArrayList<ServerTransport>();

    public void start() throws Exception {
        ConfigurationBuilder configBuilder = ConfigurationBuilder.newInstance();
        Configuration config = configBuilder.build();
        Server server = Server.newInstance(this, new ServerProperties(config));

        // The server runs on its own thread; the rest of start() runs on the caller's thread.
        new Thread(server).start();

        // Only the field for the chosen mode is created; the other stays null and must never be
        // touched. The server refuses publishers until its thread has marked it started.
        if (this.useMultiSend) {
            while (this.publisher == null) {
                try {
                    // Throws TransportException until the server thread has started, so the loop
                    // retries every 10 ms.
                    Publisher created = server.createPublisher();
                    synchronized (this.publisherLock) {
                        // Draining the queue and publishing the field in one locked block means
                        // each connect event either queues its transport or adds it to the
                        // publisher, and none is lost in between.
                        for (ServerTransport pending : this.pendingTransports) {
                            created.addTransport(pending.getId());
                        }
                        this.pendingTransports.clear();
                        this.publisher = created;
                    }
                }
                catch (TransportException notStartedYet) {
                    Thread.sleep(10);
                }
            }
        }
        else {
            this.transports = new CopyOnWriteArrayList<ServerTransport>();
        }

        // Built once from the server address and sent unchanged in every notification.
        String from = "from=" + server.getServerAddress();
        long id = 0;
        boolean running = true;
        while (running) {
            Thread.sleep(this.updateInterval);
            long now = System.currentTimeMillis();
            // Frames are type, sender, "ts=<millis>", "id=<n>" and the optional payload; the id
            // starts at 0 and grows by one per message, which clients use to detect gaps.
            Message msg = new Message(5);
            msg.append("type=NOTIFICATION".getBytes());
            msg.append(from.getBytes());
            msg.append(("ts=" + now).getBytes());
            msg.append(("id=" + (id++)).getBytes());
            if (this.payload != null) {
                msg.append(this.payload);
            }

            if (this.useMultiSend) {
                synchronized (this.publisherLock) {
                    // One send reaches every transport registered with the publisher.
                    this.publisher.send(msg);
                }
            }
            else {
                // Each transport is sent the same Message instance in turn.
                for (ServerTransport transport : this.transports) {
                    transport.send(msg);
                }

            }
        }
    }

    void setPayloadSize(int size) {
        // Size 0 removes the payload frame; size 3 gives a three-byte array with every byte 0xFF.
        // A negative size throws NegativeArraySizeException.
        if (size == 0) {
            this.payload = null;
        }
        else {
            this.payload = new byte[size];
            for (int i = 0; i < size; i++) {
                this.payload[i] = (byte) 0xFF;
            }
        }
    }

    @Override
    public void onRequestReceived(ServerTransport serverTransport, Message message) {
        System.out.println("onRequestReceived from '" + serverTransport + "', content:\n" + message);
    }

    @Override
    public void onReplyError(ServerTransport serverTransport, Message message, String errorMessage) {
        System.out.println("onReplyError from '" + serverTransport + "' (" + errorMessage + "), content:\n" + message
                + ")");
    }

    @Override
    public void onTransportEvent(ServerTransport serverTransport, ServerEventType eventType, String message) {
        System.out.println("eventReceived from '" + serverTransport.toString() + "' : " + eventType + " (" + message
                + ")");
        if (eventType == ServerEventType.SERVER_CONNECTED) {
            System.out.println("adding transport for '" + serverTransport.toString() + "'");

            // In multi-send mode the transport is queued if the publisher does not exist yet,
            // otherwise registered by id.
            if (this.useMultiSend) {
                synchronized (this.publisherLock) {
                    if (this.publisher == null) {
                        this.pendingTransports.add(serverTransport);
                    }
                    else {
                        this.publisher.addTransport(serverTransport.getId());
                    }
                }
            }
            else {
                this.transports.add(serverTransport);
            }

        }
        else if (eventType == ServerEventType.SERVER_CLOSED) {
            System.out.println("removing subscription for '" + serverTransport.toString() + "'");

            // Removal mirrors the add: from the pending queue before the publisher exists, from
            // the publisher by id afterwards.
            if (this.useMultiSend) {
                synchronized (this.publisherLock) {
                    if (this.publisher == null) {
                        this.pendingTransports.remove(serverTransport);
                    }
                    else {
                        this.publisher.removeTransport(serverTransport.getId());
                    }
                }
            }
            else {
                this.transports.remove(serverTransport);
            }
        }
    }

    /**
     * command line arguments: 
     * -multiSend use multi send instead of individual send 
     * -interval VALUE_MS update interval 
     * -port PORT_NMBER port to open for the server 
     * -msgSize SIZE_IN_BYTES additional payload size
     */
    public static void main(String[] args) throws Exception {
        NotificationServer server = new NotificationServer();

        // Flags taking a value read the next argument, so that value must be present; unknown
        // arguments are ignored.
        for (int i = 0; i < args.length; i++) {
            if ("-multiSend".equals(args[i])) {
                server.useMultiSend = true;
            }
            else if ("-interval".equals(args[i])) {
                i++;
                server.updateInterval = Long.parseLong(args[i]);
            }
            else if ("-port".equals(args[i])) {
                i++;
                // Stored as a system property before start() builds its configuration.
                System.setProperty("cmw.rda3.transport.server.port", args[i]);
            }
            else if ("-msgSize".equals(args[i])) {
                i++;
                server.setPayloadSize(Integer.parseInt(args[i]));
            }
            else if ("-help".equals(args[i])) {
                System.out
                        .println("usage: NotificationServer [-inteval VALUE_MS] [-port PORT_NMBER] [-msgSize SIZE_IN_BYTES] [-autoClose] [-multiSend]");
                return;
            }
        }

        server.start();
    }
}
