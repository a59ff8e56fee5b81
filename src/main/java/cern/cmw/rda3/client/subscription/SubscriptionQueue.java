package cern.cmw.rda3.client.subscription;

/**
 * An extension of {@link Subscription} interface with additional operations reading data updates. It is achieved by adding a queuing
 * data structure to collect updates as they arrive from the server. A queued subscription is returned by
 * {@link AccessPoint#subscribeToQueue} methods.
 * <p>
 * 
 * This interface exposes all {@link Subscription} methods but profits from additional operations to pull (poll) data updates from the
 * internal notifications' queue.
 * <p>
 * 
 * <b>Note:</b> use of queued subscriptions is not allowed for un-acquired, device properties.
 * 
 */
public interface SubscriptionQueue extends Subscription {
    /**
     * Blocks the calling thread until a data update is available. If an update is available it is removed from the internal queue and
     * returned. If the update is associated with a server, a call to {@link Notification#get()} method may throw an {@link RdaException}. A
     * client should be careful by first calling {@link Notification#getUpdateType()} to know the type of the update to properly handle
     * server exceptions.
     * 
     * @return notification with data update or associated error.
     */
    Notification poll();

    /**
     * Waits for a data update for the specified timeout. If not data appears during this time in the internal queue, method will return
     * null upon expiration. In case of receiving a notification from the queue, it is immediately removed and a non-null
     * {@link Notification} object is returned.
     * 
     * @param timeoutMillis waiting time in milliseconds.
     * @return a {@link Notification} object if an update has been received or {@code null} in case of timeout.
     */
    Notification poll(long timeoutMillis);

    /**
     * Returns the size of the notification queue.
     * 
     * @return current queue size.
     */
    int getQueueSize();
}
