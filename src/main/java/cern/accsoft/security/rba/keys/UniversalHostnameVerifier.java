package cern.accsoft.security.rba.keys;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that accepts every host name.
 */
public class UniversalHostnameVerifier implements HostnameVerifier {
    
    /**
     * Single shared instance. The private constructor makes getInstance the only way to obtain
     * one.
     */
    private static final HostnameVerifier INSTANCE = new UniversalHostnameVerifier();

    public static HostnameVerifier getInstance() {
        return INSTANCE;
    }
    private UniversalHostnameVerifier() {}
    
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }

}
