package cern.accsoft.security.rba.authentication;

/**
 * Thrown when an authentication client fails to authenticate; the login modules' exception under the name that the
 * authentication clients use.
 */
public class AuthenticationException extends cern.accsoft.security.rba.spi.AuthenticationException {

    private static final long serialVersionUID = 1L;

    /**
     * The second argument of the spi exception is always null here, so only the message is set.
     */
    public AuthenticationException(String message) {
        super(message, null);
    }
}
