/*
 * Tracks one server's client subscriptions and moves each through its states as requests are made,
 * replies arrive and time passes. Every subscription is kept by client id in one map under
 * subscriptionsMutex. Once a subscribe reply arrives, it is also filed under the server's id in
 * activeSubscriptions, with a reverse client-to-server map, and both of these are guarded by
 * activeSubscriptionsMutex. checkTimeout and getReconnectRequests take the current time from their
 * caller and compare it with the request time stored in each entry. handleReply changes states on
 * replies, while handleNotification hands incoming data or errors to every listener filed under a
 * server id.
 */
package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.data.Data;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.TimeoutException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of subscription state machine. Class is thread-safe.
 */
public class SubscriptionControllerImpl implements SubscriptionController {
    private static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionControllerImpl.class);

    /**
     * Used only as a prefix in log messages.
     */
    private final String serverName;

    /**
     * Holds all subscriptions of this controller, keyed by client request id and guarded by
     * subscriptionsMutex; an entry stays here in every state until checkTimeout or
     * removeSubscription drops it.
     */
    private final Map<Long, StoredSubscription> subscriptions;

    private final Object subscriptionsMutex;

    /**
     * Maps server id to (client id to subscription); several client subscriptions can be filed
     * under one server id, and each of them receives every notification for that id.
     */
    private final Map<Long, Map<Long, StoredSubscription>> activeSubscriptions;

    /**
     * Reverse index that lets removeSubscription find the server-id bucket holding a client id.
     */
    private final Map<Long, Long> clientToServerIdMappings;

    private final Object activeSubscriptionsMutex;

    /**
     * Milliseconds a CONNECTING subscription may wait for a reply before checkTimeout marks it
     * DISCONNECTED; also the delay before isReconnectNeeded reports a CANCELLED subscription as
     * due again.
     */
    private final long subscribeTimeout;

    /**
     * Milliseconds after the last request before a REJECTED subscription is offered for reconnect.
     */
    private final long rejectedInterval;

    /**
     * Milliseconds a CANCELLED subscription waits for its unsubscribe reply before checkTimeout
     * marks it REMOVED and drops it.
     */
    private final long cancelledTimeout;

    /**
     * Creates object.
     *
     * @param name
     *            Name of the server for logging purpose only.
     * @param subscrTimeout
     *            Subscription timeout in milliseconds.
     * @param rejInterval
     *            Reconnect interval for rejected subscriptions.
     * @param cancelTimeout
     *            Timeout for wait of unsubscribe reply.
     */
    public SubscriptionControllerImpl(final String name, final long subscrTimeout, final long rejInterval,
            final long cancelTimeout) {
        this.serverName = name;
        this.subscriptions = new HashMap<>();
        this.subscriptionsMutex = new Object();
        this.activeSubscriptions = new HashMap<>();
        this.activeSubscriptionsMutex = new Object();
        this.clientToServerIdMappings = new HashMap<>();
        this.subscribeTimeout = subscrTimeout;
        this.rejectedInterval = rejInterval;
        this.cancelledTimeout = cancelTimeout;
    }

    @Override
    public void addSubscription(final StoredSubscription subscription, final boolean trySubscribe) {
        // With trySubscribe the entry starts CONNECTING, stamped with the current time so
        // checkTimeout can expire it; otherwise it starts DISCONNECTED, which isReconnectNeeded
        // reports as due at once. Adding an id that is already stored replaces the old entry.
        if (trySubscribe) {
            subscription.updateState(Subscription.State.SS_CONNECTING, null);
            subscription.setRequestTime(System.currentTimeMillis());
        } else {
            subscription.getSubscription().setState(Subscription.State.SS_DISCONNECTED);
        }
        synchronized (subscriptionsMutex) {
            this.subscriptions.put(subscription.getId(), subscription);
        }
    }

    @Override
    public void removeSubscription(final StoredSubscription subscription) {
        Long storedSubId = subscription.getId();
        synchronized (subscriptionsMutex) {
            // The request time stamped here starts both the cancelledTimeout used by checkTimeout
            // and the subscribeTimeout delay checked in isReconnectNeeded.
            subscription.setRequestTime(System.currentTimeMillis());
            subscription.getSubscription().setState(Subscription.State.SS_CANCELLED);
            // Locks are taken as subscriptionsMutex then activeSubscriptionsMutex, the same order
            // used by handleReply and disconnect; handleNotification takes only the inner one, so
            // no path nests them the other way round.
            synchronized (this.activeSubscriptionsMutex) {
                Long serversId = clientToServerIdMappings.get(storedSubId);
                if (serversId != null) {
                    Map<Long, StoredSubscription> subs = this.activeSubscriptions.get(serversId);
                    if (subs != null) {
                        subs.remove(storedSubId);
                        // Dropping an empty bucket makes handleNotification log later
                        // notifications for that server id as having no subscription.
                        if (subs.isEmpty()) {
                            this.activeSubscriptions.remove(serversId);
                        }
                    }
                    clientToServerIdMappings.remove(storedSubId);
                } else {
                    LOGGER.info(this.serverName + ": No server id found for removing subscription: "
                            + subscription.getSubscription().toString());
                }

            }
            // The state read here is that of the stored entry: a REJECTED or REMOVED entry is
            // dropped outright, and any other is put back as the passed object, staying CANCELLED
            // until an unsubscribe reply or checkTimeout removes it.
            StoredSubscription sub = this.subscriptions.get(storedSubId);
            if (sub != null) {
                Subscription.State oldState = sub.getSubscription().getState();
                if ((oldState == Subscription.State.SS_REJECTED) || (oldState == Subscription.State.SS_REMOVED)) {
                    this.subscriptions.remove(storedSubId);
                } else {
                    this.subscriptions.remove(storedSubId);
                    this.subscriptions.put(storedSubId, subscription);
                }
            } else {
                LOGGER.warn(this.serverName + ": Subscription for removal was not found (already unsubscribed?): "
                        + subscription.getSubscription().toString());
            }
        }
    }

    @Override
    public List<StoredSubscription> getSubscriptionsForDevice(final String device) {
        // Scans every stored subscription, whatever its state, and matches on the device name in
        // its request header, so a null device matches nothing. The list is filled under the lock
        // but returned after release, so later changes do not show in it.
        List<StoredSubscription> result = new LinkedList<>();
        synchronized (subscriptionsMutex) {
            Iterator<Map.Entry<Long, StoredSubscription>> it = this.subscriptions.entrySet().iterator();
            while (it.hasNext()) {
                StoredSubscription sub = it.next().getValue();
                String subscriptionDevice = sub.getSubscription().getRequest().getHeader().getDeviceName();
                if (subscriptionDevice.equals(device)) {
                    result.add(sub);
                }
            }
        }
        return result;
    }

    @Override
    public List<Request> getReconnectRequests(final long currentTime) {
        List<Request> requests = new LinkedList<>();
        synchronized (subscriptionsMutex) {
            Iterator<Map.Entry<Long, StoredSubscription>> it = this.subscriptions.entrySet().iterator();
            while (it.hasNext()) {
                StoredSubscription sub = it.next().getValue();
                // A due CANCELLED entry keeps its state and request time, so it is returned again
                // on each later call until a reply arrives or checkTimeout removes it. Any other
                // due entry moves to CONNECTING with currentTime as its request time, so it is not
                // returned again until it times out or is rejected.
                if (isReconnectNeeded(sub, currentTime)) {
                    requests.add(sub.getSubscription().getRequest());

                    if (sub.getSubscription().getState() != Subscription.State.SS_CANCELLED) {
                        sub.updateState(Subscription.State.SS_CONNECTING, null);
                        sub.setRequestTime(currentTime);
                    }
                }
            }
        }
        return requests;
    }

    /**
     * DISCONNECTED is due at once, while CANCELLED and REJECTED are due only once their delay has
     * strictly passed; every other state is never due. Example with rejectedInterval 2000 and the
     * last request at 1000: at time 3000 it is not yet due, at 3001 it is.
     */
    private boolean isReconnectNeeded(final StoredSubscription sub, final long time) {
        Subscription.State state = sub.getSubscription().getState();
        long lastReqTime = sub.getRequestTime();

        if (state == Subscription.State.SS_DISCONNECTED) {
            return true;
        }
        if ((state == Subscription.State.SS_CANCELLED) && ((lastReqTime + this.subscribeTimeout) < time)) {
            return true;
        }
        if ((state == Subscription.State.SS_REJECTED) && ((lastReqTime + this.rejectedInterval) < time)) {
            return true;
        }

        return false;
    }

    @Override
    public void handleNotification(final Request reply) {
        Map<Long, StoredSubscription> subs = null;
        synchronized (this.activeSubscriptionsMutex) {
            // The notification header id is the server-side id filed by handleReplyConnecting, not
            // a client id.
            subs = this.activeSubscriptions.get(reply.getHeader().getId());
            if (subs != null) {
                // Copying the bucket lets listeners run without holding the lock, so a callback
                // that adds or removes subscriptions does not block on it or change the map being
                // iterated.
                subs = new HashMap<>(subs);
            }
        }

        if (subs != null) {
            switch (reply.getHeader().getType()) {
            case RT_NOTIFICATION_DATA:
                handleNotificationData(reply, subs);
                break;
            case RT_NOTIFICATION_EXC:
                handleNotificationError(reply, subs);
                break;
            default:
                LOGGER.error("{}: Unexpected reply: {}", this.serverName, reply.getHeader());
                break;
            }
        } else {
            LOGGER.warn("{}: There is no subscription for notification received: {}", this.serverName,
                    reply.getHeader());
        }
    }

    private void handleNotificationData(final Request reply, final Map<Long, StoredSubscription> subs) {
        // One AcquiredData object is built and the same instance goes to every listener in the
        // bucket. The subscription argument passed is null; SubscriptionListener ignores it and
        // passes its own.
        AcquiredData value = new AcquiredData(reply.getBody().getData(), reply.getBody().getAcquiredContext());

        for (StoredSubscription sub : subs.values()) {
            LOGGER.trace("Received data for subscription {} with server id {}.", sub.getSubscription(),
                    reply.getHeader().getId());
            try {
                // Each callback is wrapped separately, so one failing listener does not stop
                // delivery to the rest.
                sub.getListener().dataReceived(null, value, reply.getHeader().getUpdateType());
            } catch (Exception ex) {
                LOGGER.warn("{}: dataReceived callback error: {}", this.serverName, ex.getMessage(), ex);
            }
        }
    }

    private void handleNotificationError(final Request reply, final Map<Long, StoredSubscription> subs) {
        RdaException exception = reply.getBody().getException();

        for (StoredSubscription sub : subs.values()) {
            LOGGER.trace("Received exception for subscription {} with server id {}.", sub.getSubscription(),
                    reply.getHeader().getId());
            try {
                sub.getListener().errorReceived(null, exception, reply.getHeader().getUpdateType());
            } catch (Exception ex) {
                LOGGER.warn("{}: errorReceived callback error: {}", this.serverName, ex.getMessage(), ex);
            }
        }
    }

    @Override
    public void handleReply(final Request reply) {
        StoredSubscription sub = null;

        synchronized (this.subscriptionsMutex) {
            // Replies are matched by client request id, and the whole state change runs under
            // subscriptionsMutex, with handleReplyConnecting nesting activeSubscriptionsMutex
            // inside it.
            sub = this.subscriptions.get(reply.getHeader().getId());
            if (null != sub) {
                switch (sub.getSubscription().getState()) {
                case SS_CONNECTING:
                    handleReplyConnecting(reply, sub);
                    break;
                case SS_CANCELLED:
                    handleReplyCancelled(reply, sub);
                    break;
                default:
                    LOGGER.warn(
                            "{}: Subscription {} is in {} state, received unexpected reply: {}",
                                    this.serverName, sub.getSubscription(), sub.getSubscription()
                                    .getState(), reply.getHeader());
                    break;
                }
            } else {
                LOGGER.warn("{}: There is no subscription for reply received: {}", this.serverName, reply.getHeader());
            }
        }
    }

    private void handleReplyConnecting(final Request reply, final StoredSubscription sub) {
        switch (reply.getHeader().getType()) {
        case RT_SUBSCRIBE: {
            Data data = reply.getHeader().getOptions();
            // server side id of the subscription
            Long ids = data.getLong("b");

            // The bucket for a server id is created on first use; the client id is added to it and
            // also recorded in the reverse map so removeSubscription can find it.
            synchronized (this.activeSubscriptionsMutex) {
                Map<Long, StoredSubscription> activeSubs = null;
                activeSubs = this.activeSubscriptions.get(ids);
                if (activeSubs == null) {
                    activeSubs = new HashMap<>();
                    this.activeSubscriptions.put(ids, activeSubs);
                }
                activeSubs.put(sub.getId(), sub);
                this.clientToServerIdMappings.put(sub.getId(), ids);
                LOGGER.debug("Subscription {} activated, server side id is {}.", sub.getSubscription(), ids);
            }
            sub.updateState(Subscription.State.SS_SUBSCRIBED, null);
        }
        break;
        case RT_SUBSCRIBE_EXCEPTION: {
            RdaException ex = reply.getBody().getException();
            // The subscription keeps the server's exception and becomes due for reconnect once
            // rejectedInterval has passed.
            sub.updateState(Subscription.State.SS_REJECTED, ex);
        }
        break;
        default:
            LOGGER.warn("Subscription {} is in CONNECTING state, received unexpected reply: {}",
                    sub.getSubscription(), reply.getHeader());
            break;
        }
    }

    private void handleReplyCancelled(final Request reply, final StoredSubscription sub) {
        if (reply.getHeader().getType() == RequestType.RT_UNSUBSCRIBE) {
            // The next checkTimeout pass drops REMOVED entries from the map.
            sub.getSubscription().setState(Subscription.State.SS_REMOVED);
        } else {
            LOGGER.warn("{}: Subscription {} is in CANCELLED state, received unexpected reply: {}", this.serverName,
                    sub.getSubscription(), reply.getHeader());
        }
    }

    @Override
    public void checkTimeout(final long currentTime) {
        // Deletion goes through the iterator, which keeps the iteration over this HashMap valid.
        synchronized (this.subscriptionsMutex) {
            Iterator<Map.Entry<Long, StoredSubscription>> it = this.subscriptions.entrySet().iterator();
            while (it.hasNext()) {
                StoredSubscription sub = it.next().getValue();
                switch (sub.getSubscription().getState()) {
                case SS_CONNECTING: {
                    long time = sub.getRequestTime();

                    // A request time of 0 counts as never sent and is skipped. The test is
                    // inclusive: with request time 1000 and subscribeTimeout 5000, the entry
                    // becomes DISCONNECTED at 6000, and getReconnectRequests then offers it again.
                    if ((time != 0L) && ((time + this.subscribeTimeout) <= currentTime)) {
                        sub.updateState(Subscription.State.SS_DISCONNECTED,
                                new TimeoutException("Subscribe request timed out."));
                    }
                }
                break;
                case SS_CANCELLED: {
                    long time = sub.getRequestTime();

                    if ((time != 0L) && ((time + this.cancelledTimeout) <= currentTime)) {
                        sub.getSubscription().setState(Subscription.State.SS_REMOVED);
                        it.remove();
                    }
                }
                break;
                case SS_REMOVED: {
                    // REMOVED entries, such as those set by handleReplyCancelled, are dropped on
                    // the next pass.
                    it.remove();
                }
                break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public void disconnect(final RdaException exception) {
        synchronized (this.subscriptionsMutex) {
            synchronized (this.activeSubscriptionsMutex) {
                // With the server-id buckets emptied, handleNotification logs notifications that
                // arrive after the disconnect as unmatched.
                this.activeSubscriptions.clear();
            }

            Iterator<Map.Entry<Long, StoredSubscription>> it = this.subscriptions.entrySet().iterator();
            while (it.hasNext()) {
                StoredSubscription sub = it.next().getValue();
                // Every live state becomes DISCONNECTED with the given cause, which makes it due
                // at once in getReconnectRequests; CANCELLED and REMOVED entries are left for
                // checkTimeout to finish.
                switch (sub.getSubscription().getState()) {
                case SS_CONNECTING:
                case SS_SUBSCRIBED:
                case SS_REJECTED:
                case SS_DISCONNECTED:
                    sub.updateState(Subscription.State.SS_DISCONNECTED, exception);
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public List<Subscription> getSubscriptions() {
        List<Subscription> result;
        synchronized (this.subscriptionsMutex) {
            // Returns a snapshot of the public Subscription objects, in the map's iteration order.
            result = new ArrayList<>(this.subscriptions.size());
            Iterator<Map.Entry<Long, StoredSubscription>> it = this.subscriptions.entrySet().iterator();
            while (it.hasNext()) {
                result.add(it.next().getValue().getSubscription());
            }
        }
        return result;
    }
}
