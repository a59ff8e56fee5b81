package cern.accsoft.security.rba.authorization;

/**
 * Thrown when an access check cannot be made.
 */
public class AccessException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only a cause is kept; Exception builds the message from the cause's toString.
     */
    public AccessException(Throwable cause) {
        super(cause);
    }
}
