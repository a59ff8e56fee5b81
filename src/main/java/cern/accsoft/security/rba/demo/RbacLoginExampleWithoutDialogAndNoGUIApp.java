package cern.accsoft.security.rba.demo;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.login.DefaultCallbackHandler;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.accsoft.security.rba.spi.Configuration;

import javax.security.auth.login.LoginException;

/**
 * Simple example demonstrating how to use RBAC login context, and a default callback handler <b>without</b> any dialog component
 * to allow to the user to authenticate to the server.
 * <p>
 * This example shows also, how to construct a default callback handler, which can be used to transfer the
 * credentials to the login context.
 */
public class RbacLoginExampleWithoutDialogAndNoGUIApp {

    // your application name
    private static final String APPLICATION_NAME = "RbacLoginExampleWithoutDialogAndNoGUIApp";

    private static final String TEST_USER = "rbaguest";
    /**
     * Used as-is to build a char array for the callback handler.
     */
    private static final String TEST_PASSWD = "PASSWORD_PLACEHOLDER";

    public static void main(String args[]) {
        // Set before the context is built so it takes the TEST setup.
        System.setProperty("rbac.setup", Configuration.RuntimeSetup.TEST.name());

        // Construct a new RBAC login context with a callback handler that transfers the credentials to the login context
        RBALoginContext ctx = null;
        try {
            // we construct a default callback handler for RBAC, which doesn't show any dialog,
            // it is BUT fully valid for non-GUI Java applications, such as Console or Web applications,
            // which cannot render any AWT or Swing dialogs
            ctx = new RBALoginContext(
                    LoginPolicy.EXPLICIT,
                    new DefaultCallbackHandler(RbacLoginExampleWithoutDialogAndNoGUIApp.APPLICATION_NAME, RbacLoginExampleWithoutDialogAndNoGUIApp.TEST_USER,
                            RbacLoginExampleWithoutDialogAndNoGUIApp.TEST_PASSWD.toCharArray())
            );

            // Authenticate against RBAC server to generate a new RBAC token for the login user.
            ctx.login();
        } catch (LoginException exc) {
            System.err.println("RBAC login failed: " + exc.getMessage());
            exc.printStackTrace();
            // Stops here so ctx is never used after a failed login.
            return;
        }

        // Get the user's RBAC token via the RBALoginContext object.
        RBAToken token = ctx.getRBASubject().getAppToken();
        // A completed login may still leave no token, so check before use.
        if (token == null) {
            System.err.println("RBAC login failed, user not authenticated.");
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
    }

}
