package cern.rba.util.holder;

import cern.accsoft.security.rba.RBAToken;

/**
 * The <code>MiddleTierRBATokenHolder</code> will hold the reference to a {@link RBAToken}.
 */
public class MiddleTierRBATokenHolder {

    /**
     * Inheritable, so threads created from a thread holding a token start with that same token.
     */
    private static InheritableThreadLocal<RBAToken> rbaTokenTL = new InheritableThreadLocal<>();

    /**
     * @return the RBAToken.
     */
    public static RBAToken get() {
        return rbaTokenTL.get();
    }

    /**
     * Sets the RBAToken.
     *
     * @param rbaToken the token to hold for the current thread
     */
    public static void set(RBAToken rbaToken) {
        rbaTokenTL.set(rbaToken);
    }

    /**
     * Clears the instance of <code>RBAToken</code>.
     */
    public static void clear() {
        // Sets null rather than removing the entry; get then returns null on this thread.
        rbaTokenTL.set(null);
    }

}
