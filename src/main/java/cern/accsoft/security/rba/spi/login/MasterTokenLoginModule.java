package cern.accsoft.security.rba.spi.login;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.Role;
import cern.accsoft.security.rba.RoleUtils;
import cern.accsoft.security.rba.request.AuthenticationRequest;
import cern.accsoft.security.rba.request.ServerRequestInvoker;
import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.request.AuthenticationRequestBuilder;
import cern.accsoft.security.rba.spi.request.ServerRequestInvokerImpl;

import java.io.IOException;
import java.util.Date;

import javax.security.auth.callback.Callback;
import javax.security.auth.login.LoginException;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements authentication based on an existing master token (optionally loaded from the token cache) or on a
 * still renewable expired application token. The found token is sent to the RBA server to obtain a new application
 * token for use.
 */
public class MasterTokenLoginModule extends AbstractRBALoginModule {

    /**
     * the logger for the class
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MasterTokenLoginModule.class);

    /**
     * Performs the SSO authentication for the RBA module. It checks if there is already a token in the
     * {@link Subject} / shared state.
     * If there is not, it asks the callback handler for the necessary details (application, lifetime, roles, etc.)
     * and looks for a master or renewable token to authenticate with.
     * After that, it contacts the RBA server and stores the received token.
     *
     * @return true if there was already an application token present, or no other error has occurred during
     *         the authentication process (so an application token has been obtained); false if no master or
     *         renewable token was found. State of the LoginModule is updated accordingly.
     */
    @Override
    public boolean login() throws LoginException {

        LOGGER.info("RBAC: Attempting SSO login ...");

        // Only the shared state is checked here, not the subject, so an application token gained
        // earlier in this login ends the module.
        if (getSharedState().get(SHARED_STATE_APPLICATION_TOKEN) != null) {
            return true;
        }

        if (getRbaSubject().hasValidAppToken()) {
            // Set as this module's token so that commit stores it again and reports success.
            this.token = getRbaSubject().getAppToken();
            LOGGER.info("Valid application token already exists");
            return true;
        }

        AuthenticationRequestBuilder builder = AuthenticationRequestBuilder.newInstance();

        ApplicationCallback ac = new ApplicationCallback();

        try {
            getCallbackHandler().handle(new Callback[] { ac });

            if (ac.isUseSSO()) {
                // The cache is read only for SSO, and at most once per login because the cache is
                // kept in the shared state.
                loadMasterToken();
            }

            RBAToken origin = findRenewableToken();
            if (null == origin) {
                LOGGER.info("No master or renewable token found");
                // Returning false tells JAAS to skip this module, so that another module can
                // authenticate.
                return false;
            }

            Role[] roles = null;

            // Roles are offered only when the origin is a master token; a renewed application
            // token keeps its own roles.
            if (ac.isRolePickerEnabled() && origin.getType().isMaster()) {

                RolesCallback rc = new RolesCallback();

                Role[] allRoles = origin.getExtra().getRolesHint();
                rc.setAvailableRoles(allRoles == null ? new Role[] {} : allRoles);
                rc.setSessionStart(origin.getAuthTime());

                getCallbackHandler().handle(new Callback[] { rc });

                // Null selected roles means the role selection was cancelled, so no roles field is
                // sent in the request.
                if (rc.isSet()) {
                    roles = rc.getSelectedRoles();
                }
            }

            if (ac.isSet()) {
                builder.setApplication(ac.getName());
                builder.setLifetime(ac.getLifetime());
                builder.setOrigin(origin);
                builder.setAccountName(Configuration.getInstance().getUsername());
            } else {
                throw new LoginException("Missing application name");
            }

            if (roles != null) {
                if (roles.length == 0) {
                    // An empty selection is sent as the single name "+", a separate case from
                    // cancellation.
                    builder.setRoles(new String[]{"+"});
                } else {
                    builder.setRoles(RoleUtils.getRoleNames(roles));
                }
            }

            AuthenticationRequest request = builder.buildRequest();
            ServerRequestInvoker requestInvoker = new ServerRequestInvokerImpl();
            final byte[] response = requestInvoker.invokeRequest(request);

            RBAToken receivedToken = new RBAToken(Base64.decodeBase64(response));
            storeToken(receivedToken);

            LOGGER.info("RBAC: SSO login succeeded");

            return true;

        } catch (Exception ex) {
            LOGGER.info("Login failed: {}", ex.getMessage(), ex);

            LoginException lx = new LoginException("Login failed: " + ex.getMessage());
            lx.initCause(ex);
            throw lx;
        }
    }

    /**
     * Creates the cache only once and puts it into the shared state, so commit can later save the
     * newly committed master token.
     */
    private void loadMasterToken() {
        TokenCache cache = (TokenCache) getSharedState().get(SHARED_STATE_TOKEN_CACHE);

        if (cache == null) {
            cache = new TokenCache(getRbaSubject());
            getSharedState().put(SHARED_STATE_TOKEN_CACHE, cache);
            try {
                if (cache.load()) {
                    // Copied into the shared state so getMasterToken finds it ahead of any value
                    // in the subject.
                    getSharedState().put(SHARED_STATE_MASTER_TOKEN, getRbaSubject().getMasterToken());
                }
            } catch (IOException ex) {
                LOGGER.error("Can't load cached master token", ex);
            }
        }
    }

    /**
     * An expired application token may be used only while its renew-till time is still in the
     * future, for example renewal until 10:00 when it is now 09:59.
     */
    private RBAToken findRenewableToken() {
        RBAToken master = getMasterToken();
        RBAToken renewable = null;
        RBAToken expToken = getRbaSubject().getExpiredAppToken();
        if (expToken != null && expToken.getExtra() != null) {
            Date renew = expToken.getExtra().getRenewTill();
            if (renew != null && renew.getTime() > System.currentTimeMillis()) {
                renewable = expToken;
            }
        }

        RBAToken origin = null;
        // A master token always takes priority over a renewable application token.
        if (master != null) {
            LOGGER.debug("Master token found");
            origin = master;
        } else if (renewable != null) {
            LOGGER.debug("Renewable token found");
            origin = renewable;
        }
        return origin;
    }
}
