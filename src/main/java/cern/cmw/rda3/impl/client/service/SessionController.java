package cern.cmw.rda3.impl.client.service;

import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.request.Request;

/**
 * Manager for client sessions.
 * 
 */
public interface SessionController {
	/**
	 * Set the default session used for getRequests etc.
	 * 
	 * This also registers the session context in the pool.
	 * 
	 * @param sessionContext
	 *            the session data
	 */
	public void setDefaultSession(SessionContext sessionContext);

	/**
	 * Register a session context in the pool
	 * 
	 * @param sessionContext
	 *            the context instance to register
	 */
	public void addSessionContext(SessionContext sessionContext);

	/**
	 * Manually confirm a session ID for a given connection.
	 * 
	 * @param connection
	 *            the connection to confirm the session for
	 * @param sessionId
	 *            ID of the session to confirm
	 */
	public void confirmSession(ClientConnection connection, String sessionId);

	/**
	 * Clear all confirmations for a given server. Should be called on
	 * disconnect from that server.
	 * 
	 * @param connection
	 *            the connection whose confirmations should be cleared
	 */
	public void clearConfirmations(ClientConnection connection);

	/**
	 * Insert session data into a request, where appropriate.
	 * 
	 * If no session data is present in the request's session field, the default
	 * session is used.
	 * 
	 * @param connection
	 *            the connection for which the request is intended
	 * @param request
	 *            request to insert session data into. Header will be modified or
	 *            completed.
	 */
	public void insertSessionToRequest(ClientConnection connection, Request request);

	/**
	 * Removes all existing sessions.
	 */
	public void clear();
}
