package cern.accsoft.security.rba.spi.login;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.request.AuthenticationRequest;
import cern.accsoft.security.rba.request.ServerRequestInvoker;
import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.request.AuthenticationRequestBuilder;
import cern.accsoft.security.rba.spi.request.SsoServerRequestInvoker;

import javax.security.auth.callback.Callback;
import javax.security.auth.login.LoginException;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of an SSO RBA Login Module.
 */
public class SsoLoginModule extends AbstractRBALoginModule {

    /**
     * the logger for the class
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SsoLoginModule.class);

    /**
     * Performs the SSO authentication for the RBA module. It checks if there is already a token in the
     * {@link Subject} / shared state.
     * If there is not, it uses the {@link SsoServerRequestInvoker} class in order to perform the authentication procedure.
     * After that, it contacts the RBA server and stores the received token.
     */
    @Override
    public boolean login() throws LoginException {

        LOGGER.info("RBAC: Attempting SSO login ...");

        // Any existing master or application token ends this module without contacting the server.
        if (getMasterToken() != null) {
            return true;
        }

        if (getAppToken() != null) {
            return true;
        }

        AuthenticationRequestBuilder builder = AuthenticationRequestBuilder.newInstance();
        ApplicationCallback applicationCallback = new ApplicationCallback();
        MasterTokenCallback masterTokenCallback = new MasterTokenCallback();
        SsoCallback ssoCallback = new SsoCallback();

        try {
            // The master token callback is filled in but its lifetime is never used here.
            getCallbackHandler().handle(new Callback[]{ssoCallback, applicationCallback, masterTokenCallback});

            // Only the application lifetime is applied; the application name and token type are
            // not set on the builder.
            builder.setLifetime(applicationCallback.getLifetime());
            builder.setAccountName(Configuration.getInstance().getUsername());
            // The SAML response from the SSO callback is passed to the request, which
            // SsoServerRequestInvoker then sends.
            builder.setSamlResponse(ssoCallback.getSamlResponse());

            AuthenticationRequest request = builder.buildRequest();
            ServerRequestInvoker requestInvoker = new SsoServerRequestInvoker();
            byte[] response = requestInvoker.invokeRequest(request);

            RBAToken receivedToken = new RBAToken(Base64.decodeBase64(response));
            storeToken(receivedToken);

            LOGGER.info("RBAC: SSO login succeeded");

            return true;
        } catch (Exception e) {
            LOGGER.info("Login failed: {}", e.getMessage(), e);
            // Every failure, including a missing SAML response, comes out as a LoginException with
            // the cause attached.
            LoginException le = new LoginException("Login failed: " + e.getMessage());
            le.initCause(e);
            throw le;
        }
    }
}
