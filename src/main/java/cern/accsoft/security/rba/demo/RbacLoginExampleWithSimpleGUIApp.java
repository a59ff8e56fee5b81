/*
 * Swing demo frame with buttons to log in, log out, open an RBA control panel and renew the token,
 * and a text area showing the current app token. main first builds the widgets, then the login
 * context with an explicit policy, then wires listeners and layout, and that order matters because
 * the control panel needs the context's subject. Login and logout run on the shared context and
 * then refresh the text area. Renewing clears the subject's app token before logging in again.
 */
package cern.accsoft.security.rba.demo;

import cern.accsoft.security.rba.RBAControlPanel;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.login.LoginDialog;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.security.auth.login.LoginException;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Simple example demonstrating how to use RBAC login context, a simple dialog component to allow to the user to
 * authenticate to the server and quite simple frame to show logged user details (if any).
 */
public class RbacLoginExampleWithSimpleGUIApp extends JFrame {

    private static final long serialVersionUID = 1L;

    private final LoginDialog loginDialog;

    /**
     * Not final because they are assigned after construction, in initRbac and initComponents.
     */
    private RBALoginContext ctx;
    private RBAControlPanel cpanel;

    private final JButton buLogin;
    private final JButton buLogout;
    private final JButton buControl;
    private final JButton buRenew;
    private final JTextArea info;

    public static void main(String args[]) {
        RbacLoginExampleWithSimpleGUIApp app = new RbacLoginExampleWithSimpleGUIApp();
        // Must run before initComponents, which dereferences ctx; swapping the two calls would
        // throw a NullPointerException.
        app.initRbac();
        app.initComponents();
    }

    /**
     * Only creates the widgets; listeners, layout and display wait until initComponents.
     */
    public RbacLoginExampleWithSimpleGUIApp() {
        this.loginDialog = new LoginDialog(this, "RBAC Example");

        this.buLogin = new JButton("Login");
        this.buLogout = new JButton("Logout");
        this.buControl = new JButton("Control Panel");
        this.buRenew = new JButton("Renew Token");
        this.info = new JTextArea();
    }

    private void initRbac() {
        // initialise RBAC login context with explicit policy, so only if a user explicitly authenticates, the login succeed.
        try {
            // Construct a new RBAC login context
            this.ctx = new RBALoginContext(LoginPolicy.EXPLICIT, this.loginDialog.getCallbackHandler());
        } catch (LoginException ex) {
            // The login exception's message is copied into the unchecked exception so it shows at
            // the top of the trace.
            throw new RuntimeException("RBAC client is misconfigured: " + ex.getMessage(), ex);
        }
    }

    private void initComponents() {
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setTitle("RBAC Example");

        // The control panel is bound to this context's subject and stays hidden until the control
        // button is pressed.
        this.cpanel = new RBAControlPanel(this, this.ctx.getRBASubject());

        buLogin.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                login();
            }
        });

        buLogout.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                logout();
            }
        });

        buControl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The qualified this is needed because plain this here is the anonymous listener.
                RbacLoginExampleWithSimpleGUIApp.this.cpanel.setVisible(true);
            }
        });

        buRenew.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                relogin();
            }
        });

        // The text area is read-only, blends with the frame background and wraps the long token
        // text.
        info.setEditable(false);
        info.setOpaque(false);
        info.setLineWrap(true);

        this.getContentPane().setLayout(new GridBagLayout());
        // Buttons fill their row width; rows run login, logout, control panel, info, renew.
        this.getContentPane().add(buLogin, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(12, 12, 6, 12), 0, 0));
        this.getContentPane().add(buLogout, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(6, 12, 6, 12), 0, 0));
        this.getContentPane().add(buControl, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(6, 12, 6, 12), 0, 0));
        // Only the text area has a vertical weight and fills both ways, so it takes all extra
        // space when resized; the 300 by 100 padding enlarges its minimum size.
        this.getContentPane().add(info, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(6, 12, 12, 6), 300, 100));
        this.getContentPane().add(buRenew, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(6, 12, 6, 12), 0, 0));

        this.pack();

        // center the frame on the screen
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centering uses the size computed by pack above.
        this.setLocation((d.width - this.getWidth()) / 2, (d.height - this.getHeight()) / 2);

        // show the frame
        this.setVisible(true);
    }

    private void login() {
        // Wait cursor and disabled login and logout buttons mark that a login is in progress.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.buLogin.setEnabled(false);
        this.buLogout.setEnabled(false);
        try {
            this.ctx.login();
            // Reached only when login throws nothing, so a failed login leaves the previous text
            // in place.
            this.showToken();
        } catch (LoginException ex) {
            // The error dialog shows the exception message with the exception class name as its
            // title.
            JOptionPane.showMessageDialog(this, ex.getMessage(), ex.getClass().getName(), JOptionPane.ERROR_MESSAGE);
        } finally {
            // Runs on success and failure, so the cursor and both buttons are always restored.
            this.setCursor(Cursor.getDefaultCursor());
            this.buLogin.setEnabled(true);
            this.buLogout.setEnabled(true);
        }
    }

    private void logout() {
        try {
            // Closing the confirm dialog returns CLOSED_OPTION, which is not YES_OPTION and so
            // counts as keeping cached tokens.
            int res = JOptionPane.showConfirmDialog(this, "Remove any cached tokens, too?", "Cache Clean-Up",
                    JOptionPane.YES_NO_OPTION);

            this.ctx.logout(res == JOptionPane.YES_OPTION);
            // Refreshes the text area with the token left after logout.
            this.showToken();
        } catch (LoginException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), ex.getClass().getName(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Because clearAppToken runs first, a failed login leaves the subject with no app token while
     * the text area still shows the old token text.
     */
    public void relogin() {
        // we're renewing the token
        this.ctx.getRBASubject().clearAppToken();

        login();
    }

    private void showToken() {
        RBAToken t = this.ctx.getRBASubject().getAppToken();
        // String.valueOf prints "null" when the subject has no app token.
        info.setText(String.valueOf(t));
    }
}
