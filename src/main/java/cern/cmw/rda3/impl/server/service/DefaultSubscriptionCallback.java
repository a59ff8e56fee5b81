package cern.cmw.rda3.impl.server.service;

import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.server.subscription.SubscriptionCallback;
import cern.cmw.rda3.server.subscription.SubscriptionRequest;
import cern.cmw.rda3.server.subscription.SubscriptionSource;

/**
 * Default callback method for subscription operation. All incoming calls are ignored or rejected.
 * 
 * 
 */
public class DefaultSubscriptionCallback implements SubscriptionCallback {

	public DefaultSubscriptionCallback() {
		super();
	}

	/**
	 * Implementation rejects incoming subscription.
	 * 
	 * @throws cern.cmw.rda3.common.exception.SecurityException
	 *             never, compatibility with superclass
	 */
	@Override
	public void subscribe(SubscriptionRequest request) throws cern.cmw.rda3.common.exception.SecurityException {
		// Rejection goes through the request object, so the declared SecurityException is never
		// thrown here; the client sees an InvalidRequestException instead.
		request.reject(new InvalidRequestException("Operation 'subscribe' is not supported."));
	}

	/**
	 * Implementation ignores all incoming calls
	 */
	@Override
	public void unsubscribe(Request request) {

	}

	/**
	 * Implementation ignores incoming notification
	 */
	@Override
	public void subscriptionSourceAdded(SubscriptionSource subscription) {

	}

	/**
	 * Implementation ignores incoming notification
	 */
	@Override
	public void subscriptionSourceRemoved(SubscriptionSource subscription) {

	}

}
