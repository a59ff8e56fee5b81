package cern.accsoft.security.rba.login;

import javax.security.auth.login.LoginException;

/**
 * Exception to represent when a login has been aborted.
 * Login request gets cancelled explicitly from outside
 */
public class LoginCancelledException extends LoginException {

    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message; there is no constructor that takes a cause.
     */
    public LoginCancelledException(String msg) {
        super(msg);
    }
}
