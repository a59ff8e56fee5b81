/*
 * Tracks one client's subscription through pending, accepted and active states, kept as an enum
 * ordinal in an AtomicInteger, and sends its first-update notifications over the client's
 * connection. Direct firstUpdate calls build a notification carrying the source's id and send it
 * at once. Notifications handed in through addPendingNotification while the subscription is not
 * active are queued, and startPublishing sends them before asking the source to start publishing
 * to this subscription. setSource must be called before firstUpdate or startPublishing, because
 * both dereference source. The mutex guards the state changes and the pending list.
 */
package cern.cmw.rda3.impl.server.subscription;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;
import cern.cmw.rda3.impl.server.request.RequestHandler;
import cern.cmw.rda3.server.subscription.SubscriptionSource;
import cern.cmw.util.counter.CounterSet;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ClientSubscriptionImpl - Class representing client subscription. It holds the state
 * of the subscription and the first update notifications pending until publishing starts.
 */
public class ClientSubscriptionImpl implements ClientSubscription {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientSubscriptionImpl.class);

    /**
     * Holds a State ordinal that getState maps back through State.values(), so the order of the
     * enum constants matters; writes happen under the mutex, reads do not lock.
     */
    private final AtomicInteger state;

    /**
     * Connection of the session that sent the subscription request; first updates and flushed
     * notifications are all sent through its sendReply.
     */
    private final ServerConnectionHandler connection;

    private final long creationTime;

    /**
     * Null until setSource is called; the constructor does not set it.
     */
    private SubscriptionSourceHandler source;

    private final Request request;

    private final String transportId;

    private final CounterSet counterSet;

    /**
     * Created on the first queued notification and reset to null by flushPendingNotifications, so
     * null means nothing is queued.
     */
    private List<Request> pendingNotifications;

    private final Object mutex = new Object();

    /**
     * Creates subscription.
     * @param sub Subscription request handler
     * @param counterSet CounterSet for this subscription
     */
    public ClientSubscriptionImpl(final SubscriptionRequestHandler sub, final CounterSet counterSet) {
        // The cast always succeeds, because SubscriptionRequestHandler extends RequestHandler; the
        // transport id is captured once here and later feeds toString and the source's
        // subscription keys.
        this.transportId = ((RequestHandler)sub).getSession().getConnection().getTransport().getId();
        this.connection = ((RequestHandler)sub).getSession().getConnection();
        // Every subscription starts pending; accept and startPublishing move it on.
        this.state = new AtomicInteger(State.CSS_PENDING.ordinal());
        this.creationTime = System.currentTimeMillis();
        this.request = sub.getRequest();
        this.counterSet = counterSet;
    }

    /*
     * (non-Javadoc)
     *
     * @see cern.cmw.rda3.impl.server.subscription.ClientSubscription#getState()
     */
    @Override
    public State getState() {
        return State.values()[state.get()];
    }

    /*
     * (non-Javadoc)
     *
     * @see cern.cmw.rda3.impl.server.subscription.ClientSubscription#accept()
     */
    @Override
    public boolean accept() {
        // Test and set happen under one lock, so if two threads accept the same pending
        // subscription, the first sets CSS_ACCEPTED and the second sees it and returns false; an
        // active subscription also returns false.
        synchronized (mutex) {
            if (State.CSS_PENDING != getState()) {
                return false;
            }

            state.set(State.CSS_ACCEPTED.ordinal());
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see cern.cmw.rda3.impl.server.subscription.ClientSubscription#getSource()
     */
    @Override
    public SubscriptionSourceHandler getSource() {
        return source;
    }

    /*
     * (non-Javadoc)
     *
     * @see cern.cmw.rda3.impl.server.subscription.ClientSubscription#setSource(cern.cmw.rda3.impl.server.
     * subscription.SubscriptionSourceHandler)
     */
    @Override
    public void setSource(final SubscriptionSourceHandler source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // For transport "t1", request id 7 and a pending state this gives "t1_7:CSS_PENDING"; the
        // prefix matches the key format used by SubscriptionSourceHandlerImpl.
        return getTransportId() + "_" + getId() + ":" + getState();
    }

    @Override
    public void firstUpdate(final AcquiredData data) {
        final Request.Body body = new RequestImpl.BodyImpl(data.getData(), data.getContext());
        firstUpdateImpl(RequestType.RT_NOTIFICATION_DATA, body);
    }

    @Override
    public void firstUpdate(final ServerException exception) {
        final Request.Body body = new RequestImpl.BodyImpl(exception);
        firstUpdateImpl(RequestType.RT_NOTIFICATION_EXC, body);
    }

    @Override
    public void addPendingNotification(final Request notification) {
        // Checked outside the mutex and again under it, so a notification added while
        // startPublishing() is running is not stored after the flush.
        if (State.CSS_ACTIVE == getState()) {
            return;
        }

        synchronized (mutex) {
            if (State.CSS_ACTIVE == getState()) {
                return;
            }
            LOGGER.debug("Subscription {}: Add pending notification.", this);
            // The list is allocated only when the first notification arrives while the
            // subscription is inactive.
            if (pendingNotifications == null) {
                pendingNotifications = new LinkedList<>();
            }

            // Kept in arrival order; flushPendingNotifications sends them in the same order.
            pendingNotifications.add(notification);
        }
    }

    @Override
    public SubscriptionSource startPublishing()
    {
        // This check runs without the lock; an already active subscription returns its source
        // without sending anything or calling the source again.
        if (State.CSS_ACTIVE == getState()) {
            LOGGER.debug("Subscription {}: Cannot start publishing, already active.", this);
            return source;
        }

        // The queue is flushed and state becomes CSS_ACTIVE under the same lock, so an
        // addPendingNotification waiting on the mutex sees CSS_ACTIVE and drops its notification
        // instead of queuing it after the flush; queued notifications are sent before the source
        // registers this subscription's transport.
        synchronized (mutex) {
            flushPendingNotifications();

            source.startPublishing(this);
            state.set(State.CSS_ACTIVE.ordinal());
        }

        return source;
    }

    @Override
    public long getCreationTime() {
        return creationTime;
    }

    @Override
    public long getId() {
        return request.getHeader().getId();
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public String getTransportId() {
        return transportId;
    }

    @Override
    public RequestContext getContext() {
        return getRequest().getBody().getRequestContext();
    }

    @Override
    public String getDeviceName() {
        return request.getHeader().getDeviceName();
    }

    @Override
    public String getPropertyName() {
        return request.getHeader().getPropertyName();
    }

    @Override
    public CounterSet getCounterSet() {
        return counterSet;
    }

    private void firstUpdateImpl(final RequestType type, final Request.Body body) {
        // The header carries the source id and the first-update type; the notification goes only
        // to this client's connection, not through the source's publisher.
        final RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(type, source.getId());
        header.setUpdateType(UpdateType.UT_FIRST_UPDATE);
        Request notification = new RequestImpl(header, body);
        connection.sendReply(notification);
        // The "notify" counter is the same name the source increments for published notifications.
        getCounterSet().increment("notify");
    }

    private void flushPendingNotifications()
    {
        // Called only from startPublishing while the mutex is held.
        if (pendingNotifications != null) {
            LOGGER.debug("Subscription {}: Flushing {} pending notification(s)", this, pendingNotifications.size());
            for (Request notification : pendingNotifications) {
                connection.sendReply(notification);
                getCounterSet().increment("notify");
            }
        }

        // Resetting to null makes a later flush send nothing.
        pendingNotifications = null;
    }
}
