package cern.accsoft.security.rba.demo;

import cern.accsoft.security.rba.MCS;
import cern.accsoft.security.rba.login.LoginDialog;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;

import java.security.PublicKey;

import javax.security.auth.login.LoginException;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows that MCS use may start before login completes, with login running on the event thread.
 */
public class McsExample2 {

    /**
     * @param args
     */
    public static void main(String[] args) throws Exception {
        try {

            //-------------- make the little window which the client can use to
            //-------------- make the callback handler, as usual
            JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setTitle("MCS");
            // EXPLICIT policy: a token exists only after ctx.login() succeeds.
            final RBALoginContext ctx = new RBALoginContext(LoginPolicy.EXPLICIT, new LoginDialog(frame, "mcs").getCallbackHandler());

            //------------ here we open up a window, but we don't (this is the point) do any
            //------------  authentication yet
            frame.pack();
            frame.setVisible(true);
            // Login is queued to the event thread so the dialog can show while main carries on.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        ctx.login();
                    } catch (LoginException e) {
                        e.printStackTrace();
                    }
                }
            });

            //------------ the client creates the MCS client but does NOT authenticate yet
            MCS mcs = new MCS();

            //------------ the business logic at some point accesses MCS, while the
            //------------ RBAC ctx.login() is called in another thread
            PublicKey key3 = mcs.getMCSPublicKey("BPTLOG", "BPGCNGS", "InterlockSetting");
            System.out.println(key3);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
