package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Structure internally used to maintain subscription lifecycle. It returns a
 * subscription implementation with methods for modifying the subscription's
 * state. Additionally stores the listener which will be notified when a new
 * data update is received for the subscription.
 * 
 */
public class StoredSubscription implements TaskExecutor {
    private static final Logger LOGGER = LoggerFactory.getLogger(StoredSubscription.class);
    private final SubscriptionImpl subscription;
    private final NotificationListener listener;
    /**
     * 0 until setRequestTime is first called.
     */
    private long requestTime;

    /**
     * Constructor for the StoredSubscription.
     * 
     * @param subscription
     *            the subscription object to store
     * @param listener
     *            listener for receiving the associated property updates
     */
    public StoredSubscription(SubscriptionImpl subscription, NotificationListener listener) {
        this.subscription = subscription;
        this.listener = listener;
        this.requestTime = 0;
    }

    /**
     * Get the stored subscription's assigned ID, taken from its request header.
     * 
     * @return the ID of this subscription's request
     */
    public long getId() {
        // Read from the request header on every call, not cached.
        return this.subscription.getRequest().getHeader().getId();
    }

    /**
     * Get the stored subscription object.
     * 
     * @return subscription object
     */
    public SubscriptionImpl getSubscription() {
        return subscription;
    }

    /**
     * Get the listener associated with this subscription.
     * 
     * @return the stored listener.
     */
    public NotificationListener getListener() {
        return listener;
    }

    /**
     * Get the timestamp of the last request sent for this subscription. Used
     * only for tracking timeouts.
     * 
     * @return the timestamp.
     */
    public long getRequestTime() {
        return requestTime;
    }

    /**
     * Set the timestamp of the last request sent for this subscription. Used
     * only for tracking timeouts.
     * 
     * @param requestTime
     *            timestamp to set.
     */
    public void setRequestTime(final long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * Update the state of the stored subscription and optionally notify the
     * listener of a new error condition.
     * 
     * @param state
     *            the new state to set in the subscription.
     * @param exception
     *            if not null, the subscription's listener will be notified of
     *            this error condition
     */
    public void updateState(Subscription.State state, RdaException exception) {
        // The state is set whether or not an exception is given, and before the listener hears of
        // the error.
        subscription.setState(state);
        if (null != exception) {
            errorReceivedExceptionSafe(subscription, exception, UpdateType.UT_NORMAL);
        }
    }

    /**
     * Only RT_SUBSCRIBE_EXCEPTION changes anything: the subscription is marked disconnected and
     * the listener gets the server's exception. Any other task type is just logged.
     */
    @Override
    public void execute(Task task) {
        RequestType type = task.getRequest().getHeader().getType();

        switch (type) {
        case RT_SUBSCRIBE_EXCEPTION:
            // Set before the callback, so the listener already sees SS_DISCONNECTED when
            // errorReceived runs.
            subscription.setState(Subscription.State.SS_DISCONNECTED);

            RdaException exception = task.getRequest().getBody().getException();

            errorReceivedExceptionSafe(subscription, exception, UpdateType.UT_NORMAL);
            break;

        default:
            LOGGER.warn("StoredSubscription {} got unexpected task: {}.", subscription.getRequest().getHeader()
                    .getAccessPointName(), task.getRequest().getHeader().toString());
        }
    }

    /**
     * Any exception from the listener is logged and swallowed. It cannot escape into the task
     * executor or into updateState's caller, and the state change already applied is kept.
     */
    private void errorReceivedExceptionSafe(Subscription subs, RdaException exception, UpdateType updateType) {
        try {
            listener.errorReceived(subs, exception, updateType);
        } catch (Exception ex) {
            LOGGER.warn("{} : errorReceived callback error: {}.", subs.getSessionId(), ex.getMessage(), ex);
        }
    }
}
