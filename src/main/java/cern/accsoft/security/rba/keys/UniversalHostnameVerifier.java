package cern.accsoft.security.rba.keys;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier of the RBA servers' HTTPS connections. The connection asks it only for a host name that the
 * server's certificate does not name, and it leaves the answer to the JVM's default hostname verifier (which refuses
 * it unless the application set another).
 */
public class UniversalHostnameVerifier implements HostnameVerifier {
    
    private static final HostnameVerifier INSTANCE = new UniversalHostnameVerifier();

    public static HostnameVerifier getInstance() {
        return INSTANCE;
    }
    private UniversalHostnameVerifier() {}
    
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
