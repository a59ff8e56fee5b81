package cern.accsoft.security.rba.login;

/**
 * The ways to log in to RBA; each names, in lower case, the JAAS login context of the RBA login configuration.
 */
public enum LoginPolicy {
    /** Login by location first, then explicitly. */
    DEFAULT,
    /** Login with user name and password. */
    EXPLICIT,
    /** Login by the console's location. */
    LOCATION,
    /** Login with the SAML response of a single sign-on. */
    SSO
}
