/*
 * Starts an HTTPS server on the loopback address with a key pair from a test JKS resource. It
 * connects to that server by the name localhost from a client that trusts only the matching
 * certificate and uses UniversalHostnameVerifier. The certificate is trusted but names another
 * host, so the request must fail with an IOException. The server is stopped in a finally block.
 */
package cern.accsoft.security.rba.keys;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;

/** The RBA servers' HTTPS connections, set up as the request invokers do, against a server on the loopback. */
class UniversalHostnameVerifierTest {

    /**
     * Opens both JKS resources and also unlocks the private key.
     */
    private static final char[] PASSWORD = "itrusttest".toCharArray();

    @Test
    void aTrustedCertificateThatNamesAnotherHostIsRefused() throws Exception {
        // The sign-in stand-in's key pair, whose certificate names "RBA sign-in stand-in", not localhost.
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(load("rba-test-priv.key"), PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // The null trust managers and null random source take the provider's defaults.
        serverContext.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // URL is built.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", exchange -> {
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust store holds only the public certificate, so this client trusts that
            // certificate and none of the JDK's defaults.
            trust.init(load("rba-test-pub.key"));
            SSLContext clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection con = (HttpsURLConnection) new URL(
                    "https://localhost:" + server.getAddress().getPort() + "/rba/").openConnection();
            // Set on this connection only, so the JVM's default socket factory and hostname
            // verifier stay unchanged.
            con.setSSLSocketFactory(clientContext.getSocketFactory());
            con.setHostnameVerifier(UniversalHostnameVerifier.getInstance());

            // getResponseCode triggers the connect and handshake, where the host name check fails.
            assertThrows(IOException.class, con::getResponseCode);
        } finally {
            server.stop(0);
        }
    }

    /**
     * The resource is resolved relative to this class's package, and try-with-resources closes the
     * stream.
     */
    private static KeyStore load(String name) throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = UniversalHostnameVerifierTest.class.getResourceAsStream(name)) {
            store.load(in, PASSWORD);
        }
        return store;
    }
}
