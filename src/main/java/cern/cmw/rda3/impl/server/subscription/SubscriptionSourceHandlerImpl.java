/*
 * Groups the client subscriptions of one device and property under one source id and publishes
 * notifications through a NotificationPublisher to the transports of subscriptions that have
 * started publishing. Subscriptions are keyed by transport id and request id. startPublishing
 * counts a subscription's transport and records its counter set; removeSubscription undoes both
 * and informs the callback once no subscription is left. Each notify builds a header from the
 * template, stamps a sequence number, publishes it and bumps the active subscriptions' counters.
 * First-update notifications are also queued on every subscription that is not yet active. The
 * mutex guards the three maps.
 */
package cern.cmw.rda3.impl.server.subscription;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.RequestContextFactory;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.common.util.AccessPointUtils;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.server.subscription.publisher.NotificationPublisher;
import cern.cmw.rda3.server.subscription.SubscriptionCallback;
import cern.cmw.util.counter.CounterSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SubscriptionSourceHandlerImpl - Subscription source holding the client subscriptions
 * of one device/property and publishing notifications to the transports of the
 * active subscriptions. The callback is informed when the source is added and
 * when its last subscription has been removed.
 */
public class SubscriptionSourceHandlerImpl implements SubscriptionSourceHandler {
    /**
     * Taken from the first subscription, or created by RequestContextFactory when that
     * subscription has none; contexts of later subscriptions are not consulted.
     */
    private final RequestContext context;

    private final NotificationPublisher publisher;

    private final RdaPriority priority;

    private final String deviceName;

    private final String propertyName;

    /**
     * Also the id of the template header, and the id ClientSubscriptionImpl puts on its
     * first-update notifications.
     */
    private final long id;

    /**
     * Starts at 0 and is read-and-incremented once per notification, so the first notification
     * carries 0, the next 1, and so on.
     */
    private final AtomicLong sequenceId;

    /**
     * Built once in the constructor and passed as the base of every notification header that
     * notifyImpl builds.
     */
    private final Request.Header header;

    private final Map<String, ClientSubscription> subscriptions = new HashMap<>();

    /**
     * Holds only subscriptions that started publishing; entries are added only for keys already in
     * subscriptions and removed whenever their subscription is removed, so its keys are always a
     * subset of subscriptions.
     */
    private final Map<String, CounterSet> activeSubscriptionCounters = new HashMap<>();

    /**
     * Reference count per transport id of active subscriptions; it decides when the publisher is
     * told to add or remove a transport.
     */
    private final Map<String, Integer> transports = new HashMap<>();

    private final Object mutex = new Object();

    private final SubscriptionCallback callback;

    /**
     * Creates instance of SubscriptionSourceHandlerImpl.
     *
     * @param subscription
     *            First client subscription of this source.
     * @param callback
     *            Callback informed about addition and removal of this source.
     * @param publisher
     *            Publisher used to send notifications.
     * @param id
     *            Id of this source.
     */
    public SubscriptionSourceHandlerImpl(final ClientSubscription subscription,
                                         final SubscriptionCallback callback,
                                         final NotificationPublisher publisher,
                                         long id) {
        // Stored first because the constructor ends by calling subscriptionSourceAdded on it.
        this.callback = callback;
        this.context = subscription.getContext() == null ? RequestContextFactory.create() : subscription
                .getContext();
        this.publisher = publisher;
        this.priority = RdaPriority.RP_NORMAL;
        this.id = id;
        this.sequenceId = new AtomicLong(0);

        // Header datablock.
        RequestImpl.HeaderImpl h = new RequestImpl.HeaderImpl(RequestType.RT_NOTIFICATION_DATA, id);
        this.header = h;

        // Device and property names come from the first subscription; subscriptions added later
        // are not checked against them.
        this.deviceName = subscription.getDeviceName();
        this.propertyName = subscription.getPropertyName();

        // Add the first subscription.
        addSubscription(subscription);

        // Inform the callback that the source has been added.
        this.callback.subscriptionSourceAdded(this);
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.impl.server.subscription.SubscriptionSourceHandler#addSubscription(cern.cmw.rda3.impl.server
     * .subscription.ClientSubscription)
     */
    @Override
    public void addSubscription(final ClientSubscription subscription) {
        // A subscription with the same transport and request id as an existing one replaces it in
        // the map.
        final String key = generateKey(subscription);
        synchronized (mutex) {
            subscriptions.put(key, subscription);
        }
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.impl.server.subscription.SubscriptionSourceHandler#removeSubscription(cern.cmw.rda3.impl.
     * server.subscription.ClientSubscription)
     */
    @Override
    public boolean removeSubscription(final ClientSubscription subscription) {
        final String key = generateKey(subscription);
        boolean empty;
        synchronized (mutex) {
            // Only a subscription that had started publishing releases a transport reference;
            // removing an unknown or inactive one changes no counts.
            ClientSubscription sub = subscriptions.remove(key);
            if (null != sub) {
                if (activeSubscriptionCounters.remove(key) != null) {
                    removeTransport(sub.getTransportId());
                }
            }
            // Emptiness is read under the lock, but the callback below runs outside it.
            empty = subscriptions.isEmpty();
        }
        // This also fires when the map was already empty and the subscription was unknown, since
        // only the resulting emptiness is checked.
        if (empty) {
            callback.subscriptionSourceRemoved(this);
        }

        return empty;
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.impl.server.subscription.SubscriptionSourceHandler#startPublishing(cern.cmw.rda3.impl.server
     * .subscription.ClientSubscription)
     */
    @Override
    public void startPublishing(final ClientSubscription subscription) {
        final String key = generateKey(subscription);
        synchronized (mutex) {
            // Only a subscription previously added to this source is activated; an unknown key is
            // ignored.
            ClientSubscription sub = subscriptions.get(key);
            if (null != sub) {
                addTransport(sub.getTransportId());
                activeSubscriptionCounters.put(key, sub.getCounterSet());
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.server.subscription.SubscriptionSource#getContext()
     */
    @Override
    public RequestContext getContext() {
        return context;
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.server.subscription.SubscriptionSource#getPriority()
     */
    @Override
    public RdaPriority getPriority() {
        return priority;
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.server.subscription.SubscriptionSource#notify(cern.cmw.rda3.common.data.AcquiredData)
     */
    @Override
    public void notify(final AcquiredData value) {
        // Plain notify calls publish as normal updates.
        notify(value, UpdateType.UT_NORMAL);
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.server.subscription.SubscriptionSource#notify(cern.cmw.rda3.common.data.AcquiredData,
     * cern.cmw.rda3.common.data.UpdateType)
     */
    @Override
    public void notify(final AcquiredData value, final UpdateType updateType) {
        Request.Body body = new RequestImpl.BodyImpl(value.getData(), value.getContext());
        notifyImpl(RequestType.RT_NOTIFICATION_DATA, updateType, body);
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.server.subscription.SubscriptionSource#notify(cern.cmw.rda3.common.exception.ServerException)
     */
    @Override
    public void notify(final ServerException exception) {
        notify(exception, UpdateType.UT_NORMAL);
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.server.subscription.SubscriptionSource#notify(cern.cmw.rda3.common.exception.
     * ServerException, cern.cmw.rda3.common.data.UpdateType)
     */
    @Override
    public void notify(final ServerException exception, final UpdateType updateType) {
        Request.Body body = new RequestImpl.BodyImpl(exception);
        notifyImpl(RequestType.RT_NOTIFICATION_EXC, updateType, body);
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.server.subscription.SubscriptionSource#getId()
     */
    @Override
    public long getId() {
        return id;
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.server.subscription.SubscriptionSource#getSubscriptions()
     */
    @Override
    public Collection<String> getSubscriptions() {
        Set<String> set;
        synchronized (mutex) {
            // Returns a copy of the keys taken under the mutex.
            set = new HashSet<>(subscriptions.keySet());
        }
        return set;
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.server.subscription.SubscriptionSource#getAccessPointName()
     */
    @Override
    public String getAccessPointName() {
        // Combines the device and property names captured from the first subscription.
        return AccessPointUtils.getAccessPointName(deviceName, propertyName);
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.server.subscription.SubscriptionSource#getDeviceName()
     */
    @Override
    public String getDeviceName() {
        return deviceName;
    }

    /*
     * (non-Javadoc)
     * @see cern.cmw.rda3.server.subscription.SubscriptionSource#getPropertyName()
     */
    @Override
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Called only while the mutex is held. With two subscriptions on transport "t1", the first
     * call finds no entry, tells the publisher to add "t1" and stores 1; the second call stores 2
     * without calling the publisher.
     */
    private void addTransport(final String transportId) {
        final Integer old = transports.get(transportId);
        Integer value = new Integer(1);
        if (old == null) {
            publisher.addTransport(transportId);
        } else {
            value = new Integer(old.intValue() + 1);
        }

        transports.put(transportId, value);
    }

    /**
     * Continuing that example, the first removal stores 1 and the publisher keeps "t1"; the second
     * finds 1, leaves the entry removed and calls publisher.removeTransport. A missing entry also
     * leads to removeTransport.
     */
    private void removeTransport(final String transportId) {
        final Integer old = transports.remove(transportId);
        if (old == null || old.intValue() <= 1) {
            publisher.removeTransport(transportId);
        } else {
            transports.put(transportId, new Integer(old.intValue() - 1));
        }
    }

    private void notifyImpl(final RequestType type, final UpdateType updateType, final Request.Body body) {
        // Each notification gets its own header built from the type and the template, then its
        // update type and sequence options are set.
        final RequestImpl.HeaderImpl h = new RequestImpl.HeaderImpl(type, header);
        h.setUpdateType(updateType);

        final Data params = DataFactory.createData();
        // getAndIncrement is atomic, so concurrent notify calls each receive a distinct number.
        params.append("a", sequenceId.getAndIncrement());
        h.setOptions(params);

        RequestImpl notification = new RequestImpl(h, body);
        // Subscriptions that are not yet active have no transport registered by this source, so a
        // first update is also queued on each of them, to be sent when they start publishing.
        if (updateType == UpdateType.UT_FIRST_UPDATE) {
            handleFirstUpdateNotification(notification);
        }
        // The notification is published for every update type, first updates included.
        publisher.publish(notification);
        // The counters are bumped once per notification, for the subscriptions active at that
        // moment.
        incrementNotificationCounters();
    }

    private void handleFirstUpdateNotification(final RequestImpl notification)
    {
        // Inactive subscriptions are collected under this source's mutex but handed the
        // notification after it is released, so this lock is not held while each subscription
        // takes its own mutex.
        List<ClientSubscription> inactiveList = null;
        synchronized (mutex) {
            for (ClientSubscription sub : subscriptions.values()) {
                // Both pending and accepted subscriptions count as inactive; each receives the
                // same notification instance.
                if (sub.getState() != ClientSubscription.State.CSS_ACTIVE) {
                    if (inactiveList == null) {
                        inactiveList = new LinkedList<>();
                    }
                    inactiveList.add(sub);
                }
            }
        }

        if (inactiveList != null) {
            for (ClientSubscription sub : inactiveList) {
                // A subscription that became active after the scan drops the notification inside
                // addPendingNotification.
                sub.addPendingNotification(notification);
            }
        }
    }

    private void incrementNotificationCounters()
    {
        synchronized (mutex) {
            // Only subscriptions recorded by startPublishing are counted here.
            for (CounterSet counterSet : activeSubscriptionCounters.values())
            {
                counterSet.increment("notify");
            }
        }
    }

    /**
     * Builds the key identifying a subscription by its transport id and request id.
     *
     * @param subscription Subscription to build the key for.
     * @return Subscription key.
     */
    private static String generateKey(final ClientSubscription subscription) {
        // For transport "t1" and request id 7 the key is "t1_7", the same prefix
        // ClientSubscriptionImpl.toString produces.
        return subscription.getTransportId() + "_" + subscription.getId();
    }
}
