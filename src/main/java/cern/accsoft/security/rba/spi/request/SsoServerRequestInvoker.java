/*
 * Posts an encoded RBA request to one of the configured RBAC servers, tried in random order, and
 * returns the raw response bytes. invokeRequest shuffles a copy of the server list, appends the
 * servlet suffix and calls invokeRequestImpl. That method builds the connection, writes the
 * encoded body and copies the reply into memory. A non-200 reply is read from the error stream as
 * a JSON FaultResponse and normally ends the call with ServerRequestException, while connection
 * failures move on to the next server. The builder variant of invokeRequest always throws
 * UnsupportedOperationException. The SSL setup is static and shared across instances.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.FileCopyUtils;
import cern.accsoft.security.rba.keys.RBAKeyStore;
import cern.accsoft.security.rba.keys.UniversalHostnameVerifier;
import cern.accsoft.security.rba.request.AbstractRequest;
import cern.accsoft.security.rba.request.ServerRequestException;
import cern.accsoft.security.rba.request.ServerRequestInvoker;
import cern.accsoft.security.rba.response.AbstractResponse;
import cern.accsoft.security.rba.response.FaultResponse;
import cern.accsoft.security.rba.response.ResponseBuilder;
import cern.accsoft.security.rba.serialization.encode.RequestEncoder;
import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.serialization.encode.RequestEncoderImpl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the RBA request to the remote server and returns it's response.
 */
public class SsoServerRequestInvoker implements ServerRequestInvoker {
    private static final Logger LOGGER = LoggerFactory.getLogger(SsoServerRequestInvoker.class);

    /**
     * Built lazily by getSocketFactory and shared by every instance of this class; it is a
     * separate field from the factory cached by ServerRequestInvokerImpl.
     */
    private static SSLSocketFactory sslFactory;
    private static Collection<TrustManager> trustMan;

    private static RequestEncoder encoder = new RequestEncoderImpl();

    private final int readTimeout;
    /**
     * Copied at construction; each call shuffles its own copy, so this list keeps its configured
     * order.
     */
    private final List<String> remoteServers;

    public SsoServerRequestInvoker() {
        this(60000);
    }

    public SsoServerRequestInvoker(int timeout) {
        this.readTimeout = timeout;
        remoteServers = new ArrayList<>(Configuration.getInstance().getRemoteServers());
    }

    @Override
    public byte[] invokeRequest(AbstractRequest request) throws ServerRequestException {
        Assert.notNull(request, "Server request parameters cannot be null.");

        List<String> remoteServersList = new ArrayList<>(remoteServers);
        // A fresh shuffle on each call spreads requests across the servers.
        Collections.shuffle(remoteServersList);
        Iterator<String> serversIterator = remoteServersList.iterator();

        while (serversIterator.hasNext()) {
            String serverAddr = serversIterator.next();

            if (request.getServletSuffix() != null) {
                serverAddr += request.getServletSuffix();
            }

            try {
                return invokeRequestImpl(serverAddr, request);
            } catch (ServerRequestException ex) {
                throw ex;
            } catch (Exception ex) {
                // Ordinary failures, such as connection errors or timeouts, move on to the next
                // server; only the last one is wrapped and thrown.
                if (!serversIterator.hasNext()) {
                    LOGGER.error("Failed to send request to any of specified RBAC servers: {}",
                            remoteServersList.toString());
                    throw new ServerRequestException(ex);
                }
            }
        }

        // Reached only when the server list is empty, since every iteration either returns or, on
        // the last server, throws.
        throw new ServerRequestException(
                "RBAC remote servers are not properly defined: " + remoteServersList.toString(), null);
    }

    @Override
    public <Response extends AbstractResponse> Response invokeRequest(AbstractRequest request, ResponseBuilder<Response> builder) throws ServerRequestException {
        // Only the byte-returning variant works here, so callers must decode the bytes themselves.
        throw new UnsupportedOperationException("Operation is no longer supported");
    }

    /**
     * Returns the response body for HTTP 200. Any other status is read as a FaultResponse and
     * turned into a ServerRequestException.
     */
    private byte[] invokeRequestImpl(String serverAddr, AbstractRequest request) throws Exception {
        LOGGER.debug("Trying to send request to the RBAC server '{}' ...", serverAddr);

        HttpURLConnection con = createHttpConnection(serverAddr);
        encodeParameters(con, request);
        // getOutputStream in encodeParameters has already opened the connection, so this connect
        // call has nothing left to do.
        con.connect();

        LOGGER.info("Connected to remote RBAC server '{}'", serverAddr);

        int resCode = con.getResponseCode();

        if (resCode == HttpURLConnection.HTTP_OK) {
            LOGGER.debug("Request sent successfully to the RBAC server '{}'", serverAddr);
            // The full body is copied into a byte array and returned without any decoding.
            return FileCopyUtils.copyToByteArray(con.getInputStream());
        }

        // For a non-200 status the body is taken from the error stream, not the input stream.
        byte[] responseBytes = FileCopyUtils.copyToByteArray(con.getErrorStream());
        try {
            // A body that maps to FaultResponse yields its message as the exception text.
            FaultResponse response = new ObjectMapper().readValue(responseBytes, FaultResponse.class);
            LOGGER.warn("Request to the RBAC server '{}' failed with code {} : {}\n stacktrace:{}", serverAddr, response.getMessage(), response.getStacktrace());
            throw new ServerRequestException(response.getMessage(), null);
        } catch (JsonParseException ex) {
            LOGGER.warn("Parsing JSON failed: {}", ex.getMessage(), ex);
            throw new ServerRequestException("Expected JSON response but received: " + new String(responseBytes, StandardCharsets.UTF_8), ex);
        }
    }

    /**
     * Fixed 10-second connect timeout plus this instance's read timeout; setDoOutput lets
     * encodeParameters obtain the output stream for the POST body.
     */
    private HttpURLConnection createHttpConnection(String serverAddr) throws Exception {
        URL url = new URL(serverAddr);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(10000); // Set connection timeout
        con.setReadTimeout(readTimeout); // Set read timeout
        con.setRequestMethod("POST"); // Send POST request

        con.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        con.setUseCaches(false);

        // Only HTTPS connections get the shared socket factory and the hostname verifier; plain
        // HTTP addresses skip certificate handling.
        if (con instanceof HttpsURLConnection) {
            sslFactory = getSocketFactory();
            HttpsURLConnection sslCon = (HttpsURLConnection) con;
            sslCon.setSSLSocketFactory(sslFactory);
            sslCon.setHostnameVerifier(UniversalHostnameVerifier.getInstance());
        }

        con.setDoOutput(true);
        return con;
    }

    private void encodeParameters(HttpURLConnection con, AbstractRequest request) throws IOException {
        // Autoflush is off, so the explicit flush and the close in finally push the encoded body
        // out and finish the request.
        PrintWriter out = new PrintWriter(con.getOutputStream(), false);

        try {
            out.print(encoder.encodeRequest(request));
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Synchronized on the class so that simultaneous first HTTPS calls build the factory only
     * once; after that the cached factory is returned.
     */
    private static synchronized SSLSocketFactory getSocketFactory() throws Exception {
        if (sslFactory != null) {
            return sslFactory;
        }

        try {
            if (trustMan == null) {
                TrustManagerFactory tmFac = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmFac.init(RBAKeyStore.getPublicKeyStore());
                trustMan = Arrays.asList(tmFac.getTrustManagers());
            }
        } catch (Exception ex) {
            throw new Exception("Can't load trust store: " + ex.getMessage(), ex);
        }

        try {
            SSLContext ctx = SSLContext.getInstance("SSL");
            // No key managers means no client certificate is offered; server certificates are
            // checked against the trust managers from the RBA public key store.
            ctx.init(new KeyManager[0], trustMan.toArray(new TrustManager[trustMan.size()]), null);
            sslFactory = ctx.getSocketFactory();
            return sslFactory;
        } catch (Exception ex) {
            throw new Exception("Can't initialize SSL protocol: " + ex.getMessage(), ex);
        }
    }
}
