/*
 * Connectivity test client that sends a PING message to a server every second and prints whatever
 * comes back. It connects, waits half a second, then sends messages with type, sender, target and
 * send-time frames until its thread is interrupted, and finally closes the transport. Replies and
 * transport events arrive through the ClientListener callbacks, which only print them.
 */
package cern.cmw.rda3.demo.transport;

import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.transport.Address;
import cern.cmw.rda3.transport.Client;
import cern.cmw.rda3.transport.ClientEventType;
import cern.cmw.rda3.transport.ClientListener;
import cern.cmw.rda3.transport.ClientProperties;
import cern.cmw.rda3.transport.ClientTransport;
import cern.cmw.rda3.transport.Message;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationBuilder;

public class PingPongClient implements ClientListener {

    private final Address serverAddress;

    private PingPongClient(String host, int port) {
        // Always uses the "tcp" protocol with the given host and port.
        this.serverAddress = new Address("tcp", host, port);

    }

    private void start() throws TransportException {
        ConfigurationBuilder configBuilder = ConfigurationBuilder.newInstance();
        Configuration config = configBuilder.build();
        Client client = Client.newInstance(new ClientProperties(config));
        ClientTransport clientTransport = client.createClientTransport(this.serverAddress, this);
        clientTransport.connect();

        System.out.println("giving some time to establish connection");
        try {
            // An interrupt during this wait returns without sending anything or closing the
            // transport.
            Thread.sleep(500);
        }
        catch (InterruptedException e) {
            System.out.println("thread interrupted");
            return;
        }

        // Sender and target strings are computed once, after the connection wait, and reused in
        // every message.
        String from = "from=" + clientTransport.getConnectionInfo().toString();
        String to = "to=" + clientTransport.getServerAddress().toString();

        boolean running = true;
        while (running) {
            long now = System.currentTimeMillis();
            // Four frames are appended: "type=PING", sender, target and "ts=<millis>" taken when
            // the message is built.
            Message msg = new Message(4);
            msg.append("type=PING".getBytes());
            msg.append(from.getBytes());
            msg.append(to.getBytes());
            msg.append(("ts=" + now).getBytes());
            System.out.println("sending a message, content:\n" + msg);
            clientTransport.send(msg);

            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException ex) {
                System.out.println("thread interrupted");
                // An interrupt during the pause ends the loop, which leads to the transport being
                // closed below.
                running = false;
            }
        }

        clientTransport.close();
    }

    @Override
    public void onReplyReceived(Message message) {
        // Printing the receive time alongside a reply lets it be compared with a "ts=" frame to
        // read the round trip.
        System.out.println("received a message (now=" + System.currentTimeMillis() + "), content:\n" + message);
    }

    @Override
    public void onRequestError(Message message, String errorMessage) {
        System.out.println("onRequestError: " + errorMessage + ", content:\n" + message);
    }

    @Override
    public void onTransportEvent(ClientEventType eventType, String message) {
        System.out.println("onTransportEvent: " + eventType + " (" + message + ")");
    }

    public static void main(String[] args) throws Exception {
        // Exactly two arguments, host and port, are accepted; the port must parse as an int.
        if (args.length != 2) {
            System.out.println("usage: PingPongClient host port");
            return;
        }

        PingPongClient client = new PingPongClient(args[0], Integer.parseInt(args[1]));
        client.start();
    }

}
