package cern.accsoft.security.rba.spi.login;

import javax.security.auth.callback.Callback;

/**
 * A callback to reset/clear what was provided to the login module through
 * regular callbacks (passwords are more secure this way, and the state of the
 * callback handler is also reset).
 */
public class ResetCallback implements Callback {

    /** A callback to reset/clear what was provided to the login module. */
    ResetCallback() {

    }
}
