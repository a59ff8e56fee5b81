/*
 * Swing demo frame that logs a user in through RBALoginContext and exercises MCS with the
 * resulting token. The constructor builds the login context and the MCS client before showing the
 * frame, so a failure in either stops construction. The start button runs doTest: it logs in,
 * prints an authorization check, signs 1024 random bytes, fetches the public key for the token's
 * only role and verifies the signature. The logout button logs out on the same shared context and
 * prints the token left on the subject.
 */
package cern.accsoft.security.rba.demo;

import cern.accsoft.security.rba.MCS;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.Role;
import cern.accsoft.security.rba.login.LoginDialog;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Random;

import javax.security.auth.login.LoginException;
import javax.swing.JButton;
import javax.swing.JFrame;

public class McsExample1 extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * @param args
     */
    public static void main(String[] args) {
        new McsExample1();
    }

    /**
     * The login dialog, context and MCS client are shared by both buttons, so a login from one
     * test run stays in effect for the next until logout.
     */
    private final LoginDialog logDia;
    private final RBALoginContext ctx;
    private final MCS mcs;

    private McsExample1() {

        this.logDia = new LoginDialog(this, "MCSExample1");

        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setTitle("MCSExample1");

        // init the RBAC client
        try {
            // The dialog's callback handler is what prompts the user for credentials when login is
            // called.
            this.ctx = new RBALoginContext(LoginPolicy.DEFAULT, this.logDia.getCallbackHandler());
        } catch (LoginException ex) {
            // The checked LoginException is rethrown unchecked, so construction fails before
            // setVisible and no frame appears.
            throw new RuntimeException("RBA client is misconfigured", ex);
        }

        // create the MCS client
        try {
            this.mcs = new MCS();
        } catch (Exception ex) {
            throw new RuntimeException("MCS is misconfigured", ex);
        }

        // the start test button
        final JButton buStart = new JButton("Start The Test");
        buStart.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Action listeners run on the Swing event thread, so the whole test, including
                // network calls, runs inside this click handling.
                doTest();
            }
        });

        // the logout button
        final JButton buLogout = new JButton("Logout");
        buLogout.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Passes true, the value the other GUI demo sends when the user asks to remove
                    // cached tokens as well.
                    ctx.logout(true);
                    // Reads the app token after logout, so this prints whatever token, if any, the
                    // subject still holds.
                    RBAToken token = ctx.getRBASubject().getAppToken();
                    System.out.println("loged out, token = " + token);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // handle the layout
        this.getContentPane().setLayout(new GridBagLayout());

        // Start button goes in grid row 0 and the logout button in row 1, each with 19-pixel
        // margins on all sides.
        this.getContentPane().add(buStart, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(19, 19, 19, 19), 0, 0));

        this.getContentPane().add(buLogout, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(19, 19, 19, 19), 0, 0));

        // pack must run before centering, because it sets the frame size that getWidth and
        // getHeight report.
        this.pack();

        // center the frame on the screen
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // For example, a 1920x1080 screen and a 200x120 frame give a location of (860, 480).
        this.setLocation((d.width - this.getWidth()) / 2, (d.height - this.getHeight()) / 2);

        // show the frame
        this.setVisible(true);
    }

    private void doTest() {
        try {
            System.out.println("+ MCS initialized");

            //---------- login
            this.ctx.login();
            System.out.println("+ User is authenticated");

            //----------- get the token
            RBAToken token = this.ctx.getRBASubject().getAppToken();
            boolean ok = false;
            // The result is only printed; the test goes on to signing even when access is refused.
            ok = this.mcs.isAuthorized(token, "MCS_Test2", "MCS_Test2_B", "PropAllButBools");
            System.out.println("Is authorized =" + ok);

            // make sure there's a single role on the token,
            Role[] roles = token.getUser().getRoles();
            System.out.println("+ Number of roles: " + roles.length);
            // The key lookup below uses roles[0], so more than one role would make the key choice
            // ambiguous; the thrown Exception lands in the catch and ends the test.
            if (roles.length != 1) {
                throw new Exception("For this example, please only have one role. You currently have " + roles.length + ".");
            }
            Role role = token.getUser().getRoles()[0];
            System.out.println("+ User's first role is " + role);

            //-----------  make some random data to sign
            byte[] sausage = new byte[1024];
            // SecureRandom fills the 1024-byte array, so each run signs different data.
            Random r = new SecureRandom();
            r.nextBytes(sausage);
            System.out.println("+ Random sausage created, " + sausage.length + " bytes");

            //----------- sign it with the mcs
            byte[] sig = this.mcs.sign(token, sausage);
            System.out.println("+ Sausage signed, " + sig.length + " bytes");

            //----------- grab the public key
            PublicKey pub = this.mcs.getMCSPublicKey(role.getName());
            System.out.println("+ Public MCS key obtained");

            //----------- check the signature
            boolean v = this.mcs.verify(sausage, sig, pub);
            // Prints "The signature is verified" or "The signature is NOT verified".
            System.out.println("+ The signature is" + (v ? "" : " NOT") + " verified");

            System.out.println("END OF TEST\n\n\n");
        } catch (Exception ex) {
            // Any failure stops the test at that step with a stack trace; the context stays logged
            // in if login had succeeded.
            ex.printStackTrace();
        }
    }
}
