/*
 * Tracks one connection's client subscriptions in a map keyed by request id, guarded by one mutex.
 * subscribe creates the subscription, registers it with the subscription manager and hands the
 * request to a subscription callback, which later reports back through subscriptionAccepted or
 * subscriptionRejected (getCallback returns this object); those update the map and send the reply.
 * unsubscribe and close remove entries, notify the server subscription callback and drop them from
 * the manager. setConnection must be called before any reply is sent, since every reply goes
 * through that connection.
 */
package cern.cmw.rda3.impl.server.subscription.controller;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.common.util.AccessPointUtils;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;
import cern.cmw.rda3.impl.server.service.DiagLogger;
import cern.cmw.rda3.impl.server.subscription.ClientSubscription;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.rda3.server.core.ServerRequest;
import cern.cmw.rda3.server.subscription.SubscriptionCallback;
import cern.cmw.rda3.server.subscription.SubscriptionCreator;
import cern.cmw.util.counter.CounterSet;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subscription controller.
 */

public class SubscriptionControllerImpl implements SubscriptionController, SubscriptionControllerCallback {

    private static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionControllerImpl.class);

    private final SubscriptionControllerConfiguration config;
    private final ClientSubscriptionFactory csFactory;
    /**
     * Live subscriptions keyed by request id; an entry lasts from subscribe until unsubscribe,
     * rejection or close.
     */
    private final Map<Long, ClientSubscription> subs;
    private final Object mutex;
    /**
     * Not final and set after construction; a reply sent while it is still null throws.
     */
    private ServerConnectionHandler connection;

    /**
     * Constructor.
     * 
     * @param csFactory
     *            subscription factory used to create the client subscription
     * @param config
     *            server configuration object
     */
    public SubscriptionControllerImpl(final ClientSubscriptionFactory csFactory,
            final SubscriptionControllerConfiguration config) {
        this.config = config;
        this.csFactory = csFactory;
        this.subs = new HashMap<Long, ClientSubscription>();
        this.mutex = new Object();
    }

    @Override
    public void setConnection(ServerConnectionHandler connection) {
        this.connection = connection;
    }

    @Override
    public void subscribe(final SubscriptionRequestHandler request, final CounterSet counterSet) {
        DiagLogger.logInfo("RDA-SUBSCRIBE", connection, request.getRequest());
        ClientSubscription sub = null;

        synchronized (this.mutex) {
            sub = this.subs.get(request.getId());
            if (null == sub) {
                ClientSubscription newSub = this.csFactory.createClientSubscription(request, counterSet);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("New ClientSubscription created: " + newSub);
                }
                // Registered before the callback runs because the manager sets the subscription's
                // source, whose id replyAccepted puts in the reply.
                this.config.getSubscriptionManager().addSubscription(newSub);
                this.subs.put(request.getId(), newSub);
                // Runs with the mutex held; a callback that accepts or rejects on this same thread
                // re-enters the lock, as Java monitors are reentrant. sub stays null on this path,
                // so the accepted reply comes only from subscriptionAccepted.
                acceptSubscriptionRequest(request);
            } else if (sub.getState() == ClientSubscription.State.CSS_PENDING) {
                LOGGER.warn("Subscription request for pending subscription: " + sub);
                return;
            }
        }
        // Reached only for an existing, non-pending subscription, so a repeated request re-sends
        // the accepted reply.
        if (sub != null) {
            replyAccepted(sub);
        }
    }

    @Override
    public void unsubscribe(final ServerRequest request) {
        long id = request.getId();
        synchronized (this.mutex) {
            // remove returns null for an unknown id; the unsubscribe reply at the end is sent
            // either way.
            ClientSubscription sub = this.subs.remove(id);
            if (sub != null) {
                DiagLogger.logDebug("RDA-UNSUBSCRIBE", connection, sub.getRequest());
                // Callback failures are only logged, so the entry still leaves the subscription
                // manager.
                try {
                    this.config.getCallbacks().getSubscriptionCallback().unsubscribe(sub.getRequest());
                } catch (Exception ex) {
                    LOGGER.error("Exception in unsubscribe callback", ex);
                }
                this.config.getSubscriptionManager().removeSubscription(sub);
            }
        }
        replyUnsubscribe(id);
    }

    @Override
    public void close() {
        synchronized (this.mutex) {
            // No unsubscribe replies are sent here; the map is cleared after the loop instead of
            // being changed while iterating.
            for (ClientSubscription sub : this.subs.values()) {
                try {
                    this.config.getCallbacks().getSubscriptionCallback().unsubscribe(sub.getRequest());
                } catch (Exception ex) {
                    LOGGER.error("Exception in unsubscribe callback", ex);
                }
                this.config.getSubscriptionManager().removeSubscription(sub);
            }
            this.subs.clear();
        }
    }

    @Override
    public SubscriptionControllerCallback getCallback() {
        return this;
    }

    @Override
    public SubscriptionCreator subscriptionAccepted(SubscriptionRequestHandler request) {
        ClientSubscription sub = null;
        synchronized (this.mutex) {
            sub = this.subs.get(request.getId());
            // The client unsubscribed before the callback accepted; null tells the caller the
            // subscription no longer exists.
            if (sub == null) {
                LOGGER.warn("Subscription accepted, but already cancelled by client: " + request.getRequest().getHeader());
                return null;
            }
            // accept() returning false is only logged; the reply is still sent and the
            // subscription still returned.
            if (sub.accept()) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("ClientSubscription accepted: " + sub);
                }
            } else {
                LOGGER.warn("Accepted subscription already exists: " + request.getRequest().getHeader());
            }
        }
        // Sent after the lock is released, so sending does not hold the mutex.
        replyAccepted(sub);
        return sub;
    }

    @Override
    public void subscriptionRejected(final SubscriptionRequestHandler request, final ServerException ex) {
        boolean reply = false;
        synchronized (this.mutex) {
            ClientSubscription sub = this.subs.get(request.getId());
            // Only a still-registered subscription gets a rejection reply; the server unsubscribe
            // callback is not called for it.
            if (sub != null) {
                this.subs.remove(request.getId());
                this.config.getSubscriptionManager().removeSubscription(sub);
                reply = true;
            } else {
                LOGGER.warn("Subscription rejected, but already cancelled by client: " + request.getRequest().getHeader());
            }
        }
        if (reply) {
            replyRejected(request, ex);
        }
    }

    @Override
    public void accept(final Consumer<ClientSubscription> consumer) {
        // The consumer runs while the mutex is held, so other controller calls wait until it
        // finishes.
        synchronized (this.mutex) {
            for (ClientSubscription sub : this.subs.values()) {
                consumer.accept(sub);
            }
        }
    }

    private void replyAccepted(ClientSubscription sub) {
        // The reply reuses the subscription id with type RT_SUBSCRIBE; its options carry the
        // source id under key "b".
        RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_SUBSCRIBE, sub.getId());
        Data data = DataFactory.createData();
        data.append("b", sub.getSource().getId());
        header.setOptions(data);

        Request reply = new RequestImpl(header, new RequestImpl.BodyImpl());
        connection.sendReply(reply);
    }

    private void replyRejected(final SubscriptionRequestHandler request, final ServerException ex) {
        RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_SUBSCRIBE_EXCEPTION, request.getRequest()
                .getHeader().getId());
        Request reply = new RequestImpl(header, new RequestImpl.BodyImpl(ex));
        connection.sendReply(reply);
    }

    private void replyUnsubscribe(final long id) {
        RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_UNSUBSCRIBE, id);
        Request reply = new RequestImpl(header, new RequestImpl.BodyImpl());
        connection.sendReply(reply);
    }

    /**
     * Picks the callback for the device and hands it the request; every failure becomes a
     * rejection, which removes the entry and replies to the client.
     */
    private void acceptSubscriptionRequest(SubscriptionRequestHandler request) {

        try {
            final String deviceName = request.getDeviceName();

            /* Select the admin property callback or the regular subscription callback */

            SubscriptionCallback callback;
            // This inner try covers only choosing the callback; an InvalidArgumentException thrown
            // by subscribe itself falls to the generic catch below and is wrapped.
            try {
                if (AccessPointUtils.isAdminDevice(deviceName)) {
                    callback = this.config.getAdminPropertyFactory().getAdminPropertyCallbackSubscription(deviceName);
                } else {
                    callback = this.config.getCallbacks().getSubscriptionCallback();
                }
            } catch (InvalidArgumentException ex) {
                // Failures while choosing the callback are reported as InvalidRequestException
                // carrying the original message.
                subscriptionRejected(request, new InvalidRequestException(ex.getMessage()));
                return;
            }

            callback.subscribe(request);

        } catch (cern.cmw.rda3.common.exception.SecurityException ex) {
            LOGGER.error("Exception in SubscriptionCallback", ex);
            subscriptionRejected(request, ex);
        } catch (Exception ex) {
            LOGGER.error("Exception in SubscriptionCallback", ex);
            subscriptionRejected(request, new ServerException("Exception in SubscriptionCallback: " + ex.getMessage()));
        }
    }
}
