/*
 * Requests an RBA token from the server using only the application name, token type, lifetime and
 * account name, setting no user name, password or origin token. login() returns early when a
 * master or application token is already known; otherwise it fills an ApplicationCallback and a
 * MasterTokenCallback through the handler, sends the built request and stores the decoded token
 * for the base class to commit.
 */
package cern.accsoft.security.rba.spi.login;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenType;
import cern.accsoft.security.rba.request.AuthenticationRequest;
import cern.accsoft.security.rba.request.ServerRequestInvoker;
import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.request.AuthenticationRequestBuilder;
import cern.accsoft.security.rba.spi.request.ServerRequestInvokerImpl;

import javax.security.auth.callback.Callback;
import javax.security.auth.login.LoginException;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PingLoginModule extends AbstractRBALoginModule {

    private static final Logger LOGGER = LoggerFactory.getLogger(PingLoginModule.class);

    @Override
    public boolean login() throws LoginException {
        LOGGER.info("RBAC: Attempting ping login ...");

        if (getMasterToken() != null) {
            return true;
        }

        if (getAppToken() != null) {
            return true;
        }

        AuthenticationRequestBuilder builder = AuthenticationRequestBuilder.newInstance();
        ApplicationCallback ac = new ApplicationCallback();
        MasterTokenCallback masterTokenCallback = new MasterTokenCallback();

        try {
            // Callbacks the handler leaves unset keep their defaults: 480 minutes for the
            // application token, 525600 for the master token.
            getCallbackHandler().handle(new Callback[]{ac, masterTokenCallback});

            if (ac.isSet()) {
                builder.setApplication(ac.getName());

            } else {
                throw new LoginException("Missing application name");
            }

            // SSO wins over role picker and local SSO; with none of them enabled, no token type is
            // set.
            if (ac.isUseSSO()) {
                builder.setTokenType(TokenType.MASTER);

            } else if (ac.isRolePickerEnabled() || ac.isUseLocalSSO()) {
                builder.setTokenType(TokenType.LOCAL_MASTER);
            }

            // Role picker alone still uses the application lifetime.
            if (ac.isUseLocalSSO() || ac.isUseSSO()) {
                builder.setLifetime(masterTokenCallback.getLifetime());
            } else {
                builder.setLifetime(ac.getLifetime());
            }

            builder.setAccountName(Configuration.getInstance().getUsername());

            AuthenticationRequest request = builder.buildRequest();
            ServerRequestInvoker requestInvoker = new ServerRequestInvokerImpl();
            byte[] response = requestInvoker.invokeRequest(request);

            // storeToken files the decoded token in the master or application shared-state slot
            // according to its type.
            RBAToken receivedToken = new RBAToken(Base64.decodeBase64(response));
            storeToken(receivedToken);

            LOGGER.info("RBAC: Ping login succeeded");

            return true;
        } catch (Exception e) {
            LOGGER.info("Login failed: {}", e.getMessage(), e);
            LoginException le = new LoginException("Login failed: " + e.getMessage());
            le.initCause(e);
            throw le;
        }
    }
}
