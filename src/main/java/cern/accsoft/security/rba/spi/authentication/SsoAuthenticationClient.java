/*
 * Turns a SAML response into an RBA application token by running an RBA login context under the
 * SSO policy, with a default callback handler built from that response.
 */
package cern.accsoft.security.rba.spi.authentication;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.authentication.AuthenticationClient;
import cern.accsoft.security.rba.authentication.AuthenticationException;
import cern.accsoft.security.rba.login.DefaultCallbackHandler;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;

import javax.security.auth.login.LoginException;

public class SsoAuthenticationClient implements AuthenticationClient {

    private final String samlResponse;

    SsoAuthenticationClient(String samlResponse) {
        this.samlResponse = samlResponse;
    }

    @Override
    public RBAToken authenticate() throws AuthenticationException {
        RBALoginContext ctx;
        try {
            ctx = new RBALoginContext(LoginPolicy.SSO, new DefaultCallbackHandler(samlResponse));
            ctx.login();
        } catch (LoginException e) {
            // Only the message is carried over; the cause of the LoginException is dropped.
            throw new AuthenticationException(e.getMessage());
        }

        // Read from the logged-in subject only after login() returned normally.
        return ctx.getRBASubject().getAppToken();
    }
}
