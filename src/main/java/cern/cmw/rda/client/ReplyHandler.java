package cern.cmw.rda.client;

import cern.cmw.BadParameter;
import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.InternalException;
import cern.cmw.LostUpdates;
import cern.cmw.NoConnection;
import cern.cmw.NoPermission;
import cern.cmw.TimeOut;

/**
 * This interface must be implemented by the user in order to be notifed about
 * the results of Request operations.
 */

public interface ReplyHandler {
	/**
	 * Notify handler for successful GET of multicycle data
	 * 
	 * @param request
	 *            Request about which notification is sent
	 * @param value
	 *            GET value
	 */
	public void handleReply(Request request, Data value);

	/**
	 * Notify handler request SET is performed
	 * 
	 * @param request
	 *            Request about which notification is sent
	 */
	public void done(SetRequest request);

	/**
	 * Notify handler that subscription is disconnected
	 * 
	 * @param request
	 *            the request
	 */
	public void disconnected(SubscriptionRequest request);

	/**
	 * Notify handler that subscription is reconnected
	 * 
	 * @param request
	 *            The subscription request
	 */
	public void reconnected(SubscriptionRequest request);

	/**
	 * Notify handler that subscription is cancelled
	 * 
	 * @param request
	 *            the request
	 */
	public void cancelled(SubscriptionRequest request);

	/**
	 * Notify handler for erronous request
	 * 
	 * @param request
	 *            Request about which notification is sent
	 * @param why
	 *            The exception
	 */
	public void handleException(Request request, BadParameter why);

	/**
	 * Notify handler for timeout occured on request
	 * 
	 * @param request
	 *            Request about which notification is sent
	 * @param why
	 *            The exception
	 */
	public void handleException(Request request, TimeOut why);

	/**
	 * Notify handler if there are NO connections
	 * 
	 * @param request
	 *            Request about which notification is sent
	 * @param why
	 *            The exception
	 */
	public void handleException(Request request, NoConnection why);

	/**
	 * Notify handler if there are was IO error
	 * 
	 * @param request
	 *            Request about which notification is sent
	 * @param why
	 *            The exception
	 */
	public void handleException(Request request, IOError why);

	/**
	 * Notify handler for internal error occured on request
	 * 
	 * @param request
	 *            Request about which notification is sent
	 * @param why
	 *            The exception
	 */
	public void handleException(Request request, InternalException why);

	/**
	 * Notify handler for insufficient access rights on request
	 * 
	 * @param request
	 *            Request about which notification is sent
	 * @param why
	 *            The exception
	 */
	public void handleException(Request request, NoPermission why);

	/**
	 * Notify handler for lost updates on request
	 * 
	 * @param request
	 *            Request about which notification is sent
	 * @param why
	 *            The exception
	 */
	public void handleException(Request request, LostUpdates why);
}
