package cern.rba.util.login;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.login.LoginDialog;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.rba.util.RBAUtils;
import cern.rba.util.holder.ClientTierSubjectHolder;
import cern.rba.util.lookup.RbaTokenLookup;

import java.awt.Frame;

import javax.security.auth.login.LoginException;

/**
 * Simple utility class that allows to login interactively on client-side into RBA using only one line.
 */
public class RbaAuthenticator {

    /**
     * This is a convenience method to login to RBA on client-side.
     *
     * @param loginPolicy the login policy to use.
     * @throws LoginException in case login was unsuccessful (not authenticated)
     */
    public static void login(LoginPolicy loginPolicy) throws LoginException {
        // No owner frame, so the dialog is not tied to any window.
        LoginDialog loginDialog = new LoginDialog((Frame) null, RbaAuthenticator.class.getSimpleName());
        RBALoginContext ctx = new RBALoginContext(loginPolicy, loginDialog.getCallbackHandler());
        ctx.login();
        // Storing the subject also notifies all client-tier token listeners.
        ClientTierSubjectHolder.setRBASubject(ctx.getRBASubject());
    }

    /**
     * This is a convenience method to explicitly login with a personal RBA account on client-side. The login will only be performed if a
     * valid personal RBA token is not already present in the RBA token holders. A {@link LoginException} is thrown if the user entered a non personal RBA account (i.e. group
     * account, system, etc), or if the authentication fails (wrong user/password, accounts locked after too many wrong passwords, etc.)
     *
     * @return the RBAToken that was found by the token lookup or the freshly-logged-in one; is guaranteed to be not {@code null} and belong to a personal RBA
     * account;
     * @throws LoginException in case login was unsuccessful (not authenticated) or not allowed (used non-personal RBA account)
     */
    public static RBAToken loginExplicitIfPersonalTokenNotPresent() throws LoginException {
        LoginDialog loginDialog = new LoginDialog((Frame) null, "Please login with your PERSONAL account", false);
        // The context is created up front so a non-personal login can be logged out below.
        RBALoginContext ctx = new RBALoginContext(LoginPolicy.EXPLICIT, loginDialog.getCallbackHandler());

        RBAToken token = RbaTokenLookup.findRbaToken();

        // Any missing, empty, invalid or non-personal token forces a fresh explicit login.
        if (token == null || token.isEmpty() || !token.isValid() || !RBAUtils.isPersonalToken(token)) {
            //Login
            ctx.login();
            // A failed login throws from ctx.login and never reaches here.
            token = ctx.getRBASubject().getAppToken();
        }

        if (RBAUtils.isPersonalToken(token)) {
            //Success
            return token;
        } else {
            final String accountName = token.getUser().getName();
            final String accountType = token.getUser().getAccountType().toString().toUpperCase();
            //Not valid, must logout
            ctx.logout();
            throw new LoginException("'" + accountName + "' is not a PERSONAL account. It is of type " + accountType);
        }
    }
}
