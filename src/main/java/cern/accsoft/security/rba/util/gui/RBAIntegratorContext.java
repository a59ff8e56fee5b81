package cern.accsoft.security.rba.util.gui;

import cern.accsoft.gui.frame.ExternalFrame;

import javax.swing.JFrame;

import org.slf4j.Logger;

/**
 * <code>RBAIntegratorContext</code> defines operational parameters intended to be used in the AppAuthIntegrator (and
 * its descendant classes).
 */
public interface RBAIntegratorContext {

    /**
     * defines what the logic on exiting from RBACLoginPanel has to do, but ONLY in the case of role picker and application
     * grace period.
     * LOCATION - means use the behavior defined on LoginLocation (old default behavior)
     * RENEW - renew current token if it is in the grace period
     * NO_RELOGIN - continue to work without re-login
     * LOGOUT - log out out.
     * The default behavior is LOCATION.
     */
    enum ReloginPolicy {
        /**
         * RBAIntegratorContextImpl starts with LOCATION, and the builder passes whichever constant
         * is set through to the built context unchanged.
         */
        LOCATION, RENEW, NO_RELOGIN, LOGOUT
    }

    /**
     * Defines the initial login action performed by the AppAuthIntegrator.
     * DEFAULT: always attempt to login and explicitly require a location on failure.
     * EXPLICIT: a location must be specified (regardless of the success or failure of the auto-init).
     * LOCATION: as DEFAULT, login is attempted always, but a location needs to be defined in case of failure
     * NO_LOGIN: do not perform any attempt to log in.
     */
    enum InitialLogin {
        /**
         * Whatever is chosen here, buildContext replaces it with NO_LOGIN when the system property
         * rbac.integrator.skip.initial.login is "true".
         */
        DEFAULT, EXPLICIT, LOCATION, NO_LOGIN
    }

    /**
     * A user defined string for this security integrator. It can be useful in case the logs in an application requires
     * log lines to be distinguished  between several log in attempts (possibly from several
     * AppAuthIntegrator providing different RBAContext)
     *
     * @return A user defined string
     */
    String getIntegratorId();

    /**
     * A user defined string for the name of the application that is using the AppAuthIntegrator.
     *
     * @return A user defined string for the name of the application that is using the AppAuthIntegrator.
     */
    String getApplicationName();

    /**
     * A flag that allow full log-in dialog operation.
     * The AppAuthIntegrator can operate in two modes: 1) it requires the user to select the role and then accept
     * cancel out ( a reduced log-in process) or 2) it allows full log-in from the RBACLoginPanel.
     * Without the full log-in dialog activated some login panel fields are not allowed ( e.g. Application field).
     *
     * @return A flag that allow full log-in dialog operation.
     */
    boolean isFullLoginDialog();

    /**
     * A user defined logger class.
     *
     * @return A user defined logger class.
     */
    Logger getLogger();

    /**
     * The ExternalFrame where the AppAuthIntegrator is integrated.
     * USE *ONLY* this method OR getParentFrame(): never both methods!
     *
     * @return The ExternalFrame where the AppAuthIntegrator is integrated.
     */
    ExternalFrame getExternalFrame();

    /**
     * The parent JFrame for the LoginPanel frame.
     * USE *ONLY* this method OR getExternalFrame(): never both methods!
     *
     * @return The parent JFrame for the LoginPanel frame.
     */
    JFrame getParentFrame();

    /**
     * A flag that propagates contronl close operation on AppAuthIntegrator.
     * If set to false no effect else in the case the AppAuthIntegrator
     * is operating in a MDI application form.
     *
     * @return true if the close operation is propagated.
     */
    boolean isPropagateClosing();

    /**
     * @return the showRolePicker
     */
    boolean isShowRolePicker();

    /**
     * Defines the initial login action.
     * Several options are offered in case no parameters are defined on the command line:
     * DEFAULT: always attempt to login and explicitly require a location on failure.
     * EXPLICIT: a location must be specified (regardless of the success or failure of the auto-init).
     * LOCATION: as DEFAULT, login is attempted always, but a location needs to be defined in case of failure
     * NO_LOGIN: do not perform any attempt to log in.
     *
     * @return the {@link InitialLogin} specifying how the initial login attempt has to be performed
     */
    InitialLogin getInitialLogin();

    /**
     * Governs leaving RBACLoginPanel only from the role picker or during the grace period.
     * RBAIntegratorContextImpl returns LOCATION unless another policy was set.
     */
    ReloginPolicy getReloginPolicy();

    /**
     * @return the ssoLifetime
     */
    int getSsoLifetime();

    /**
     * @return the tokenLifetime in minutes.
     */
    int getTokenLifetime();

    /**
     * If true, a label with the username of the current token will be shown.
     *
     * @return true if a label with the username of the current token will be shown.
     */
    boolean isShowUserLabel();

    /**
     * May return null. The implementation's default is null, and buildContext does not require a
     * callback.
     */
    CredentialsCallback getCredentialsCallback();


}
