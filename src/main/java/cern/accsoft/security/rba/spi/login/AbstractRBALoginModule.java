package cern.accsoft.security.rba.spi.login;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.RBASubject;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.spi.RBASubjectImpl;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base login module for RBA authentication. Does some common initialization, provides utility methods and handles the
 * commit/abort/logout stages.
 */
public abstract class AbstractRBALoginModule implements LoginModule {

    /** the logger for the class */
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractRBALoginModule.class);

    /** the name of the shared state variable that will hold the (master) token cache */
    protected static final String SHARED_STATE_TOKEN_CACHE = "token-cache";

    /**
     * the name of the shared state variable that will hold the received application token (in order to prevent data
     * race to rbSubject)
     */
    protected static final String SHARED_STATE_APPLICATION_TOKEN = "application-token";

    /**
     * the name of the shared state variable that will hold the received master token (in order to prevent data race to
     * rbSubject)
     */
    protected static final String SHARED_STATE_MASTER_TOKEN = "master-token";

    /**
     * the name of the shared state variable that will indicate the role picker has been cancelled (in order to prevent
     * surplus role selection on tokens with errors in them)
     */
    protected static final String SHARED_STATE_ROLE_PICKER_CANCELLED = "role-picker-cancelled";

    /** the subject used during RBA authentication for this login module */
    private RBASubject rbaSubject;

    /** the callback handler used during authentication */
    private CallbackHandler handler;

    /** the shared state used by this module compared to other required modules */
    private Map<String, Object> sharedState;

    /** the token that was received by this login module */
    protected RBAToken token;

    /**
     * Initializes and stores the members needed by internal methods during all the phases of the authentication
     * process.
     * @param subject the subject that will be asserted the members are not null. the subject used during RBA
     *            authentication for this login module
     * @param callbackHandler the callback handler to be asserted that it is not null and that will be used during
     *            authentication to gather information from the user or from the modules that share the same state
     * @param sharedState to be asserted that it is not null and will contain the variables that this login module
     *            shares/receives from other modules that are required
     * @param options an asserted not null but unused map of configuration options
     */
    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
            Map<String, ?> options) {
        // Every argument must be non-null, including options, even though options is never read.
        Assert.notNull(subject);
        Assert.notNull(callbackHandler);
        Assert.notNull(sharedState);
        Assert.notNull(options);

        this.rbaSubject = new RBASubjectImpl(subject);
        this.handler = callbackHandler;
        // Unchecked cast: the JAAS shared state is written back to by this module, so later
        // modules in the same login see the stored tokens.
        this.sharedState = (Map<String, Object>) sharedState;
    }

    /**
     * Commits the token that was acquired by this RBA Login Module. The token is set as the master one or the
     * application one based on its type. The token cache, if any, is also saved to be available during
     * subsequent authentications. This method is part of the {@link LoginModule} life-cycle and will be called when the
     * phase has successfully succeeded. It discards expired tokens.
     * @return indicates whether the login was successful as a boolean.
     */
    @Override
    public boolean commit() {
        LOGGER.debug("commit() START ...");
        // Resetting first also removes the application token from the shared state, so this commit
        // works from the token field alone.
        resetCallback();

        // No token means this module did not authenticate itself, so it reports that it took no
        // part in the login.
        if (token == null) {
            LOGGER.debug("commit() token null, END");
            return false;
        }

        LOGGER.info("Obtained {} token for username '{}': #0x{}",
                new Object[] { token.getType().name(), token.getUser().getName(),
                        Integer.toHexString(token.getSerialId()) });

        // The token type decides which slot of the subject it fills; a master token never replaces
        // the application token.
        if (token.getType().isMaster()) {
            rbaSubject.setMasterToken(token);
        } else {
            rbaSubject.setAppToken(token);
        }

        rbaSubject.clearExpiredTokens();
        // Cleared so that a later commit on the same module cannot commit this token a second
        // time.
        token = null;
        // Saved after the subject is updated, so the cache stores the master token just committed.
        saveMasterToken();
        LOGGER.debug("commit() END");
        return true;
    }

    /**
     * Cleans the state of this RBA login module in order to handle correctly subsequent login attempts.
     * @return true everytime as the abort phase always succeeds.
     */
    @Override
    public boolean abort() {
        LOGGER.debug("Login aborted");
        resetCallback();
        // Clearing the shared state also drops the token cache and any master token, so the next
        // attempt starts afresh.
        sharedState.clear();
        token = null;
        return true;
    }

    /**
     * Explicit logout. Removes all principals/credentials.
     * @return true
     */
    @Override
    public boolean logout() {
        LOGGER.debug("Explicit logout");
        sharedState.clear();
        token = null;
        rbaSubject.clear();
        return true;
    }

    /**
     * Sets the token and the shared state according to the type of the received token (master or non-master).
     * @param token acquired during authentication (saved also to the shared state).
     */
    protected void storeToken(RBAToken token) {
        // Checked only when assertions are enabled; a null token would otherwise fail on
        // getType().
        assert (token != null);
        this.token = token;

        // Tokens are placed in the shared state as well as the field, so modules later in the
        // chain see them before commit.
        if (token.getType().isMaster()) {
            sharedState.put(SHARED_STATE_MASTER_TOKEN, this.token);
        } else {
            sharedState.put(SHARED_STATE_APPLICATION_TOKEN, this.token);
        }
    }

    /**
     * @return the <code>RBAToken</code> from the shared state if exists or from the {@link RBASubject} if not. It
     *         returns null if there is nothing to return.
     */
    protected RBAToken getAppToken() {
        // The shared state takes precedence over the subject, since it holds a token gained in the
        // current login that is not yet committed.
        RBAToken result = (RBAToken) sharedState.get(SHARED_STATE_APPLICATION_TOKEN);
        if (result == null) {
            result = rbaSubject.getAppToken();
        }
        return result;
    }

    /**
     * @return the <code>RBAToken</code> from the shared state if exists or from the {@link RBASubject} if not. It
     *         returns null if there is nothing to return.
     */
    protected RBAToken getMasterToken() {
        RBAToken result = (RBAToken) sharedState.get(SHARED_STATE_MASTER_TOKEN);
        if (result == null) {
            result = rbaSubject.getMasterToken();
        }
        return result;
    }

    /**
     * @return the {@link RBASubject} storing the <code>RBAToken</code> s during authentication.
     */
    protected RBASubject getRbaSubject() {
        return rbaSubject;
    }

    /**
     * @return the map holding the state that the RBA Login Module shares with other modules required for
     *         authentication.
     */
    protected Map<String, Object> getSharedState() {
        return sharedState;
    }

    /**
     * @return the callback handler that will be used during authentication to gather information from the user or from
     *         the modules with the same shared state.
     */
    protected CallbackHandler getCallbackHandler() {
        return handler;
    }

    /**
     * State reset according to the login failure or success.
     */
    private void resetCallback() {
        LOGGER.debug("resetCallback() START ...");
        sharedState.remove(SHARED_STATE_APPLICATION_TOKEN);
        
        // The handler may not support this callback; any failure is swallowed so that commit and
        // abort still finish.
        try {
            this.handler.handle(new Callback[] { new ResetCallback() });
        } catch (Exception ex) {
            // nothing we can do here
        }
        LOGGER.debug("resetCallback() END");
    }

    /**
     * Saves the token cache (if any) to make the master token available during subsequent authentications.
     */
    private void saveMasterToken() {
        // The cache is present only if a login module has put it into the shared state.
        TokenCache cache = (TokenCache) sharedState.get(SHARED_STATE_TOKEN_CACHE);
        if (cache != null) {
            try {
                cache.save();
            } catch (IOException exc) {
                // A failed save is logged but does not fail the commit, which has already
                // succeeded.
                LOGGER.error("Can't save cached MASTER token: " + exc.getMessage() + "\nMasterToken: "
                        + rbaSubject.getMasterToken(), exc);
            }
        }
    }
}
