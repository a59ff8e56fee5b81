package cern.accsoft.security.rba;

import javax.security.auth.Subject;

/**
 * Subject holding RBA tokens
 */
public interface RBASubject {

    /**
     * Returns the application token.
     * @return application token or null.
     */
    public RBAToken getAppToken();

    /**
     * Returns expired application token.
     *
     * @return expired application token or null.
     */
    public RBAToken getExpiredAppToken();

    /**
     * Returns the master token.
     * @return master token or null.
     */
    public RBAToken getMasterToken();

    /**
     * Returns expired master token.
     *
     * @return expired master token or null.
     */
    public RBAToken getExpiredMasterToken();

    /**
     * Checks if subject has valid application token.
     * @return true if valid application token exists.
     */
    public boolean hasValidAppToken();

    /**
     * Checks if subject has valid master token.
     * @return true if valid master token exists.
     */
    public boolean hasValidMasterToken();

    /**
     * Sets the application token.
     * @param token application token.
     */
    public void setAppToken(RBAToken token);

    /**
     * Sets the master token.
     * @param token master token.
     */
    public void setMasterToken(RBAToken token);

    /**
     * Removes all RBAToken objects from the subject's public credentials.
     */
    public void clear();

    /**
     * Removes all application RBAToken objects from the subject's public credentials.
     */
    public void clearAppToken();

    /**
     * Removes all master RBAToken objects from the subject's public credentials.
     */
    public void clearMasterToken();

    /**
     * Removes from subject's public credentials all expired tokens.
     */
    public void clearExpiredTokens();

    /**
     * Returns underlying javax.security.auth.Subject.
     *
     * @return instance of javax.security.auth.Subject.
     */
    public Subject getSubject();

}
