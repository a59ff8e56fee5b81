package cern.accsoft.security.rba.authentication;

import cern.accsoft.security.rba.RBAToken;

/**
 * Implementations produce the token themselves; callers supply no arguments and handle
 * AuthenticationException.
 */
public interface AuthenticationClient {

    /**
     * Authenticates and returns the resulting RBA token.
     *
     * @return the RBA token
     */
    RBAToken authenticate() throws AuthenticationException;
}
