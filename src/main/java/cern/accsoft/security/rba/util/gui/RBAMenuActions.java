package cern.accsoft.security.rba.util.gui;

import cern.accsoft.gui.beans.AboutBox;
import cern.accsoft.gui.frame.Task;
import cern.accsoft.security.rba.login.LoginPolicy;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Binds the Swing menu entries to the controller; most actions run as a Task so the calling thread
 * is not blocked while the controller works.
 */
public class RBAMenuActions {

    private final String NAME = "RBAMenuActions ";

    /**
     * Log messages are attributed to the RBAIntegratorPerformer logger, not to this class, so
     * filter on that name to see them.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RBAIntegratorPerformer.class);

    /**
     * Controller
     */
    private final RBAController controller;

    /**
     * Constructor
     * 
     * @param c
     *            Controller
     */
    public RBAMenuActions(final RBAController c) {
        this.controller = c;
    }

    /**
     * Either logout, or login, from the options in the menu.
     */
    public void handleLogAction() {
        // log
        final String prefix = "handleLogAction";
        LOGGER.trace(String.format("%s: creating Task to perform '%s' ... ", NAME, prefix));

        // The logged-in state is read when the menu item is picked, so one entry toggles between
        // logout and an explicit login depending on that state.
        if (this.controller.isUserLogged()) {
            // run "controller.performLogout()" in a background Task.
            final Task<Void> logoutTask = new Task<Void>() {
                @Override
                protected Void construct() {
                    // log
                    final String preffix = "controller.performLogout()";
                    LOGGER.trace(String.format("%s: Performing '%s' in the background.", NAME, preffix));

                    // Unlike logout(), this branch does not call controller.update() afterwards,
                    // so any refresh of the GUI is left to the controller.
                    RBAMenuActions.this.controller.performLogout();
                    return null;
                }
            };

            // Label the Task.
            logoutTask.setName("Performing logout");

            // execute the logout Task.
            logoutTask.start();
        } else {
            // run "controller.performLoginWithPolicy(LoginPolicy.EXPLICIT)"
            // in a background Task.
            final Task<Void> loginTask = new Task<Void>() {
                @Override
                protected Void construct() {
                    // log
                    final String prefix = "controller.performLoginWithPolicy(LoginPolicy.EXPLICIT)";
                    LOGGER.trace(String.format("%s: Performing '%s' in the background", NAME, prefix));

                    // The login branch, too, does not call update() after the login completes.
                    RBAMenuActions.this.controller.performLoginWithPolicy(LoginPolicy.EXPLICIT);
                    return null;
                }
            };

            // Label the Task.
            loginTask.setName("Performing explicit login");

            // execute the login Task.
            loginTask.start();
        }

    }

    /**
     * Tell the controller to update itself
     */
    public void update() {
        // Runs on the calling thread, with no Task wrapped around it.
        this.controller.update();
        RBALog.debug("RBAMenuActions: GUI updated");
    }

    /**
     * Obtain a new token in the background.
     */
    public void newToken() {
        // log
        final String prefix = "newToken";
        LOGGER.trace(String.format("%s: creating Task to perform '%s' ... ", NAME, prefix));

        // Create a Task to perform an explicit login.
        final Task<Void> task = new Task<Void>() {
            @Override
            protected Void construct() {
                // Refresh only after newToken() returns, so the GUI shows the new token; if
                // newToken() throws, update() is skipped.
                RBAMenuActions.this.controller.newToken();
                RBAMenuActions.this.controller.update();
                return null;
            }
        };

        // Label the Task.
        task.setName("Obtaining a new token");

        // execute the new token Task.
        task.start();
    }

    /**
     * Same effect as the logged-in branch of handleLogAction(), except that it also refreshes the
     * GUI when it is done.
     */
    public void logout() {
        // log
        final String prefix = "logout";
        LOGGER.trace(String.format("%s: creating Task to perform '%s' ... ", NAME, prefix));

        // Create a Task to perform a logout.
        final Task<Void> task = new Task<Void>() {
            @Override
            protected Void construct() {
                RBAMenuActions.this.controller.performLogout();

                RBAMenuActions.this.controller.update();
                return null;
            }
        };

        // Label the Task.
        task.setName("Performing logout");

        // execute the logout Task.
        task.start();
    }

    /**
     * Popup an informational dialog which will show context information.
     */
    public void popupContext() {
        try {
            // The popup shows a modal dialog from its constructor, so this call blocks until the
            // user closes it; update() runs only afterwards.
            new RBAContextPopup(this.controller.getLoginContext(), this.controller.getLoginPolicy());
        } catch (final Exception exception) {
            // Any failure while building or showing the popup is logged and swallowed, and the GUI
            // is refreshed anyway.
            RBALog.error(exception.toString());
            exception.printStackTrace();
        }
        this.controller.update();
    }

    /**
     * Popup an informational dialog which will show token information
     */
    public void popupToken() {
        try {
            // A null token is handled by the popup, which shows a warning; a null login context
            // fails here instead and lands in the catch.
            new RBATokenPopup(this.controller.retrieveToken(), this.controller.getLoginContext().getContextName());
        } catch (final Exception exception) {
            RBALog.error(exception.toString());
            exception.printStackTrace();
        }
        this.controller.update();
    }

    /**
     * Pop up the role picker dialog.
     */
    public void rolePicker() {
        // Create a Task to pick the list of roles for the login
        final Task<Void> task = new Task<Void>() {
            @Override
            protected Void construct() {
                // pickRoles() shows a dialog; since it runs inside a Task, the calling thread is
                // not held while the user chooses.
                RBAMenuActions.this.controller.pickRoles();
                RBAMenuActions.this.controller.update();
                return null;
            }
        };

        // Label the Task.
        task.setName("Launching dialog to pick user roles");

        // execute the role picking Task.
        task.start();
    }

    /**
     * Renew the RBA access token
     */
    public void renewToken() {
        // Create a Task to renew the token.
        final Task<Void> task = new Task<Void>() {
            @Override
            protected Void construct() {
                RBAMenuActions.this.controller.renewToken();
                RBAMenuActions.this.controller.update();
                return null;
            }
        };

        // Label the Task.
        task.setName("Performing token renewal");

        // execute the renewal Task.
        task.start();
    }

    /**
     * When the token expires, attempt login by location.
     */
    public void renewByLocation() {
        RBALog.debug("RBAMenuActions: When token expires: Attempt login by location");
        // Changes only what happens on a later expiry; the current token is left alone.
        this.controller.setReloginPolicy(RBAIntegratorContext.ReloginPolicy.LOCATION);
    }

    /**
     * When the token expires, renew the existing token.
     */
    public void continuousRenew() {
        RBALog.debug("RBAMenuActions: When token expires: Renew existing token");
        this.controller.setReloginPolicy(RBAIntegratorContext.ReloginPolicy.RENEW);
    }

    /**
     * When the token expires, log off entirely.
     */
    public void neverRenew() {
        RBALog.debug("RBAMenuActions: When token expires: Logoff entirely");
        this.controller.setReloginPolicy(RBAIntegratorContext.ReloginPolicy.LOGOUT);
    }

    /**
     * Turn off all Relogin, logout, etc on expire
     */
    public void doNothingOnRenew() {
        RBALog.debug("RBAMenuActions: When token expires: Ignore it");
        // With NO_RELOGIN an expired token is neither renewed nor logged out.
        this.controller.setReloginPolicy(RBAIntegratorContext.ReloginPolicy.NO_RELOGIN);
    }

    /**
     * Prompts for a login context name, as the login configuration names it ("explicit", or "test-explicit" in the
     * TEST setup; any case), and switches to the login policy of that name.
     */
    public void setContextName() {
        try {
            // Returns null when the user cancels; the default value shown is the current context
            // name.
            final String newContext = (String) JOptionPane.showInputDialog(null, "Context Name:", "Set Context Name",
                    JOptionPane.WARNING_MESSAGE, null, null, this.controller.getLoginContext().getContextName());
            // Cancel and blank input keep the current policy. The setup's prefix of a context name
            // is dropped to get the policy's name.
            if (newContext != null && newContext.trim().length() > 0) {
                final String policyName = newContext.trim().toUpperCase();
                try {
                    this.controller.setLoginPolicy(
                            LoginPolicy.valueOf(policyName.substring(policyName.indexOf('-') + 1)));
                } catch (final RuntimeException exc) {
                    RBALog.error("New RBA context name '" + newContext + "' is not valid");
                }
            }
        } catch (final Exception exception) {
            RBALog.error(exception.toString());
            exception.printStackTrace();
        }
        // Runs whether or not the policy changed.
        this.controller.update();
    }

    /**
     * Relogin immediately and call the role picker just afterwards.
     */
    public void loginWithRolePicker() {

        // log
        final String prefix = "loginWithRolePicker";
        LOGGER.trace(String.format("%s: creating Task to perform '%s' ... ", NAME, prefix));

        // Create a Task to perform a login followed by the dialog to pick
        // roles.
        final Task<Void> task = new Task<Void>() {
            @Override
            protected Void construct() {
                // Login and role picking both happen inside the controller call; update() runs
                // once, after both have finished.
                RBAMenuActions.this.controller.loginWithRolePicker();
                RBAMenuActions.this.controller.update();
                return null;
            }
        };

        // Label the Task.
        task.setName("Performing login with role picker");

        // execute the login with role picker Task.
        task.start();
    }

    /**
     * Display the about dialog
     */
    public void about() {
        final Task<Void> task = new Task<Void>() {
            @Override
            protected Void construct() {
                // The AboutBox is built and shown from inside the Task, parented to the context's
                // frame.
                final AboutBox about = new AboutBox(RBAMenuActions.this.controller.getContext().getParentFrame());
                about.setText("RBA GUI Integrator", "accsoft-security-rba-util-gui",
                        "Copyright (c) 2015<br>J. Doe, R. Roe, M. Moe; Example Group", null);
                about.setVisible(true);
                return null;
            }
        };

        // Label the Task.
        task.setName("Launching 'About' pop-up dialog");

        // execute the about dialog Task.
        task.start();
    }
}
