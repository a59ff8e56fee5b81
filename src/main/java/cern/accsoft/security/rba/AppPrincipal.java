package cern.accsoft.security.rba;

import java.security.Principal;

/**
 * Application access principal interface.
 */
public interface AppPrincipal extends Principal {

    /**
     * If the flag is set the application should make sure that the user
     * is logged out or re-authenticated when the application password expires.
     *
     * @return true if application is critical
     */
    boolean isCritical();

    /**
     * When integer timeout value is returned the user should be logged out
     * or re-authenticated if the authentication is older than timeout value in days
     *
     * @return timeout in number of days
     */
    Integer getTimeout();

}
