/*
 * Checks that the directory's registration and request handlers accept the exact registration and
 * request classes but reject a subclass that adds a HashMap field. One directory is opened for all
 * tests over a database file in a temporary folder. exchange starts a handler on one end of a
 * loopback socket pair, checks its greeting, sends one object and reads the answer. A rejected
 * object gets no answer.
 */
package cern.accsoft.commons.jmxdirectory.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cern.accsoft.commons.jmxdirectory.client.JmxDirectoryException;

/** The directory's handlers read what the jmxdirectory clients send, and no other classes inside it. */
class JmxDirectoryHandlersTest {

    @TempDir
    static Path dir;

    private static JmxDirectory directory;

    @BeforeAll
    static void openDirectory() {
        // Set before the directory is constructed, so the database file path points into the
        // test's temporary folder.
        System.setProperty("JmxDirectoryDatabaseFile", dir.resolve("registrations.db").toString());
        directory = new JmxDirectory();
    }

    private static final String JMX_URL = "service:jmx:rmi:///jndi/rmi://cs-ccr-a:9999/jmxrmi";

    /** A registration that keeps its information elements in a map as well. */
    static class RegistrationWithMap extends JmxDirectoryRegistration {
        private static final long serialVersionUID = 1L;
        /**
         * This field puts HashMap into the serialized form, a class beyond those the handler is
         * meant to read.
         */
        private final HashMap<String, String> infos = new HashMap<>(Map.of("owner", "ops"));

        RegistrationWithMap(String appName) {
            super("id-" + appName, JMX_URL, appName, "", "456", "cs-ccr-a", "127.0.0.1", "0", "java " + appName,
                    Map.of());
        }
    }

    /** A request that keeps the requester's tags in a map. */
    static class RequestWithMap extends JmxDirectoryRequest {
        private static final long serialVersionUID = 1L;
        private final HashMap<String, String> tags = new HashMap<>(Map.of("owner", "ops"));

        RequestWithMap() throws JmxDirectoryException {
            super("cs-ccr-a", "*", 0);
        }
    }

    /** Sends one object to a handler over loopback: the handler's answer, or null when it gives none. */
    private static Object exchange(Function<Socket, Thread> handler, Object sent) throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            // The handler thread starts on the accepted socket before the client reads the
            // greeting that the handler sends first.
            handler.apply(server.accept()).start();
            // The three-second read timeout turns a silent handler into an IOException on the
            // answer read, which returns null instead of blocking.
            client.setSoTimeout(3000);
            ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
            // Flushing sends the stream header at once. ObjectInputStream's constructor blocks
            // until it reads the peer's header, so without the flush the handler could not build
            // its input stream.
            out.flush();
            ObjectInputStream in = new ObjectInputStream(client.getInputStream());
            assertEquals(JmxDirectoryProtocol.serverFirstReply, in.readObject());
            out.writeObject(sent);
            out.flush();
            try {
                return in.readObject();
            } catch (IOException e) {
                // This covers both a read timeout and a connection the handler closed after
                // rejecting the object.
                return null;
            }
        }
    }

    @Test
    void registrationHandlerTakesTheClientsRegistrationButNoOtherClassesInIt() throws Exception {
        Function<Socket, Thread> handler = socket -> new JmxDirectoryRegistrationHandler(socket, directory,
                new JmxDirectoryRegistrationListener(null, directory));

        assertEquals("ok", exchange(handler, new JmxDirectoryRegistration("id-orbit-feedback", JMX_URL,
                "orbit-feedback", "", "123", "cs-ccr-a", "127.0.0.1", "0", "java orbit-feedback",
                Map.of("owner", "ops"))));
        assertNull(exchange(handler, new RegistrationWithMap("tune-viewer")));
        // The rejected registration does not reach the directory.
        assertNull(directory.getRegistrations(new JmxDirectoryRequest("cs-ccr-a", "tune-viewer", 0)));
    }

    @Test
    void requestHandlerTakesTheClientsRequestButNoOtherClassesInIt() throws Exception {
        Function<Socket, Thread> handler = socket -> new JmxDirectoryRequestHandler(socket, directory,
                new JmxDirectoryRequestListener(null, directory));

        assertTrue(((String) exchange(handler, new JmxDirectoryRequest("cs-ccr-a", "*", 0)))
                .startsWith(JmxDirectoryProtocol.serverCountHeader));
        assertNull(exchange(handler, new RequestWithMap()));
    }
}
