package cern.accsoft.security.rba.spi.login;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenType;
import cern.accsoft.security.rba.login.LoginCancelledException;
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

/**
 * Implementation of an explicit RBA Login Module.
 */
public class ExplicitLoginModule extends AbstractRBALoginModule {

    /**
     * the logger for the class
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ExplicitLoginModule.class);

    /**
     * Performs the explicit authentication for the RBA module. It checks if there is already a token in the
     * {@link Subject} / shared state.
     * If there is not, it asks the callback handler for the necessary details (application, lifetime, type of login,
     * etc.) and it composes authentication request thereafter. After that, it contacts the RBA server and stores
     * the received token.
     *     
     * @return true if there was already an application/master token present, or no other error has occurred during
     *         the authentication process (so an application/master token has been obtained). State of the LoginModule
     *         is updated accordingly.
     */
    @Override
    public boolean login() throws LoginException {

        LOGGER.info("RBAC: Attempting explicit login ...");

        if (getMasterToken() != null) {
            return true;
        }

        if (getAppToken() != null) {
            return true;
        }

        AuthenticationRequestBuilder builder = AuthenticationRequestBuilder.newInstance();
        ApplicationCallback ac = new ApplicationCallback();
        MasterTokenCallback sc = new MasterTokenCallback();
        UserCallback uc = new UserCallback();

        try {
            getCallbackHandler().handle(new Callback[] { uc, ac, sc });

            if (uc.isExplicitLoginCancelled()) {
                String dialogUserName = Configuration.getInstance().getUsername();
                String fs = String.format("RBAC: Explicit login cancelled by user: '%s'", dialogUserName);
                throw new LoginCancelledException(fs);
            }

            // SSO takes precedence: it requests a master token for the fixed application "SSO" and
            // ignores any name that was set.
            if (ac.isUseSSO()) {
                builder.setApplication("SSO");
                builder.setTokenType(TokenType.MASTER);
            } else {
                if (ac.isSet()) {
                    builder.setApplication(ac.getName());
                    // Without role picker or local SSO, no token type is set on the builder.
                    if (ac.isRolePickerEnabled() || ac.isUseLocalSSO()) {
                        builder.setTokenType(TokenType.LOCAL_MASTER);
                    }
                } else {
                    throw new LoginException("Missing application name");
                }
            }

            // SSO or local SSO takes the master token lifetime (default 525600 minutes); otherwise,
            // role picker included, the application lifetime is used.
            if (ac.isUseSSO() || ac.isUseLocalSSO()) {
                builder.setLifetime(sc.getLifetime());
            } else {
                builder.setLifetime(ac.getLifetime());
            }

            builder.setAccountName(Configuration.getInstance().getUsername());

            // Credentials are sent only for a non-location login with a user set; otherwise the
            // request carries only the account name.
            if (!uc.isLocationLogin() && uc.isSet()) {
                builder.setUserName(uc.getName());
                // The password is copied into an immutable String, which the reset in finally
                // cannot clear.
                builder.setPassword(new String(uc.getPassword()));

            }

            ServerRequestInvoker requestInvoker = new ServerRequestInvokerImpl();
            final AuthenticationRequest request = builder.buildRequest();
            final byte[] response = requestInvoker.invokeRequest(request);

            RBAToken receivedToken = new RBAToken(Base64.decodeBase64(response));
            storeToken(receivedToken);

            if (uc.isLocationLogin()) {
                LOGGER.info("RBAC: Login by location succeeded");
            } else {
                LOGGER.info("RBAC: Explicit login succeeded");
            }

            return true;

        } catch (LoginCancelledException ex) {
            LOGGER.info("Login failed: {}", ex.getMessage(), ex);
            throw ex;

        } catch (Exception exc) {
            LOGGER.info("Login failed: {}", exc.getMessage(), exc);

            LoginException lx = new LoginException("Login failed: " + exc.getMessage());
            lx.initCause(exc);
            throw lx;

        } finally {
            // Runs on every path, so user details such as the password are cleared even when the
            // login fails.
            uc.reset();
        }
    }
}
