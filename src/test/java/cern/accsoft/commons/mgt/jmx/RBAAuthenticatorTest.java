/*
 * Checks that the JMX agent started by JmxPublisher admits a client only with a password the local
 * sign-in server accepts, and that those credentials travel over TLS. A one-time setup has the
 * JDK's keytool write an RSA key pair into a temporary PKCS12 store. It then points the JVM-wide
 * key and trust store properties at that store, so the agent serves the certificate and the client
 * in the same JVM trusts it. The test starts the sign-in server, connects once with the right
 * password and once with a wrong one, and stops the server in a finally block.
 */
package cern.accsoft.commons.mgt.jmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.security.rba.login.SignInOnLoopback;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JMX agent of JmxPublisher lets in the users the RBA sign-in accepts, with their roles as access rights, over
 * TLS.
 */
class RBAAuthenticatorTest {

    @TempDir
    static Path dir;

    /** The agent's key pair, made with keytool: this JVM serves it and trusts it. */
    @BeforeAll
    static void makeTheAgentsKeyPair() throws Exception {
        // The store lives in the JUnit temporary directory, which is created once for the class
        // because the field is static.
        String store = dir.resolve("jmx.p12").toString();
        // keytool's exit code must be 0, so a failed key generation stops setup before any test
        // runs; inheritIO sends keytool's output to the test log.
        assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keyalg", "RSA", "-alias", "jmx", "-dname", "CN=localhost", "-storetype", "PKCS12",
                "-keystore", store, "-storepass", "changeit").inheritIO().start().waitFor());
        // These properties apply to the whole JVM and are read when the default SSL context is
        // first built, so they must be set before anything uses TLS; one store serves as both key
        // store and trust store, which makes the self-signed certificate trusted here.
        System.setProperty("javax.net.ssl.keyStore", store);
        System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStore", store);
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    @Test
    void jmxClientGetsInWithTheSignInsUserAndPasswordOnly() throws Exception {
        // The string holds the user and password the client presents below.
        HttpServer signIn = SignInOnLoopback.start("operator secret JMX-MONITORING");
        try {
            // The service URL is read back from the agent itself, so the test never needs to know
            // its port.
            JMXServiceURL url = new JmxPublisher(JmxPublisher.ANY_RMI_PORT, JmxPublisher.DEFAULT_ACCESS_RULES)
                    .getJmxServer().getJmxServerUrl();

            try (JMXConnector client = JMXConnectorFactory.connect(url,
                    Map.of(JMXConnector.CREDENTIALS, new String[] { "operator", "secret" }))) {
                // A count above zero proves the login reached the MBean server.
                assertTrue(client.getMBeanServerConnection().getMBeanCount() > 0);
            }
            // the credentials went over TLS: the client holds a session with the agent
            assertTrue(SSLContext.getDefault().getClientSessionContext().getIds().hasMoreElements());
            // Only the password differs from the accepted connection, so the SecurityException
            // comes from the authentication check.
            assertThrows(SecurityException.class, () -> JMXConnectorFactory.connect(url,
                    Map.of(JMXConnector.CREDENTIALS, new String[] { "operator", "guess" })));
        } finally {
            // A delay of 0 stops the server at once instead of waiting for open exchanges.
            signIn.stop(0);
        }
    }
}
