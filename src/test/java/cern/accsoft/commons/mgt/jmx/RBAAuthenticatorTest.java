package cern.accsoft.commons.mgt.jmx;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.security.rba.login.SignInOnLoopback;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.Test;

/** The JMX agent of JmxPublisher lets in the users the RBA sign-in accepts, with their roles as access rights. */
class RBAAuthenticatorTest {

    @Test
    void jmxClientGetsInWithTheSignInsUserAndPasswordOnly() throws Exception {
        // The loopback sign-in server is stopped in finally, so it does not outlive a failing
        // assertion.
        HttpServer signIn = SignInOnLoopback.start("operator secret JMX-MONITORING");
        try {
            JMXServiceURL url = new JmxPublisher(JmxPublisher.ANY_RMI_PORT, JmxPublisher.DEFAULT_ACCESS_RULES)
                    .getJmxServer().getJmxServerUrl();

            // Credentials are passed as a two-element array of user and password;
            // try-with-resources closes the connection.
            try (JMXConnector client = JMXConnectorFactory.connect(url,
                    Map.of(JMXConnector.CREDENTIALS, new String[] { "operator", "secret" }))) {
                assertTrue(client.getMBeanServerConnection().getMBeanCount() > 0);
            }
            // A wrong password must already fail at connect time, with SecurityException.
            assertThrows(SecurityException.class, () -> JMXConnectorFactory.connect(url,
                    Map.of(JMXConnector.CREDENTIALS, new String[] { "operator", "guess" })));
        } finally {
            signIn.stop(0);
        }
    }
}
