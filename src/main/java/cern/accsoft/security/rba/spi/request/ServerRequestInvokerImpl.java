/*
 * Posts an encoded RBA request over HTTP or HTTPS to one of the configured RBAC servers and
 * returns either the raw response body or a response object built through a ResponseBuilder. Each
 * invokeRequest variant shuffles a copy of the server list, appends the request's servlet suffix
 * and calls invokeRequestImpl. That method opens the connection with createHttpConnection, writes
 * the body with encodeParameters and reads the reply with getServerResponse. Connection-level
 * failures move on to the next server, while a ServerRequestException ends the call at once. The
 * SSL socket factory and trust managers are static, so all instances share them, and they are
 * built once from the RBA public key store.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.keys.RBAKeyStore;
import cern.accsoft.security.rba.keys.UniversalHostnameVerifier;
import cern.accsoft.security.rba.request.AbstractRequest;
import cern.accsoft.security.rba.request.ServerErrorCode;
import cern.accsoft.security.rba.request.ServerRequestException;
import cern.accsoft.security.rba.request.ServerRequestInvoker;
import cern.accsoft.security.rba.response.AbstractResponse;
import cern.accsoft.security.rba.response.ResponseBuilder;
import cern.accsoft.security.rba.response.ResponseParameterType;
import cern.accsoft.security.rba.serialization.decode.ResponseDecoder;
import cern.accsoft.security.rba.serialization.encode.RequestEncoder;
import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.serialization.decode.ResponseDecoderImpl;
import cern.accsoft.security.rba.spi.serialization.encode.RequestEncoderImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Sends the RBA request to the remote server and returns it's response;
 * </p>
 */
public class ServerRequestInvokerImpl implements ServerRequestInvoker {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerRequestInvokerImpl.class);

    /**
     * Built lazily by getSocketFactory under the class lock, then reused by every instance and
     * thread.
     */
    private static SSLSocketFactory sslFactory;
    /**
     * Loaded once from the public key store and kept even if building the SSL context later fails,
     * so a retry only repeats the context step.
     */
    private static Collection<TrustManager> trustMan;

    private static RequestEncoder encoder = new RequestEncoderImpl();
    private static ResponseDecoder decoder = new ResponseDecoderImpl();

    /**
     * Read timeout in milliseconds applied to each connection; the no-argument constructor uses
     * 60000, one minute.
     */
    private final int readTimeout;
    /**
     * Copied at construction; each call shuffles its own copy, so this list keeps its configured
     * order.
     */
    private final List<String> remoteServers;

    public ServerRequestInvokerImpl() {
        this(60000);
    }

    public ServerRequestInvokerImpl(int timeout) {
        this.readTimeout = timeout;
        remoteServers = new ArrayList<>(Configuration.getInstance().getRemoteServers());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] invokeRequest(AbstractRequest request) throws ServerRequestException {
        Assert.notNull(request, "Server request parameters cannot be null.");

        // Shuffling a fresh copy spreads calls across servers: with servers A, B and C, one call
        // may try B, A, C and the next C, B, A.
        List<String> remoteServersList = new ArrayList<>(remoteServers);
        Collections.shuffle(remoteServersList);
        Iterator<String> serversIterator = remoteServersList.iterator();

        while (serversIterator.hasNext()) {
            String serverAddr = serversIterator.next();

            // Plain string concatenation, so the base address and the suffix must already join
            // correctly; no separator is added.
            if (request.getServletSuffix() != null) {
                serverAddr += request.getServletSuffix();
            }

            try {
                return invokeRequestImpl(serverAddr, request);
            } catch (ServerRequestException ex) {
                throw ex;
            } catch (Exception ex) {
                // Other failures, such as an unreachable host, a timeout or an unknown status
                // code, move on to the next server. Only the last failure is wrapped and thrown;
                // earlier ones are dropped without being logged here.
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
        Assert.notNull(request, "Server request parameters cannot be null.");
        
        List<String> remoteServersList = new ArrayList<>(remoteServers);
        Collections.shuffle(remoteServersList);
        Iterator<String> serversIterator = remoteServersList.iterator();
        
        while (serversIterator.hasNext()) {
            String serverAddr = serversIterator.next();
            
            if (request.getServletSuffix() != null) {
                serverAddr += request.getServletSuffix();
            }
            
            // Stays null when this server failed with an ordinary exception and more servers
            // remain, so the loop goes on to the next one.
            byte[] response = null;
            
            try {
                response = invokeRequestImpl(serverAddr, request);
            } catch (ServerRequestException ex) {
                throw ex;
            } catch (Exception ex) {
                if (!serversIterator.hasNext()) {
                    LOGGER.error("Failed to send request to any of specified RBAC servers: {}",
                            remoteServersList.toString());
                    throw new ServerRequestException(ex);
                }
            }
            
            if (response != null) {
                // Handling response
                try {
                    // The body arrives as Base64 text and is decoded to bytes before the decoder
                    // turns it into the parameter map fed to the builder.
                    byte[] httpResponse = Base64.decodeBase64(response);
                    Map<ResponseParameterType, Object> params = decoder.decodeResponse(httpResponse);
                    builder.addParameters(params);
                    return builder.buildResponse();
                } catch (Exception ex) {
                    throw new ServerRequestException("Response handling failed", ex);
                }
            }
        }
        
        // Reached only when the server list is empty; every other path returns or throws inside
        // the loop.
        throw new ServerRequestException(
                "RBAC remote servers are not properly defined: " + remoteServersList.toString(), null);
    }

    /**
     * Returns the body only for HTTP 200. For another status it throws ServerRequestException when
     * ServerErrorCode.fromInt accepts the code. When fromInt rejects the code with
     * IllegalArgumentException, it throws a plain Exception instead, which lets the callers try
     * the next server.
     */
    private byte[] invokeRequestImpl(String serverAddr, AbstractRequest request) throws Exception {
        LOGGER.debug("Trying to send request to the RBAC server '{}' ...", serverAddr);

        HttpURLConnection con = createHttpConnection(serverAddr);
        // getOutputStream inside encodeParameters already opens the connection, so the connect
        // call that follows has nothing left to do.
        encodeParameters(con, request);
        con.connect();

        LOGGER.info("Connected to remote RBAC server '{}'", serverAddr);

        // getResponseCode blocks until the status line arrives or the read timeout expires.
        int resCode = con.getResponseCode();

        if (resCode == HttpURLConnection.HTTP_OK) {
            LOGGER.debug("Request sent successfully to the RBAC server '{}'", serverAddr);
            return getServerResponse(con);
        }

        String reason = con.getResponseMessage();
        // Underscores in the status message become spaces in the logged and thrown text.
        reason = reason.replace('_', ' ');

        LOGGER.warn("Request to the RBAC server '{}' failed with code {} : {}", serverAddr, resCode, reason);

        try {
            ServerErrorCode error = ServerErrorCode.fromInt(resCode);
            throw new ServerRequestException(error.getCode() + " : " + reason, null);
        } catch (IllegalArgumentException ex) {
            throw new Exception(resCode + " : " + reason);
        }
    }

    /**
     * Each connection gets a fixed 10-second connect timeout and this instance's read timeout.
     * setDoOutput is needed so encodeParameters can obtain the output stream for the POST body.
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
        // Closing the writer in finally also closes the connection's output stream, which
        // completes the request body.
        PrintWriter out = new PrintWriter(con.getOutputStream());

        try {
            out.print(encoder.encodeRequest(request));
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Reads the whole body into a buffer that grows by 1024 bytes whenever it fills. For a
     * 1500-byte body, a first read of 1024 bytes fills the buffer, so it grows to 2048. The next
     * read adds 476, making n 1500, then read returns -1 and a 1500-byte copy is returned.
     */
    private byte[] getServerResponse(HttpURLConnection con) throws IOException {
        InputStream inputStream = null;

        try {
            inputStream = con.getInputStream();

            int n = 0;
            int m = 1024;
            byte[] buf = new byte[m];
            int i;

            do {
                i = inputStream.read(buf, n, m - n);

                if (i > 0) {
                    n += i;
                    // Growing as soon as the buffer is full keeps m - n above zero, so the next
                    // read never asks for zero bytes.
                    if (n == m) {
                        m += 1024;
                        byte[] tmp = new byte[m];
                        System.arraycopy(buf, 0, tmp, 0, n);
                        buf = tmp;
                    }
                }
            } while (i != -1);

            byte[] data = new byte[n];
            System.arraycopy(buf, 0, data, 0, n);

            return data;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Synchronized on the class so that simultaneous first HTTPS calls build the factory only
     * once; later calls return the cached one.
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
            // With no key managers, no client certificate is offered, and server certificates are
            // checked against the trust managers from the RBA public key store.
            ctx.init(new KeyManager[0], trustMan.toArray(new TrustManager[trustMan.size()]), null);
            sslFactory = ctx.getSocketFactory();
            return sslFactory;
        } catch (Exception ex) {
            throw new Exception("Can't initialize SSL protocol: " + ex.getMessage(), ex);
        }
    }
}
