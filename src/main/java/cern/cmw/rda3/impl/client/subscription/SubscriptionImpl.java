/*
 * Holds a subscription's request, state and counters, and exposes them through the public
 * Subscription interface. setRequest can replace the request, so every read of it goes through
 * requestMutex. The state sits in an atomic integer that needs no lock. Identity is the key, built
 * once from the initial request id, so equality and hashing do not change when the request is
 * replaced.
 */
package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.client.core.AccessPointImpl;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.util.counter.CounterManager;
import cern.cmw.util.counter.CounterSet;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implementation of CMW subscription. Stores state of the subscription and related request.
 * 
 */
public class SubscriptionImpl implements Subscription {

    private final String key;

    private Request request;

    /**
     * Stores the State ordinal so reads and writes are atomic without a lock; getState turns it
     * back into a State through State.values().
     */
    private final AtomicInteger state;

    private final AccessPointImpl parameter;

    private CounterSet counterSet;

    private final Object requestMutex;

    /**
     * Creates object with given parameters.
     * 
     * @param req
     *            subscription operation details
     * @param parameter
     *            stored parameter object, must not be <code>null</code>
     * @param counterManager counter manager
     */
    public SubscriptionImpl(final Request req, final AccessPointImpl parameter, final CounterManager counterManager) {
        this.request = req;
        this.state = new AtomicInteger(State.SS_DISCONNECTED.ordinal());
        this.parameter = parameter;

        // Example: a request id of 42 gives the key RDA3:/42.
        this.key = "RDA3:/" + Long.toString(req.getHeader().getId());

        // Without a counter manager, counterSet stays null. With a parameter, the counter key
        // joins connection name, device name, parameter name and key with the manager's delimiter;
        // without one, the bare key is used.
        if (counterManager != null) {
            String counterKey = key;
            if (parameter != null) {
                final String delimiter = counterManager.getDelimiter();
                counterKey =
                    parameter.getDevice().getConnection().getName() + delimiter + parameter.getDevice().getName() + delimiter
                        + parameter.getName() + delimiter + key;
            }
            this.counterSet = counterManager.createOrGetCounter(counterKey);
        }
        this.requestMutex = new Object();
    }

    /**
     * Gets request ID.
     * 
     * @return request ID
     */
    public long getId() {
        synchronized (this.requestMutex) {
            // Read from the current request, so after setRequest this can differ from the id
            // embedded in the key.
            return this.request.getHeader().getId();
        }
    }

    /**
     * Sets state for this subscription.
     * 
     * @param state
     *            New state.
     */
    public void setState(final State state) {
        this.state.set(state.ordinal());
    }

    /**
     * Get request that is used to communicate with server.
     * 
     * @return request that will be sent to a server
     */
    public Request getRequest() {
        synchronized (this.requestMutex) {
            return this.request;
        }
    }

    /**
     * Set stored request (for reconnection).
     * 
     * @param req
     *            subscription operation details
     */
    public void setRequest(final Request req) {
        synchronized (this.requestMutex) {
            this.request = req;
        }
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public RequestContext getContext() {
        synchronized (this.requestMutex) {
            return this.request.getBody().getRequestContext();
        }
    }

    @Override
    public String getAccessPointName() {
        synchronized (this.requestMutex) {
            return this.request.getHeader().getAccessPointName();
        }
    }

    @Override
    public AccessPoint getAccesPoint() {
        return this.parameter;
    }

    @Override
    public State getState() {
        return State.values()[this.state.get()];
    }

    @Override
    public void unsubscribe() {
        // Unsubscribing is delegated to the access point this subscription was created with.
        this.parameter.unsubscribe(this);
    }

    @Override
    public CounterSet getCounterSet() {
        return this.counterSet;
    }

    @Override
    public String getSessionId() {
        synchronized (this.requestMutex) {
            return this.request.getHeader().getSessionId();
        }
    }

    @Override
    public void setSessionContext(final SessionContext session) {
        synchronized (this.requestMutex) {
            // A null session is ignored. Otherwise the session is registered, its id is written
            // into the request header, and the session controller then inserts it into the
            // request, all under requestMutex so setRequest cannot swap the request midway.
            if (session != null) {
                this.parameter.getSessionControler().addSessionContext(session);

                // The cast needs the header to be a RequestImpl.HeaderImpl, or a
                // ClassCastException is thrown.
                RequestImpl.HeaderImpl header = (RequestImpl.HeaderImpl) request.getHeader();
                header.setSessionId(session.getId());

                parameter.getSessionControler().insertSessionToRequest(this.parameter.getDevice().getConnection(),
                        request);
            }
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash and equality use only the key, so two objects made from requests with the same id
        // are equal whatever their state.
        result = prime * result + (this.key == null ? 0 : this.key.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SubscriptionImpl other = (SubscriptionImpl) obj;
        if (this.key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!this.key.equals(other.key)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName()
                + String.format("[id=%d; key=%s; accessPoint=%s; state=%s; context=%s]", getId(), getKey(),
                        getAccessPointName(), getState(), getContext());
    }
}
