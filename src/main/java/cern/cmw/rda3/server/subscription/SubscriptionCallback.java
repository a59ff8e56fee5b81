package cern.cmw.rda3.server.subscription;

import cern.cmw.rda3.common.exception.SecurityException;
import cern.cmw.rda3.common.request.Request;

/**
 * Server callback for subscriptions. {@link #subscribe(SubscriptionRequest)} accepts or rejects the
 * request through the request itself.
 */
public interface SubscriptionCallback {

    /**
     * A client asks to subscribe; call {@link SubscriptionRequest#accept()} or
     * {@link SubscriptionRequest#reject(cern.cmw.rda3.common.exception.ServerException)}.
     *
     * @throws SecurityException to refuse the subscription
     */
    void subscribe(SubscriptionRequest request) throws SecurityException;

    /**
     * A client cancelled the subscription made by the given request.
     */
    void unsubscribe(Request request);

    /**
     * A new subscription source was created for the first subscription of its kind.
     */
    void subscriptionSourceAdded(SubscriptionSource subscription);

    /**
     * The last subscription of a source was removed.
     */
    void subscriptionSourceRemoved(SubscriptionSource subscription);
}
