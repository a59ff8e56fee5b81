package cern.cmw.rda3.demo.transport;

import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.transport.Message;
import cern.cmw.rda3.transport.Server;
import cern.cmw.rda3.transport.ServerEventType;
import cern.cmw.rda3.transport.ServerListener;
import cern.cmw.rda3.transport.ServerProperties;
import cern.cmw.rda3.transport.ServerTransport;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationBuilder;

import lombok.val;

/**
 * Ping/Pong server 'part'
 */
public class PingPongServer implements ServerListener {

    // "from" field of the replies, holds the server address
    private String from;

    /**
     * initializes and runs the server
     *
     * @throws TransportException if server can not be created
     */
    private void run() throws TransportException {
        val configBuilder = ConfigurationBuilder.newInstance();
        val config = configBuilder.build();

        val server = Server.newInstance(this, new ServerProperties(config));

        // Must be set before run(), because run() blocks and requests can arrive as soon as the
        // server is serving; replies read this field.
        from = "from=" + server.getServerAddress();

        // Blocks the calling thread while the server serves requests; nothing after this call runs
        // until it returns.
        server.run();
    }

    /**
     * Implementation of the ServerListener interface: answers a PING message with a PONG message.
     */
    @Override
    public void onRequestReceived(final ServerTransport serverTransport, final Message message) {
        System.out.println("onRequestReceived from '" + serverTransport + "', content:\n" + message);

        // Only the first frame is inspected; a message whose first frame is not exactly
        // "type=PING" gets no reply and no error.
        val type = new String(message.get(0));

        if ("type=PING".equals(type)) {
            // got ping, sending PONG in reply
            long now = System.currentTimeMillis();
            val to = "to=" + serverTransport.toString();
            // create a reply message
            val reply = new Message(4);
            reply.append("type=PONG".getBytes());
            reply.append(from.getBytes());
            reply.append(to.getBytes());
            reply.append(("ts=" + now).getBytes());

            System.out.println("sending a message, content:\n" + reply);
            // A failed send is only logged, so the requester never gets a PONG and no exception
            // leaves the listener callback.
            try {
                // send the message
                serverTransport.send(reply);
            } catch (TransportException e) {
                System.out.println("failed to send reply: " + e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReplyError(final ServerTransport serverTransport, final Message message, final String errorMessage) {
        System.out.println("onReplyError from " + serverTransport + " : " + errorMessage + ", content:\n" + message);
    }

    @Override
    public void onTransportEvent(ServerTransport serverTransport, ServerEventType eventType, String message) {
        System.out.println("eventReceived from " + serverTransport.toString() + " : " + eventType + " (" + message + ")");
    }

    /**
     * starts the server
     *
     * @param args arguments
     * @throws TransportException if server cannot be started
     */
    public static void main(String[] args) throws TransportException {
        val server = new PingPongServer();

        // A "-port" with no value after it makes args[++i] run past the array and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < args.length; i++) {
            if ("-port".equals(args[i])) {
                // The port is passed only as a system property, so it must be set before run()
                // builds the configuration.
                System.setProperty("cmw.rda3.transport.server.port", args[++i]);
            } else if ("-help".equals(args[i])) {
                System.out.println("usage: NotificationServer [-port PORT_NMBER] [-autoClose]");
                return;
            }
        }
        server.run();
    }
}
