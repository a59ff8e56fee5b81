package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;

import java.util.List;

/**
 * Manages client subscriptions.
 * 
 */
public interface SubscriptionController {
	/**
	 * Add to the subscription table a new, prepared subscription.
	 * 
	 * @param subscription
	 *            the subscription to add.
	 * @param isNew
	 *            if the subscription is not a new one, do not insert it. Used
	 *            during reconnect replay.
	 */
	public void addSubscription(StoredSubscription subscription, boolean isNew);

	/**
	 * Remove the given subscription from the subscription table, thus
	 * preventing replay or further update notifications.
	 * 
	 * @param subscription
	 *            the subscription to remove.
	 */
	public void removeSubscription(StoredSubscription subscription);

	/**
	 * Retrieve the subscriptions registered for a given device, for use in
	 * updating the subscription state.
	 * 
	 * @param device
	 *            the device to look for
	 * @return List of matching subscriptions.
	 */
	public List<StoredSubscription> getSubscriptionsForDevice(String device);

	/**
	 * Return a list of requests to replay for subscriptions which were already
	 * active when the connection was established.
	 * 
	 * @param serverName
	 *            identifier of the server to replay subscriptions for.
	 * @return List of requests to replay.
	 */
	public List<Request> getReconnectRequests(long serverName);

	/**
	 * Notify the subscriptions of a new update.
	 * 
	 * @param request
	 *            REQUEST_UPDATE request received.
	 */
	public void handleNotification(Request request);

	/**
	 * Notify the subscriptions of a new reply.
	 * 
	 * @param request
	 *            REQUEST_REPLY or REQUEST_EXCEPTION received.
	 */
	public void handleReply(Request request);

	/**
	 * Check timeouts of current subscriptions, fire errors to listeners and drop
	 * timed out subscriptions if there are requests that timeout. It updates
	 * the requestTime for the next timeout check.
	 * 
	 * @param now
	 *            current time to check against subscriptions timeout.
	 */
	public void checkTimeout(long now);

	/**
	 * Drop all subscriptions and fire a disconnect error on error listeners.
	 * 
	 * @param ex
	 *            the error causing the disconnect (used for diagnostics).
	 */
	public void disconnect(RdaException ex);

	/**
	 * Get a list of the current subscriptions.
	 * 
	 * @return a List of subscriptions.
	 */
	public List<Subscription> getSubscriptions();
}
