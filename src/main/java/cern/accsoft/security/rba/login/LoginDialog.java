/*
 * Shows a modal dialog that collects a user name and password for a login. When its callback
 * handler's waitForValidData is called, the dialog is shown on the event dispatch thread and
 * blocks the caller until a button or the window's close calls close. close records whether the
 * user cancelled, chose location login or logged in explicitly, and the handler's methods report
 * those flags and field contents to the caller. Role choice is handed to a RolePicker owned by
 * this dialog.
 */
package cern.accsoft.security.rba.login;

import cern.accsoft.security.rba.Role;
import cern.accsoft.security.rba.spi.Constants;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Modal dialog that asks for the user name and password when a login module needs them; its callback handler hands
 * them to the login modules. The full dialog also offers the login by location. Roles are picked with the
 * {@link RolePicker}.
 */
public class LoginDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final String applicationName;
    /**
     * Both lifetimes go unchanged to the handler; the shorter constructors pass the defaults from
     * Constants.
     */
    private final int tokenLifetime;
    private final int ssoLifetime;
    private final JTextField userField = new JTextField(16);
    private final JPasswordField passwordField = new JPasswordField(16);
    private final AbstractCallbackHandler callbackHandler = new DialogCallbackHandler();
    /**
     * These flags are volatile because close writes them on the event dispatch thread and the
     * login thread reads them after showAndWait returns.
     */
    private volatile boolean cancelled;
    private volatile boolean locationLogin;
    private volatile boolean explicitLogin;

    public LoginDialog(Frame owner, String applicationName) {
        this(owner, applicationName, false);
    }

    public LoginDialog(Frame owner, String applicationName, boolean full) {
        this(owner, applicationName, full, Constants.DEFAULT_TOKEN_LIFETIME, Constants.DEFAULT_SSO_LIFETIME);
    }

    public LoginDialog(Frame owner, String applicationName, boolean full, int tokenLifetime, int ssoLifetime) {
        // Modal (true), so setVisible(true) blocks until close hides the dialog.
        super(owner, "RBAC login: " + applicationName, true);
        this.applicationName = applicationName;
        this.tokenLifetime = tokenLifetime;
        this.ssoLifetime = ssoLifetime;

        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("User name"));
        fields.add(userField);
        fields.add(new JLabel("Password"));
        fields.add(passwordField);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton login = new JButton("Login");
        // With neither cancel nor location set, close marks this as an explicit login.
        login.addActionListener(e -> close(false, false));
        buttons.add(login);
        // Only the full dialog has this button; otherwise locationLogin stays false.
        if (full) {
            JButton byLocation = new JButton("Login by location");
            byLocation.addActionListener(e -> close(false, true));
            buttons.add(byLocation);
        }
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(true, false));
        buttons.add(cancel);

        getContentPane().add(fields, "Center");
        getContentPane().add(buttons, "South");
        // Enter presses Login.
        getRootPane().setDefaultButton(login);
        // Closing the window goes through the listener below, so it counts as a cancel and updates
        // all flags like the buttons do.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close(true, false);
            }
        });
        pack();
    }

    /**
     * @return the handler to give to the login context; it shows this dialog when a login module asks for the user
     */
    public AbstractCallbackHandler getCallbackHandler() {
        return callbackHandler;
    }

    /**
     * @return true if the user closed the dialog without logging in
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * All three flags are set on every close, so none keeps a value from an earlier showing. At
     * the three call sites exactly one ends up true, and hiding the dialog releases the blocked
     * setVisible.
     */
    private void close(boolean cancel, boolean byLocation) {
        cancelled = cancel;
        locationLogin = byLocation;
        explicitLogin = !cancel && !byLocation;
        setVisible(false);
    }

    /** Shows the modal dialog and returns once the user has closed it. */
    private void showAndWait() {
        // The position is set before each showing, so the dialog centres over its owner every
        // time.
        Runnable show = () -> {
            setLocationRelativeTo(getOwner());
            setVisible(true);
        };
        // invokeAndWait throws an Error when called on the dispatch thread, so there the dialog is
        // shown directly.
        if (EventQueue.isDispatchThread()) {
            show.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(show);
        } catch (InterruptedException e) {
            // Restores the interrupt status and treats the interruption as a cancel.
            Thread.currentThread().interrupt();
            cancelled = true;
        } catch (InvocationTargetException e) {
            // A failure while showing is rethrown with its original cause.
            throw new IllegalStateException("Login dialog failed", e.getCause());
        }
    }

    private class DialogCallbackHandler extends AbstractCallbackHandler {

        @Override
        protected String getApplicationName() {
            return applicationName;
        }

        @Override
        protected String getUserName() {
            return userField.getText();
        }

        @Override
        protected char[] getUserPassword() {
            // getPassword returns a new array on each call.
            return passwordField.getPassword();
        }

        @Override
        protected String getSamlResponse() {
            // This dialog supplies no SAML response.
            return null;
        }

        @Override
        protected int getTokenLifetime() {
            return tokenLifetime;
        }

        @Override
        protected int getSSOLifetime() {
            return ssoLifetime;
        }

        @Override
        protected Role[] getSelectedRoles(Role[] availableRoles, Role[] selectedRoles, Date sessionStart) {
            // The picker gets the session start first, then the available and already selected
            // roles.
            return new RolePicker(LoginDialog.this).showDialog(sessionStart, availableRoles, selectedRoles);
        }

        @Override
        protected void reset() {
            // Only the password is cleared; the user name stays for the next prompt.
            passwordField.setText("");
        }

        @Override
        protected boolean isExplicitLoginCancelled() {
            return cancelled;
        }

        @Override
        public boolean isExplicitLogin() {
            return explicitLogin;
        }

        @Override
        protected boolean isLocationLogin() {
            return locationLogin;
        }

        @Override
        protected void waitForValidData() {
            // Blocks the calling thread until the user closes the dialog.
            showAndWait();
        }
    }
}
