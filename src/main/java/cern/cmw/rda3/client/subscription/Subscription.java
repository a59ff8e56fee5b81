package cern.cmw.rda3.client.subscription;

import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.RequestHandle;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.util.counter.ImmutableCounterSet;

/**
 * Represents an RDA3 data update subscription.
 * 
 * Subscription objects are obtained by calling {@link AccessPoint#subscribe} methods. Each Subscription object allows to remove its
 * subscription on the server by calling the {@link #unsubscribe} method.
 * <p>
 * 
 * Additionally, a Subscription can be inspected for its current {@link #getState state}, the {@link #getAccesPoint subscriptions' access
 * point} or the associated {@link #getCounterSet counter set}.
 * <p>
 * 
 * Except operations mentioned above, Subscription represents a read-only object. No data can be pushed to the server on a subscription
 * basis.
 * <p>
 * 
 * After using, a subscription must be close by calling the {@link #unsubscribe} method. Once unsubscribed, all elements associated with
 * this subscription are not suppose to be used anymore and can be then removed by the garbage collector.
 * 
 * @see Notification
 */
public interface Subscription extends RequestHandle {
    /**
     * Encapsulates all possible states of subscription.
     * 
     * Typical life-cycle of a subscription looks as follows:
     * 
     * <pre>
     * SS_CONNECTING -> SS_SUBSCRIBED -> SS_CANCELLED
     *                       |
     *                       V
     *                SS_DISCONNECTED
     * </pre>
     * 
     * Upon calling an asynchronous subscribe method (for example {@link AccessPoint#subscribeAsync}), a new subscription object is
     * created in SS_CONNECTING state. The subscription is not yet active (it is neither active on the server), as the initiation step
     * has not yet finished.
     * <p>
     * 
     * Next, two parallel actions happen:
     * <ol>
     * <li>a request is sent to the server to initiate subscription
     * <li>transport connection to the server is initiated (or reused from an existing one)
     * </ol>
     * Each step could fail due to authentication/authorization problems or when the server is not reachable.
     * <p>
     * 
     * Once both actions have finished successfully, the subscription object switches into SS_SUBSCRIBED state and subscription is
     * "live", following server's data update pushes.
     * <p>
     * 
     * Later, if the underlying connection to the server is lost, subscription switches to SS_DISCONNECTED state. Upon reconnection, the
     * subscription object reconnects automatically and returns to SS_SUBSCRIBED state.
     * <p>
     * 
     * When calling the {@link #unsubscribe} method, the underlying connection is closed and the subscription instance switches to
     * SS_CANCELLED state.
     * 
     */
    enum State {
        /**
         * The subscription request is being sent to the server, followed by an asynchronous wait for response before notifying the
         * client about subscription status.
         */
        SS_CONNECTING,

        /**
         * Subscription has been successfully registered on the server and the client is subscribed to the parameter updates.
         */
        SS_SUBSCRIBED,

        /**
         * The connection to the backend has been lost. Subscription will be re-subscribed with the new connection as soon as possible.
         */
        SS_DISCONNECTED,

        /**
         * Subscription has been rejected by the RDA server.
         */
        SS_REJECTED,

        /**
         * Subscription has been cancelled from the client's side.
         */
        SS_CANCELLED,

        /**
         * Subscription has been removed due to disconnection (or timeout). It will not be re-subscribed and needs to be subscribed again by
         * the client.
         */
        SS_REMOVED
    }

    /**
     * Returns current subscription state.
     * 
     * @return subscription state
     * 
     * @see State
     */
    State getState();

    /**
     * Returns AccessPoint instance on which this subscription has been created.
     * 
     * @return AccessPoint instance.
     */
    AccessPoint getAccesPoint();

    /**
     * Returns instance of CounterSet, containing different types of counters associated with this Subscription.
     * 
     * @return immutable CounterSet instance
     */
    ImmutableCounterSet getCounterSet();

    /**
     * Unsubscribes the current subscription. An unsubscribed instance of Subscription cannot be reused.
     */
    void unsubscribe();

    /**
     * Returns server session ID associated with the subscription.
     * 
     * @return session ID.
     */
    String getSessionId();

    /**
     * Sets associated session context onto the subscription. In particular, it allows to identify a subscription to the server for both
     * cutoff removal procedure and subscription tagging at the level of raw data push.
     * 
     * @param sessionContext session context to set.
     */
    void setSessionContext(SessionContext sessionContext);
}
