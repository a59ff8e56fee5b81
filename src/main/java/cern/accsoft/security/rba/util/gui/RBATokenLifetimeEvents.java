package cern.accsoft.security.rba.util.gui;

/**
 * Events in a token's lifetime: the change to logged in, the change away from it, and expiry.
 */
public enum RBATokenLifetimeEvents {
    /**
     * After successful Logging - LoggedOn should be true.
     */
    LOGIN,

    /**
     * After successful transformation from LoggedOn to not, in various ways
     * (e.x. expiration).
     */
    LOGOUT,

    /**
     * Token is expired while being just valid. May be logged off by the
     * framework.
     */
    TOKEN_EXPIRED
}
