/*
 * Client-side handle for one device property. Every get, set and subscribe builds a request header
 * of the matching type from the device and property names split out of the access point name. When
 * a session is given, it is first added to the session controller and its id is written into the
 * header. The request then goes to the owning device together with an object that collects the
 * result. Blocking get and set wait on the future-returning variants, and overloads with fewer
 * arguments fill in a new request context and a null session.
 */
package cern.cmw.rda3.impl.client.core;

import cern.cmw.data.Data;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.AsyncGetCallback;
import cern.cmw.rda3.client.core.AsyncSetCallback;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.client.core.RdaGetFuture;
import cern.cmw.rda3.client.core.RdaSetFuture;
import cern.cmw.rda3.client.core.RequestHandle;
import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.client.subscription.SubscriptionQueue;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.RequestContextFactory;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.common.util.AccessPointUtils;
import cern.cmw.rda3.impl.client.request.AsyncRequestCallback;
import cern.cmw.rda3.impl.client.request.FutureGetRequest;
import cern.cmw.rda3.impl.client.request.FutureSetRequest;
import cern.cmw.rda3.impl.client.request.RequestHandleImpl;
import cern.cmw.rda3.impl.client.service.SessionController;
import cern.cmw.rda3.impl.client.subscription.SubscriptionImpl;
import cern.cmw.rda3.impl.client.subscription.SubscriptionListener;
import cern.cmw.rda3.impl.client.subscription.SubscriptionQueueImpl;
import cern.cmw.rda3.impl.client.subscription.SubscriptionQueueListener;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.util.counter.CounterManager;
import cern.cmw.util.counter.CounterSet;
import cern.cmw.util.counter.ImmutableCounterSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.val;

/**
 * Implementation of the AccessPoint interface
 */
public class AccessPointImpl implements AccessPoint {

	private static final Logger LOGGER = LoggerFactory.getLogger(AccessPointImpl.class);

	/**
	 * Full access point name as passed in by the factory; the device and property names below are
	 * both derived from it, and equality uses only this field.
	 */
	private final String apName;
	private final String deviceName;
	/**
	 * Device and property names travel in every request header built by this class.
	 */
	private final String propertyName;

	/**
	 * One counter set shared by all get and set requests of this access point; subscriptions get
	 * their own counters from the manager.
	 */
	private CounterSet statsCounter;
    private CounterManager counterManager;
	
	/**
	 * Owning device; every request and subscription is routed through it to the connection.
	 */
	private final DeviceHandleImpl device;
	private final SessionController sessionCtrl;

	AccessPointImpl(String name, DeviceHandleImpl device, SessionController sessionCtrl,
                    CounterManager counterManager) {
		
		this.apName = name;
		this.deviceName = AccessPointUtils.getDeviceName(name);
		this.propertyName = AccessPointUtils.getPropertyName(name);
		this.device = device;
		this.sessionCtrl = sessionCtrl;
        this.counterManager = counterManager;

		// Example: with delimiter '/', connection srv1, device dev1 and name ap1 the key is
		// srv1/dev1/ap1, one level below the device's own counter key srv1/dev1.
		val statisticKey = device.getConnection().getName() + 
                           counterManager.getDelimiter() + 
                           device.getName() + 
                           counterManager.getDelimiter() + 
                           this.apName;
        statsCounter = this.counterManager.createOrGetCounter(statisticKey);
	}
	
	@Override
	public String getName() {
		return apName;
	}

	@Override
    public String getDeviceName() {
		return deviceName;
	}

	@Override
    public String getPropertyName() {
		return propertyName;
	}

	@Override
	public ImmutableCounterSet getCounterSet() {
		return statsCounter;
	}

	@Override
    public DeviceHandle getDevice() {
		return this.device;
	}
	
	@Override
    public AcquiredData get() throws RdaException {
		return get(RequestContextFactory.create());
	}

	@Override
    public AcquiredData get(RequestContext context) throws RdaException {
		return get(context, null);
	}

	@Override
    public AcquiredData get(RequestContext context, SessionContext session) throws RdaException {
		// A blocking get waits on the async future, so request building and counter updates happen
		// only in the async path.
		return getAsync(context, session).get();
	}

	@Override
    public void set(Data value) throws RdaException {
		set(value, RequestContextFactory.create());
	}

	@Override
    public void set(Data value, RequestContext context) throws RdaException {
		set(value, context, null);
	}

	@Override
    public void set(Data value, RequestContext context, SessionContext session) throws RdaException {
		// A blocking set likewise waits for the set future to complete.
		setAsync(value, context, session).waitForCompletion();
	}

	@Override
    public SubscriptionQueue subscribe() {
		return subscribe(RequestContextFactory.create());
	}

	@Override
    public SubscriptionQueue subscribe(RequestContext context) {
		return subscribe(context, (SessionContext)null);
	}

	@Override
    public SubscriptionQueue subscribe(RequestContext context, SessionContext session) {
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("Subscribe call without listener for AP: " + getName());
		}
		// Queue-based subscription: the caller drains the returned queue instead of supplying a
		// listener; a SubscriptionQueueListener built around that queue serves as the listener.
		RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_SUBSCRIBE, 
					deviceName, propertyName);
		
		// The session is added to the controller before its id goes into the header, so it is
		// registered by the time the device sends the request.
		if(session != null) {
			sessionCtrl.addSessionContext(session);
			header.setSessionId(session.getId());
		}
		RequestImpl request = new RequestImpl(header, new RequestImpl.BodyImpl(context));
		SubscriptionQueueImpl subscription = new SubscriptionQueueImpl(request, this, counterManager);
		NotificationListener listener = new SubscriptionQueueListener(subscription);
		// The proxy pairs the subscription with its listener, and the device receives both when
		// the subscription is registered.
		SubscriptionListener proxy = new SubscriptionListener(subscription, listener);
		device.subscribe(subscription, proxy);
		return subscription;
	}

    @Override
    public Subscription subscribe(NotificationListener listener) {
        return subscribe(RequestContextFactory.create(), listener);
    }

    @Override
    public Subscription subscribe(RequestContext context, NotificationListener listener) {
        return subscribe(context, listener, null);
    }

    @Override
    public Subscription subscribe(RequestContext context, NotificationListener listener, SessionContext session) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Subscribe call with listener for AP: " + getName());
        }
        RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_SUBSCRIBE, 
                deviceName, propertyName);

        if(session != null) {
            sessionCtrl.addSessionContext(session);
            header.setSessionId(session.getId());
        }

        RequestImpl request = new RequestImpl(header, new RequestImpl.BodyImpl(context));
        SubscriptionImpl subscription = new SubscriptionImpl(request, this, counterManager);

        // Unlike the queue variant, the caller's own listener is wrapped directly by the proxy.
        SubscriptionListener proxy = new SubscriptionListener(subscription, listener);
        device.subscribe(subscription, proxy);
        return subscription;
    }

    @Override
    public void unsubscribe(Subscription subscription) {
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("Unsubscribe call for AP: " + getName());
		}
        // The subscription's counters leave the manager before the device drops the subscription.
        // The argument must be a SubscriptionImpl, otherwise the cast fails after the counters are
        // already gone.
        counterManager.removeCounter(subscription.getCounterSet());
		device.unsubscribe((SubscriptionImpl) subscription);
	}

	@Override
    public RdaGetFuture getAsync() {
		return getAsync(RequestContextFactory.create());
	}

	@Override
    public RdaGetFuture getAsync(RequestContext context) {
		return getAsync(context, (SessionContext)null);
	}

	@Override
    public RdaGetFuture getAsync(RequestContext context, SessionContext session) {
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("Calling async get without callback on AP: " + getName());
		}
		
		RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_GET, 
                deviceName, propertyName);
		
		if(session != null) {
			sessionCtrl.addSessionContext(session);
			header.setSessionId(session.getId());
		}
		
		RequestImpl request = new RequestImpl(header, new RequestImpl.BodyImpl(context));
		// The future is given this access point's counter set, the same one the callback variants
		// use.
		FutureGetRequest future = new FutureGetRequest(statsCounter);
		device.send(request, future);
		return future;
	}

	@Override
    public RdaSetFuture setAsync(Data value) {
		return setAsync(value, RequestContextFactory.create(), (SessionContext)null);
	}

	@Override
    public RdaSetFuture setAsync(Data value, RequestContext context) {
		return setAsync(value, context, (SessionContext)null);
	}

	@Override
    public RdaSetFuture setAsync(Data value, RequestContext context, SessionContext session) {
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("Calling async set without callback on AP: " + getName());
		}
		
		RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_SET, 
                deviceName, propertyName);
		
		if(session != null) {
			sessionCtrl.addSessionContext(session);
			header.setSessionId(session.getId());
		}

		// A set body carries the value along with the context, while get bodies carry only the
		// context.
		RequestImpl request = new RequestImpl(header, new RequestImpl.BodyImpl(value, context));
		FutureSetRequest future = new FutureSetRequest(statsCounter);
		device.send(request, future);
		return future;
	}

	@Override
    public RequestHandle getAsync(AsyncGetCallback callback) {
		return getAsync(RequestContextFactory.create(), callback, null);
	}

	@Override
    public RequestHandle getAsync(RequestContext context, AsyncGetCallback callback) {
		return getAsync(context, callback, null);
	}

	@Override
    public RequestHandle getAsync(RequestContext context, AsyncGetCallback callback, SessionContext session) {
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("Calling async get with callback on AP: " + getName());
		}
		
		RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_GET, 
                deviceName, propertyName);
		
		if(session != null) {
			sessionCtrl.addSessionContext(session);
			header.setSessionId(session.getId());
		}
		
		RequestImpl request = new RequestImpl(header, new RequestImpl.BodyImpl(context));
		// Callback variants return a handle tied to the request; the handle, the user callback and
		// the counter set are bundled into the listener the device is given.
		RequestHandleImpl handle = new RequestHandleImpl(request);
		AsyncRequestCallback asyncListener = new AsyncRequestCallback(handle, callback, statsCounter);
		device.send(request, asyncListener);
		return handle;
	}

	@Override
    public RequestHandle setAsync(Data value, AsyncSetCallback callback) {
		return setAsync(value, RequestContextFactory.create(), callback);
	}

	@Override
    public RequestHandle setAsync(Data value, RequestContext context, AsyncSetCallback callback) {
		return setAsync(value, context, callback, null);
	}

	@Override
    public RequestHandle setAsync(Data value, RequestContext context, AsyncSetCallback callback, SessionContext session) {
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("Calling async set with callback on AP: " + getName());
		}
		
		RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_SET, 
                deviceName, propertyName);

		if(session != null) {
			sessionCtrl.addSessionContext(session);
			header.setSessionId(session.getId());
		}

		RequestImpl request = new RequestImpl(header, new RequestImpl.BodyImpl(value, context));
		RequestHandleImpl handle = new RequestHandleImpl(request);
		AsyncRequestCallback asyncListener = new AsyncRequestCallback(handle, callback, statsCounter);
		device.send(request, asyncListener);
		return handle;
	}

	/**
	 * Gives access to the session controller this access point adds sessions to.
	 */
	public SessionController getSessionControler() {
		return this.sessionCtrl;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses only apName, consistent with equals; a null name gives 31 * 1 + 0 = 31.
		result = prime * result + ((apName == null) ? 0 : apName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals an AccessPointImpl
		// even when the names match.
		if (getClass() != obj.getClass())
			return false;
		AccessPointImpl other = (AccessPointImpl) obj;
		if (apName == null) {
			if (other.apName != null)
				return false;
		} else if (!apName.equals(other.apName))
			return false;
		return true;
	}

    @Override
    public String toString() {
        return getClass().getSimpleName() + String.format("[name=%s]", getName());
    }
}
