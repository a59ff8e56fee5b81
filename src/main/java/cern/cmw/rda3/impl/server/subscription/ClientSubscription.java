package cern.cmw.rda3.impl.server.subscription;

import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.server.subscription.SubscriptionCreator;
import cern.cmw.util.counter.CounterSet;

/**
 * Client subscription
 */
public interface ClientSubscription extends SubscriptionCreator {
    /**
     * Enumeration represents client subscription state.
     */
    enum State {
        // Client subscription has been received - but not accepted.
        CSS_PENDING,

        // Client subscription has been accepted - but is not active.
        CSS_ACCEPTED,

        // Client subscription is active.
        CSS_ACTIVE
    }

    /**
     * @return Request id.
     */
    long getId();

    /**
     * @return Request
     */
    Request getRequest();

    /**
     * @return Transport id.
     */
    String getTransportId();

    /**
     * Returns associated device name.
     *
     * @return Device name
     */
    String getDeviceName();

    /**
     * Returns associated property name.
     *
     * @return Property name.
     */
    String getPropertyName();

    /**
     * Returns request context object.
     *
     * @return Request context
     */
    RequestContext getContext();

    /**
     * Returns CounterSet for this subscription.
     *
     * @return CounterSet object.
     */
    CounterSet getCounterSet();

    /**
     * @return State of the subscription.
     */
    State getState();

    /**
     * Accepts subscription.
     *
     * @return False in case this subscription is no longer pending.
     */
    boolean accept();

    /**
     * @return Subscription creation time in milliseconds since midnight, January 1, 1970 UTC.
     */
    long getCreationTime();

    /**
     * Returns subscription source this subscription belongs to.
     *
     * @return Subscription source.
     */
    SubscriptionSourceHandler getSource();

    /**
     * Sets subscription source for this subscription.
     *
     * @param source Subscription source.
     */
    void setSource(SubscriptionSourceHandler source);

    /**
     * Adds pending first update notification. These notification
     * will be send once the startPublishing() is called.
     *
     * @param notification Notification to add.
     */
    void addPendingNotification(Request notification);
}
