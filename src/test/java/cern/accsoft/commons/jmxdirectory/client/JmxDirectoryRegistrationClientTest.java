/*
 * Checks that creating and shutting down a registration client does not hang when the directory
 * server accepts a connection but never answers. Reflection points the configuration singleton's
 * private host and port fields at a silent loopback socket.
 */
package cern.accsoft.commons.jmxdirectory.client;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;

import cern.accsoft.commons.jmxdirectory.configuration.JmxDirectoryConfiguration;

class JmxDirectoryRegistrationClientTest {

    @Test
    void registrationGivesUpWhenTheDirectoryServerNeverAnswers() throws Exception {
        System.setProperty("app.id", "orbit-feedback");
        // Accepts connections (in its backlog) but never reads or writes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            set("serverhost", silent.getInetAddress().getHostAddress());
            set("PORT_NUMBER_FOR_REGISTRATIONS", silent.getLocalPort());
            // assertTimeoutPreemptively runs the code in another thread and aborts it after ten
            // seconds, so a hang fails the test instead of stalling it.
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new JmxDirectoryRegistrationClient("orbit",
                    "service:jmx:rmi:///jndi/rmi://cs-ccr-a:9999/jmxrmi", Map.of()).shutdown());
        }
    }

    private static void set(String name, Object value) throws Exception {
        Field field = JmxDirectoryConfiguration.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(JmxDirectoryConfiguration.getInstance(), value);
    }
}
