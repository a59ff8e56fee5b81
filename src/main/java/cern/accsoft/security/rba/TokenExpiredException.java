package cern.accsoft.security.rba;

/**
 * Thrown when an RBA token is used after its end time.
 */
public class TokenExpiredException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message is the only detail kept; no cause is attached.
     */
    public TokenExpiredException(String message) {
        super(message);
    }
}
