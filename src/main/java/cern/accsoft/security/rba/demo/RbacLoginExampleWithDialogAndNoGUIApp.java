package cern.accsoft.security.rba.demo;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.login.LoginDialog;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.accsoft.security.rba.spi.Configuration;

import java.awt.Frame;

/**
 * Simple example demonstrating how to use RBAC login context, and a simple dialog component to allow to the user
 * to authenticate to the server. If the authentication was successful, its details such as token, user account or
 * application details will be printed out in the standard output. The application is not using Java GUI, as
 * no frame is used and the dialog is modal.
 */
public class RbacLoginExampleWithDialogAndNoGUIApp {

    public static void main(String args[]) {
        // Must be set before the login context is built so the TEST environment is used.
        System.setProperty("rbac.setup", Configuration.RuntimeSetup.TEST.name());
        // A null owner frame gives a standalone modal dialog with no application window.
        final LoginDialog loginDialog = new LoginDialog((Frame) null, "RBAC Example");
        try {
            // Construct a new RBAC login context
            RBALoginContext ctx = new RBALoginContext(LoginPolicy.EXPLICIT, loginDialog.getCallbackHandler());

            // Authenticate against RBAC server to generate a new RBAC token for the login user.
            ctx.login();

            // Get the user's RBAC token via the RBALoginContext object.
            RBAToken token = ctx.getRBASubject().getAppToken();
            // login can return without a token, so a null check is still required.
            if (token == null) {
                System.out.println("RBAC login failed, user not authenticated.");
                return;
            }
            // Now you can do whatever you want with the token:
            //    - you can cache it for future use (pay attention how long is the token valid though)
            //    - you can get user's informations out of it
            //    - you can pass it to some of CMW services for authorization (e.g. to LSA-CLIENT to initialise the layer, or to CMW-RDA-3 to acquire data or modify settings)
            //    - etc.
            System.out.println("New token: " + token);
            System.out.println("User info: " + token.getUser());
            System.out.println("Application info: " + token.getApplication());
            System.out.println("Location info: " + token.getLocation());

            // Explicit exit is needed, since the dialog can keep AWT threads alive.
            System.exit(0); // finish
        } catch (Exception exc) {
            System.err.println("RBAC login failed: " + exc.getMessage());
            exc.printStackTrace();
            // A non-zero status reports the failure to the calling shell.
            System.exit(-1); // finish with error
        }
    }

}
