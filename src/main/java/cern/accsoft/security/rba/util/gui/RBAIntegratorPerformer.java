/*
 * Runs RBAC login, logout, token renewal and authorization checks for one integrator instance. The
 * constructor picks the callback handler: a login dialog when no credentials callback is supplied,
 * otherwise a handler that takes user name and password from that callback; either one feeds a
 * single RBALoginContext whose subject holds the master and application tokens. Login, renewal and
 * authorize all go through performLogin, which makes up to three login attempts, and only the
 * instance with id DEFAULT_INSTANCE publishes or clears the subject in ClientTierSubjectHolder.
 * Changing the login policy replaces the login context but keeps its subject, so existing tokens
 * survive the change.
 */
package cern.accsoft.security.rba.util.gui;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.RBASubject;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.RoleUtils;
import cern.accsoft.security.rba.TokenExpirationListener;
import cern.accsoft.security.rba.login.AbstractCallbackHandler;
import cern.accsoft.security.rba.login.DefaultCallbackHandler;
import cern.accsoft.security.rba.login.LoginCancelledException;
import cern.accsoft.security.rba.login.LoginDialog;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.rba.util.holder.ClientTierSubjectHolder;
import cern.rba.util.mcs.McsController;
import cern.rba.util.mcs.McsControllerImpl;
import cern.rba.util.mcs.McsException;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Date;

import javax.security.auth.login.LoginException;
import javax.swing.JFrame;

/**
 * 
 * This class stitches together the RBALogin and the RBAAuthorizer modules
 */
class RBAIntegratorPerformer {

    /**
     * Shared limit for the retry loops in performLoginImpl and authorize.
     */
    private static final int MAXIMUM_LOGIN_ATTEMPTS = 3;

    /**
     * Null when a credentials callback is supplied; each use of the dialog checks for that.
     */
    private final LoginDialog             loginDialog;

    /**
     * Replaced by updateRBAContext whenever the login policy changes, so callers should fetch it
     * through getLoginContext instead of keeping a reference.
     */
    private RBALoginContext loginContext;

    /**
     * Starts as DEFAULT; changes go through setLoginPolicy so the login context is rebuilt to
     * match.
     */
    private LoginPolicy                   loginPolicy         = LoginPolicy.DEFAULT;

    private TokenExpirationListener       listener;

    // ----- used for authorization -----
    private final McsController           mcsController       = new McsControllerImpl();
    
    /**
     * Serial id of the master token last seen by getRenewCount, and the number of renewals counted
     * under it; the count restarts when the serial changes.
     */
    private int masterTokenID;
    private int renewCount;
    
    /**
     * Shared by every login context this performer creates, and by performLogin, which sets its
     * role-picker flag before each login.
     */
    private final AbstractCallbackHandler handler;
    
    private final CredentialsCallback credentialsCallback;
    
    /**
     * Compared with DEFAULT_INSTANCE to decide whether this instance may update the shared
     * ClientTierSubjectHolder.
     */
    private final String integratorId;

    public RBAIntegratorPerformer(final RBAIntegratorContext context) {
        JFrame parentFrame = null;

        // The dialog is given the parent frame only when that frame is currently visible;
        // otherwise its parent is null.
        if (context.getParentFrame() != null && context.getParentFrame().isVisible()) {
            parentFrame = context.getParentFrame();
        }

        integratorId = context.getIntegratorId();
        credentialsCallback = context.getCredentialsCallback();
        
        if (credentialsCallback == null) {
            loginDialog = new LoginDialog(parentFrame, 
                                        context.getApplicationName(), 
                                        context.isFullLoginDialog(), 
                                        context.getTokenLifetime(),
                                        context.getSsoLifetime());
            loginDialog.setAlwaysOnTop(true);
            loginDialog.getCallbackHandler().setUseLocalSSO(true);
            
            // When the context asks for it, a closing event on the dialog is also delivered to the
            // dialog's owner window.
            loginDialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(final WindowEvent ev) {
                    if (context.isPropagateClosing()) {
                        loginDialog.getOwner().dispatchEvent(ev);
                    } 
                }
            });
            
            handler = loginDialog.getCallbackHandler();
            
        } else {
            loginDialog = null;

            // Handler without a dialog: at each login it asks credentialsCallback for the user
            // name and password.
            handler = new DefaultCallbackHandler(context.getApplicationName(),
                                                 null,
                                                 null, 
                                                 context.getTokenLifetime(), 
                                                 false,
                                                 context.getSsoLifetime()) {
                protected String getUserName() {
                    return credentialsCallback.getUserName();
                }
                
                protected char[] getUserPassword() {
                    return credentialsCallback.getUserPassword();
                }
            };
            handler.setUseLocalSSO(true);
        }
        
        try {
            // A failure to create the context is logged and rethrown unchecked, so no performer
            // exists without a login context.
            loginContext = new RBALoginContext(loginPolicy, handler);
        } catch (final LoginException exc) {
            RBALog.error(exc.toString());

            throw new RuntimeException(exc);
        }
    }

    public LoginPolicy getLoginPolicy() {
        return loginPolicy;
    }

    public void setLoginPolicy(final LoginPolicy loginPolicy) {
        // Compared by reference: the same policy skips the rebuild, while any other policy creates
        // a new login context that carries over the current subject.
        if (this.loginPolicy != loginPolicy) {
            this.loginPolicy = loginPolicy;
            updateRBAContext();
        }
    }

    public RBALoginContext getLoginContext() {
        return loginContext;
    }

    /**
     * Checks the current application token only; a missing token, or any exception from the lookup
     * or the MCS check, yields false instead of propagating. The names must be non-empty before
     * any token is read.
     */
    public boolean isAuthorized(final String className, final String deviceName, final String propertyName) {

        RBALog.debug(
                "isAuthorized() for className: " + className + ", deviceName: " + deviceName
                        + ", propertyName: " + propertyName);

        Assert.hasText(className, "Class name is null/empty");
        Assert.hasText(deviceName, "Device name is null/empty");
        Assert.hasText(propertyName, "Property name is null/empty");

        boolean isAuthorized = false;

        try {
            final RBAToken token = retrieveToken();

            if (token != null) {
                isAuthorized = mcsController.isAuthorized(token, className, deviceName, propertyName);
            }
        } catch (final Exception exc) {
            RBALog.error(exc.toString());
        }

        return isAuthorized;
    }

    /**
     * Stricter check used by authorize: it needs an application token with at least one role,
     * verified role signatures and an MCS public key for the property before the MCS controller
     * decides. Each failing step returns false, and exceptions from signature verification or the
     * final check are logged by message and also give false.
     */
    public boolean isMcsAuthorized(final String className, final String deviceName, final String propertyName) {
        RBALog.debug("Checking MCS authorization for: className[" + className + "], deviceName[" + deviceName
                + "], propertyName[" + propertyName + "]");

        final RBAToken token = retrieveToken();
        if (token == null) {
            return false;
        }

        // An empty role array ends the check with false before any MCS lookup.
        if (token.getUser().getRoles().length == 0) {
            RBALog.error("No user roles selected. Select role(s) from: "
                    + Arrays.toString(token.getUser().getRoles()));
            return false;
        }

        boolean isAuthorized = false;

        try {
            RoleUtils.verifySignatureRoles(token.getUser().getRoles());

            try {
                final PublicKey pk = mcsController.getPublicKey(className, deviceName, propertyName);

                // A missing key and a lookup exception are both reported as the property not being
                // defined as critical, and both refuse authorization.
                if (pk == null) {
                    RBALog.error("Property '" + deviceName + "/" + propertyName
                            + "' is not defined properly as critical in RBAC database (CCDB) --> "
                            + "MCS public key was not found. Check RBAC access rules for '" + className
                            + "' class.");

                    return false;
                }
            } catch (final McsException exc) {
                RBALog.error("Property '" + deviceName + "/" + propertyName
                        + "' is not defined properly as critical in RBAC database (CCDB). "
                        + "Check RBAC access rules for '" + className + "' class.");
                RBALog.error(exc.toString());

                return false;
            }

            isAuthorized = mcsController.isAuthorized(token, className, deviceName, propertyName);
        } catch (final Exception exc) {
            RBALog.error(exc.getMessage());
        }

        return isAuthorized;
    }

    public void performLogout() {
        logout();
    }

    /**
     * Returns null when there is no login context; otherwise reads the master token from the
     * context's subject.
     */
    public RBAToken retrieveMasterToken() {
        if (loginContext == null) {
            return null;
        }
            
        return loginContext.getRBASubject().getMasterToken();
    }
    
    /**
     * Same as retrieveMasterToken but for the application token, which every authorization check
     * uses.
     */
    public RBAToken retrieveToken() {
        if (loginContext == null) {
            return null;
        }
        
        return loginContext.getRBASubject().getAppToken();
    }

    public void setTokenExpirationListener(final TokenExpirationListener localListener) {
        listener = localListener;
    }

    /**
     * Clears only the application token, leaving the master token in the subject, and reports
     * whether an application token was present before clearing.
     */
    public boolean removeApplicationToken() {
        if (loginContext == null) {
            return false;
        }
        
        final RBAToken appToken = retrieveToken();
        
        loginContext.getRBASubject().clearAppToken();
        
        return (appToken != null);
    }

    /**
     * Reset login context
     */
    public void clearContext() {
        // A logout failure is logged, with underscores in its message shown as spaces, and
        // otherwise ignored, so callers continue regardless.
        if (getLoginContext() != null) {
            try {
                getLoginContext().logout(true);
            } catch (final LoginException exc) {
                RBALog.error(exc.getMessage().replace('_', ' '));
                RBALog.error("Logout failed");
            }
        }
    }

    /**
     * Perform login and display the RolePicker
     */
    public boolean loginWithRolePicker() {
        // Logs out first, then logs in with the role picker enabled; any exception is logged and
        // gives false.
        boolean retval = false;

        try {
            performLogout();
            retval = performLogin(true);
        } catch (final Exception e) {
            RBALog.error(e.toString());
        }

        return retval;
    }

    /**
     * Authorize the current role against the specified controls system protected element.
     * 
     * @param className
     * @param deviceName
     * @param propertyName
     * @return true if authorized
     */
    public boolean authorize(final String className, final String deviceName, final String propertyName) {
        Assert.hasText(className, "Class name is null/empty");
        Assert.hasText(deviceName, "Device name is null/empty");
        Assert.hasText(propertyName, "Property name is null/empty");

        // Up to three rounds. The first keeps the master token, drops only the application token
        // and logs in with the role picker; each later round logs out and logs in under the
        // EXPLICIT policy, then restores the previous policy. The loop ends as soon as a round is
        // authorized. Example: rounds one and two fail, leaving attempts at 2; round three runs,
        // attempts becomes 3 and the loop breaks with that round's result.
        boolean firstAttempt = true;
        boolean isAuthorized = false;
        int attempts = 0;

        while (firstAttempt || !isAuthorized) {
            RBALog.info("Selecting roles");

            if (firstAttempt) {
                removeApplicationToken();
                performLogin(true);

            } else if (!firstAttempt && !isAuthorized) {
                performLogout();

                // Explicit login dialog only
                final LoginPolicy previousPolicy = getLoginPolicy();
                setLoginPolicy(LoginPolicy.EXPLICIT);

                performLogin(true);

                // Restoring changes the policy again, so each later round rebuilds the login
                // context twice unless the previous policy was already EXPLICIT.
                setLoginPolicy(previousPolicy);
            }

            firstAttempt = false;

            // Check the token currently 'selected'
            isAuthorized = isMcsAuthorized(className, deviceName, propertyName);

            // Inform the user of the result of the current attempt
            logAuthorizationInfo(isAuthorized);

            ++attempts;

            if (attempts >= MAXIMUM_LOGIN_ATTEMPTS) {
                break;
            }
        }

        return isAuthorized;
    }

    private void logAuthorizationInfo(final boolean isAuthorized) {
        // Logs only when an application token exists; a missing token is already reported by the
        // login tracing in performLoginImpl.
        if (this.retrieveToken() != null && !isAuthorized) {
            RBALog.info("You are not authorized, token not sufficient");
        } else if (this.retrieveToken() != null && isAuthorized) {
            RBALog.info("You are authorized");
        }
    }

    public boolean performLogin(final boolean useRolePicker) {
        // The flag is set on the shared handler before the attempts, and success is reported as
        // the presence of an application token afterwards.
        handler.setRolePickerEnabled(useRolePicker);
        performLoginImpl();

        return retrieveToken() != null;
    }

    private void performLoginImpl() {
        RBAToken appToken = null;
        RBAToken masterToken = null;
        int cnt = 0;
        boolean userCancelledLogin = false;

        // Retries until an application token is obtained, the user cancels, or three attempts are
        // made: after the first failure ++cnt gives 1, then 2, allowing the second and third
        // tries, and 3 stops the loop. Cancellation is only detected when a login dialog exists,
        // so with a credentials callback every failure is retried.
        do {
            try {
                appToken = login();
                // Updated only when login does not throw, so the tracing below sees the master
                // token from the last attempt that completed.
                masterToken = retrieveMasterToken();
            } catch (final LoginException exc) {
                RBALog.info(exc.getMessage());

                if (loginDialog != null
                        && (loginDialog.isCancelled() || (Object) exc instanceof LoginCancelledException)) {
                    userCancelledLogin = true;

                    RBALog.debug("Login cancelled by user");

                    break;
                }
            }
        } while (!userCancelledLogin && appToken == null && ++cnt < MAXIMUM_LOGIN_ATTEMPTS);

    
        // Runs after the attempts whatever their outcome, so the main instance passes the subject
        // to the holder even after a failed login.
        if (isMainIntegrator()) {
            // Update the subject in the ClientTierSubjectHolder
            ClientTierSubjectHolder.setRBASubject(getLoginContext().getRBASubject());            
        } else {
            RBALog.info("Supplementary RBAIntegrator '" + integratorId + "' - skipped updating the ClientTierSubjectHolder --> no propagation of token to JAPC");
        }
        
        final String tokenToString =
                "\n" + "    appToken " + appToken + "\n" + " masterToken " + masterToken;

        // -------------------------------------------
        // handle tracing
        // -------------------------------------------
        if (handler.isRolePickerEnabled()) {

            if (appToken != null) {
                RBALog.debug("Role change successful, new RBA credentials obtained" + tokenToString);
            } else {
                RBALog.error("Re-login has failed!" + tokenToString);
            }
        } else {

            // Without the role picker, a master token without an application token counts as an
            // incomplete login: the performer logs out to discard the master token and logs the
            // tokens that remain.
            if (appToken != null) {
                RBALog.debug("Login successful" + tokenToString);
            } else if (masterToken == null) {
                RBALog.error("Login unsuccessful" + tokenToString);

            } else {
                RBALog.error("Login not done, deleting master token 0x"
                        + Integer.toHexString(masterToken.getSerialId()));

                performLogout();
                RBALog.info("\n" + "    appToken " + retrieveToken() + "\n" + " masterToken "
                        + retrieveMasterToken());
            }
        }
    }

    /**
     * Renews by dropping the application token and logging in again. The old end time is taken
     * only from an application token; with just a master token oldTime stays null and any new
     * application token counts as renewed. A new token with the same end time throws, which the
     * catch below turns into false.
     */
    public boolean renewToken(final boolean useRolePicker) {
        boolean successfullyRenewed = false;
        RBAToken token = retrieveToken();
        Date oldTime = null;

        if (token == null) {
            // no valid application token, fall back to the master token
            token = retrieveMasterToken();
            if (token == null) {
                RBALog.error("Trying to renew the token: No token to renew!;");

                return false;
            }
        } else {
            oldTime = token.getEndTime();
        }

        try {
            removeApplicationToken();
            performLogin(useRolePicker);

            if (retrieveToken() != null) {
                final Date newTime = retrieveToken().getEndTime();

                if (oldTime != null) {
                    if (oldTime.equals(newTime)) {
                        throw new RuntimeException("Token renewal did not succeed");
                    } else {
                        RBALog.info("Renewed token (" + getRenewCount() + "):\told timeout=" + oldTime.toString()
                                + "\n" + "\t\t\tnew timeout=" + newTime.toString());
                    }
                } else {
                    RBALog.info("Renewed token (" + getRenewCount() + "): New timeout=" + newTime.toString());
                }

                successfullyRenewed = true;
            } else {
                RBALog.error("Token renewal unsuccessful because the Master Token has expired, too");
            }

        } catch (final Exception e) {
            RBALog.error(e.toString());
            e.printStackTrace();
            successfullyRenewed = false;
        }

        return successfullyRenewed;
    }

    /**
     * Keeps the current subject, and with it its tokens, while building a context for the new
     * policy; the old context's application timeout listeners are removed first so they are not
     * left on the discarded context.
     */
    private void updateRBAContext() {
        final RBASubject subject = getLoginContext().getRBASubject();

        try {
            if (loginContext != null) {
                loginContext.removeApplicationTimeoutListeners();
            }

            loginContext = new RBALoginContext(loginPolicy, subject, handler);

            RBALog.debug("New login context created, loginPolicy: " + loginPolicy);
        } catch (final LoginException exc) {
            RBALog.error(exc.toString());

            throw new RuntimeException("Could not create new RBA login context for login policy: " + loginPolicy);
        }
    }

    /**
     * Each successful login attaches the expiration listener, if one is set, to the new
     * application token; a token obtained before setTokenExpirationListener was called does not
     * receive it.
     */
    private RBAToken login() throws LoginException {
        RBALog.debug("Login policy = " + loginPolicy);

        loginContext.login();

        final RBAToken token = retrieveToken();

        if (token != null) {
            if (listener != null) {
                token.addExpirationListener(listener);
            }
        }

        return token;
    }

    /**
     * Returns the current count, then increments it, first resetting to 0 when the master token's
     * serial differs from the stored one. Example: the first call with master serial 7 resets,
     * stores 7 and returns 0; further calls under serial 7 return 1 and 2; a master token with
     * serial 9 resets again and returns 0.
     */
    private int getRenewCount() {
        if ((retrieveMasterToken() != null) && masterTokenID != retrieveMasterToken().getSerialId()) {
            renewCount = 0;
        }

        if (retrieveMasterToken() != null) {
            masterTokenID = retrieveMasterToken().getSerialId();
        }

        return renewCount++;
    }

    private void logout() {
        // Captured before clearing so the logout result is logged only when an application token
        // existed.
        final boolean hadToken = (retrieveToken() != null);
        
        clearContext();
        
        // Only the main instance clears ClientTierSubjectHolder; supplementary instances leave it
        // unchanged.
        if (isMainIntegrator()) {
            // Clear the subject in the ClientTierSubjectHolder
            ClientTierSubjectHolder.clear();
        } else {
            RBALog.info("Supplementary RBAIntegrator '" + integratorId + "' - skipped cleaning the ClientTierSubjectHolder --> no removal of token from JAPC");
        }

        if (hadToken) {
            RBALog.info("Logout " + (retrieveToken() == null ? "successful" : "unsuccessful"));
        }
    }

    public boolean isLastLoginExplicit() {

        // False when there is no login dialog; otherwise asks the dialog's handler.
        return loginDialog == null ? false
                : loginDialog.getCallbackHandler().isExplicitLogin();
    }
    
    private boolean isMainIntegrator() {
        // Calling equals on the literal makes a null id count as supplementary instead of
        // throwing.
        return "DEFAULT_INSTANCE".equals(integratorId);
    }
}
