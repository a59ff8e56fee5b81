/*
 * Starts the notification demo server on a free port in a background thread and connects two
 * transport clients to it. Each client parses a numeric id out of every reply and queues it. The
 * test then requires each client to see three consecutive ids, which shows that every client gets
 * every notification in multi-send mode.
 */
package cern.cmw.rda3.demo.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import cern.cmw.rda3.transport.Address;
import cern.cmw.rda3.transport.Client;
import cern.cmw.rda3.transport.ClientEventType;
import cern.cmw.rda3.transport.ClientListener;
import cern.cmw.rda3.transport.ClientProperties;
import cern.cmw.rda3.transport.Message;
import cern.cmw.util.config.ConfigurationBuilder;

/**
 * The notification demo in multi-send mode: one publisher sends each numbered notification to every connected
 * client.
 */
class NotificationServerTest {

    private static BlockingQueue<Long> connect(int port) throws Exception {
        BlockingQueue<Long> ids = new LinkedBlockingQueue<>();
        // Each call makes its own Client with a default configuration, so the two connections
        // share nothing.
        Client client = Client.newInstance(new ClientProperties(ConfigurationBuilder.newInstance().build()));
        client.createClientTransport(new Address("tcp", "127.0.0.1", port), new ClientListener() {
            @Override
            public void onReplyReceived(Message message) {
                // Takes the fourth frame of the message, drops its first three characters and
                // parses the rest as the id.
                ids.add(Long.parseLong(new String(message.get(3)).substring(3)));
            }

            @Override
            public void onRequestError(Message message, String errorMessage) {
            }

            @Override
            public void onTransportEvent(ClientEventType eventType, String message) {
            }
        }).connect();
        return ids;
    }

    @Test
    void multiSendDeliversConsecutiveIdsToEveryClient() throws Exception {
        int port;
        // Binding port 0 and closing at once yields a port that was free a moment ago; the server
        // reads it from the system property below.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("cmw.rda3.transport.server.port", Integer.toString(port));
        NotificationServer server = new NotificationServer();
        // Multi-send and an update interval of 50 are set on the fields before start is called.
        server.useMultiSend = true;
        server.updateInterval = 50;
        Thread sender = new Thread(() -> {
            try {
                server.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // As a daemon thread it does not keep the JVM alive if start never returns.
        sender.setDaemon(true);
        sender.start();
        // Clients come after the publisher, as a client started by hand does.
        Thread.sleep(500);

        // Both clients connect before either queue is read, so the second keeps receiving while
        // the first is checked.
        for (BlockingQueue<Long> ids : new BlockingQueue[] { connect(port), connect(port) }) {
            // The first id depends on when the client joined, so only the two that follow are
            // checked: with a first id of 17 the next must be 18 and then 19.
            Long first = ids.poll(10, TimeUnit.SECONDS);
            assertNotNull(first);
            for (long next = first + 1; next < first + 3; next++) {
                assertEquals(next, ids.poll(10, TimeUnit.SECONDS));
            }
        }
    }
}
