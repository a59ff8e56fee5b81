package cern.accsoft.security.rba;

/**
 * 
 * Listener used by client applications to get notified upon a token expiration
 * 
 */
public interface TokenExpirationListener {

    /**
     * 
     * Method called by the RBAToken object when token expiry time has passed
     * 
     */
    void tokenExpired();

}
