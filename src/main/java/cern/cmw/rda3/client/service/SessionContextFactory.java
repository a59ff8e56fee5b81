package cern.cmw.rda3.client.service;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.data.SessionContext;

/**
 * The factory for the creation of session contexts. If additional parameters for creating session contexts are needed
 * from their authentication tokens then the authentication data should be passed to the factory to be used for the
 * creation of the session context on demand.
 */
public interface SessionContextFactory extends AutoCloseable {
    /**
     * Create context object for the specified authentication token.
     *
     * @param token The authentication token
     * @return valid context based on the token
     */
    SessionContext createSessionContext(Data token);

    /**
     * Gets the unmodifiable session context based on the authentication token as byte array.
     *
     * @param token The authentication token as byte array.
     * @return The immutable session context built from the provided authentication token.
     */
    SessionContext getSessionContext(byte[] token);

    /**
     * Closes the session context factory.
     */
    @Override
    void close();
}
