package cern.cmw.rda.client;

import cern.cmw.CmwException;
import cern.cmw.Config;
import cern.cmw.Data;
import cern.cmw.IOError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements an auto-restartable subscription to a device property
 * (disconnections are handled automatically). Subscription is established by
 * OVERWRITING the <CODE>handleValue()</CODE> and optionally the others
 * callbacks. If the subscription fails, it is automatically retried every 100
 * seconds. The retry frequency can be controlled by the
 * <b>cmw.rda.subscription.retryFrequency</b> system property (in seconds). The
 * retry thread is always started, even when no subscription is actually
 * issued, and does not prevent termination.
 */
public abstract class Subscription extends ReplyAdapter {
	private final static Logger LOGGER = LoggerFactory.getLogger(Subscription.class);

	/**
	 * Retry list holding only subscriptions that are not yet confirmed. It is also the monitor the
	 * retry thread waits on, so adders call notifyAll on it.
	 */
	private static final List<Subscription> subscriptions = new Vector<Subscription>();
	/**
	 * One service shared by all subscriptions, obtained when the class is first used.
	 */
	private static final RDAService m_rda = RDAService.init();
	private static final SubscriptionThread m_thread = new SubscriptionThread();

	private final String m_device;
	private final String m_property;
	private final String m_cycle;
	private final Data m_context;
	private final boolean m_onChange;
	protected DeviceHandle deviceHandle = null;

	private SubscriptionRequest m_request = null;
	/**
	 * True until the first successful subscribe. While true, values and IOErrors are queued
	 * instead of delivered. cancel does not set it back.
	 */
	private boolean m_initializing = true;
	/**
	 * Holds queued Data and IOError objects in arrival order. It is also the lock guarding
	 * m_initializing.
	 */
	private final List<Object> m_pendingUpdates = new ArrayList<Object>();

	static {
		m_thread.setDaemon(true); // does not prevent termination
		LOGGER.info("starting subscription manager thread");
		// Started from the static initializer, so it runs once the class is loaded, even if no
		// subscription is ever made.
		m_thread.start();
	}

	/**
	 * Creates the subscription object, having hardwired cycle selector and
	 * without a filter context. The subscription is immediately started.
	 */
	public Subscription(final String device, final String property) {
		this(device, property, null, null, false, true);
	}

	/**
	 * Creates the subscription object, having hardwired cycle selector. The
	 * subscription is immediately started.
	 */
	public Subscription(final String device, final String property, final String cycle) {
		this(device, property, cycle, null, false, true);
	}

	/**
	 * Creates the subscription object, having hardwired cycle selector
	 * (default), and the onChange flag. The subscription is immediately
	 * started.
	 */
	public Subscription(final String device, final String property, final boolean onChange) {
		this(device, property, null, null, onChange, true);
	}

	/**
	 * Creates the subscription object, having hardwired cycle selector
	 * (default), without onChange flag, and a filter context. The subscription
	 * is immediately started.
	 */
	public Subscription(final String device, final String property, final Data context) {
		this(device, property, null, context, false, true);
	}

	/**
	 * Creates the subscription object, having hardwired cycle selector, filter
	 * context and onChange flag. The subscription is immediately started.
	 */
	public Subscription(final String device, final String property, final String cycle, final Data context, final boolean onChange) {
		this(device, property, cycle, context, onChange, true);
	}

	/**
	 * Creates the subscription object, having hardwired cycle selector, filter
	 * context and onChange flag. If the automaticStart is true, the
	 * subscription will be automatically started. Otherwise the subscription
	 * has to be explicitly started (calling start() method).
	 * 
	 * @param device
	 * @param property
	 * @param cycle
	 * @param context
	 * @param onChange
	 * @param automaticStart
	 */
	public Subscription(final String device, final String property, final String cycle, final Data context, final boolean onChange,
			final boolean automaticStart) {
		m_device = device;
		m_property = property;
		m_cycle = cycle;
		if (context != null) {
			m_context = context.copy();
		} else {
			m_context = null;
		}
		m_onChange = onChange;
		if (automaticStart) {
			disconnected();
			synchronized (subscriptions) {
				LOGGER.debug("automatic start: adding new subscription at " + subscriptions.size() + ": " + m_device + "/" + m_property + "/"
						+ m_cycle);
				subscriptions.add(this);
				// Wakes the retry thread so the first attempt is made right away rather than after
				// a full retry period.
				subscriptions.notifyAll();
			}
		}

	}

	/**
	 * Synchronized so start() and the retry thread cannot subscribe the same object twice. It does
	 * nothing once m_request is set. A failed handle lookup leaves deviceHandle null and is
	 * retried on the next call.
	 */
	private synchronized void updateState() {
		if (m_request == null) {

			if (deviceHandle == null) {
				createHandle();
			}

			if (deviceHandle != null) {
				subscribe();
			}
		}
	}

	private void createHandle() {
		try {
			deviceHandle = m_rda.getDeviceHandle(m_device);
		} catch (CmwException ex) {
			LOGGER.warn("cannot create device handle for '" + m_device + "': " + ex);
			connectionError(ex);
		}
	}

	// subscribes on the device handle and updates the m_request member
	private void subscribe() {
		// Replay and the clearing of m_initializing happen under the same lock. Values arriving
		// meanwhile block and are delivered after the queued ones, which keeps arrival order.
		// Queued values are handled while that lock is held.
		try {
			if (m_context == null) {
				m_request = deviceHandle.monitorOn(m_property, m_cycle, m_onChange, this);
			} else {
				m_request = deviceHandle.monitorOn(m_property, m_cycle, m_onChange, this, m_context);
			}
			confirmed();
			reconnected();
			synchronized (m_pendingUpdates) {
				m_initializing = false;
				// handle pending updates first
				for (Object o : m_pendingUpdates) {
					// Only Data and IOError are ever queued, by handleReply and handleException.
					if (o instanceof Data) {
						handleValue((Data) o);
					} else if (o instanceof IOError) {
						handleError((IOError) o);
					}
				}
				m_pendingUpdates.clear();
			}
		} catch (CmwException ex) {
			// m_request stays null, so the next updateState call tries again.
			LOGGER.warn("unsuccesful in subscribing to " + m_device + "/" + m_property + "/" + m_cycle + ": " + ex);
			connectionError(ex);
		}
	}

	/**
	 * Gets the device name of this subscription
	 */
	public String getDevice() {
		return m_device;
	}

	/**
	 * Gets the property name of this subscription
	 */
	public String getProperty() {
		return m_property;
	}

	/**
	 * Gets the cycle selector of this subscription
	 */
	public String getCycle() {
		return m_cycle;
	}

	/**
	 * Gets the onChange property of this subscription
	 */
	public boolean isOnChange() {
		return m_onChange;
	}

	/**
	 * Gets the filter context of this subscription
	 */
	public Data getContext() {
		return m_context;
	}

	/**
	 * Returns true if the subscription is confirmed by the server
	 */
	public boolean isConfirmed() {
		// Set as soon as monitorOn returns; it does not wait for a first value.
		return m_request != null;
	}

	/**
	 * Returns true if the subscription is rejected (ONLY methods kept for API
	 * compatibility !!)
	 */
	@Deprecated
	public boolean isRejected() {
		return false;
	}

	/**
	 * Returns true if the subscription is pending (not rejected nor confirmed)
	 */
	public boolean isPending() {
		return m_initializing;
	}

	/**
	 * Explicitly starts a subscription which has not been started
	 * automatically. It is possible to stop and then restart again a
	 * subscription. After subscription is started, it can be directly obtained
	 * subscription confirmation (or rejection).
	 */
	public void start() {
		if (isConfirmed())
			return;

		// try directly to subscribe at first access
		disconnected();
		// The first attempt runs on the caller's thread, so start() may block inside monitorOn.
		updateState();

		if (isConfirmed())
			return;

		// if we have not subscribed, schedule this subscription in the periodic
		// re-subscription
		synchronized (subscriptions) {
			LOGGER.debug("start(): adding new subscription at " + subscriptions.size() + ": " + m_device + "/" + m_property + "/" + m_cycle);
			// Avoids a duplicate entry when start() is called on a subscription that is already
			// queued.
			if (!subscriptions.contains(this)) {
				subscriptions.add(this);
				subscriptions.notifyAll();
			}
		}
	}

	/**
	 * Cancels the subscription, be it pending or confirmed. Re-cancelling an
	 * already cancelled subscription has no effect. A cancelled subscription
	 * can be started again.
	 */
	public void cancel() {
		// m_request is cleared only if monitorOff returns. If it fails, the subscription stays
		// confirmed and the failure goes to connectionError.
		// Leaving the retry list first stops new retry attempts; the lock on this then waits for
		// an attempt already in progress, so its outcome is seen below.
		synchronized (subscriptions) {
			subscriptions.remove(this);
		}
		synchronized (this) {
			if (isConfirmed()) {
				LOGGER.debug("cancelling confirmed subscription: " + m_device + "/" + m_property + "/" + m_cycle);
				try {
					deviceHandle.monitorOff(m_request);
					m_request = null;
					disconnected();
				} catch (CmwException ex) {
					LOGGER.warn("unsuccessful in cancelling " + m_device + "/" + m_property + "/" + m_cycle + ": " + ex);
					connectionError(ex);
				}
			} else {
				// A pending subscription has no server request, so removing it from the retry list is
				// enough.
				LOGGER.debug("cancelling pending subscription: " + m_device + "/" + m_property + "/" + m_cycle);
			}
		}
	}

	// -------------------------------------------------------
	// CALLBACKS
	// -------------------------------------------------------

	/**
	 * Implementation of value handler.
	 */
	public void handleReply(Request request, Data val) {
		// Values arriving before subscribe() finishes are queued and replayed there in order.
		synchronized (m_pendingUpdates) {
			if (m_initializing) {
				// postpone value update
				m_pendingUpdates.add(val);
				return;
			}
		}
		handleValue(val);
	}

	/**
	 * Implementation of the disconnection callback
	 * 
	 * @see ReplyHandler#disconnected(SubscriptionRequest)
	 */
	public void disconnected(SubscriptionRequest request) {
		disconnected();
	}

	/**
	 * Implementation of the reconnection callback
	 * 
	 * @see ReplyHandler#reconnected(SubscriptionRequest)
	 */
	public void reconnected(SubscriptionRequest request) {
		reconnected();
	}

	/**
	 * Only IOError is queued like a value. Other exception types go to
	 * ReplyAdapter.handleError(Request, CmwException), which is a different method from the
	 * abstract handleError(IOError).
	 */
	public void handleException(final Request request, final IOError exception) {
		synchronized (m_pendingUpdates) {
			if (m_initializing) {
				m_pendingUpdates.add(exception);
				return;
			}
		}
		handleError(exception);
	}

	// -------------------------------------------------------
	// DEVELOPER MUST IMPLEMENT
	// -------------------------------------------------------

	/**
	 * Handles a new value.
	 */
	protected abstract void handleValue(Data value);

	/**
	 * Handles an data update error
	 */
	protected abstract void handleError(final IOError error);

	// -------------------------------------------------------
	// VOID CALLBACKS (CAN BE REDEFINED)
	// -------------------------------------------------------

	/**
	 * Handles an connection issue (avoids logging stack traces for perennial
	 * verbose exceptions)
	 */
	protected void connectionError(final CmwException why) {
		LOGGER.info(this + " cannot connect because " + why.getMessage() + ", will try again later...");
	}

	/**
	 * Handles a confirmed subscription (only logs)
	 */
	protected void confirmed() {
		LOGGER.info(this + " confirmed");
	}

	/**
	 * Handles a disconnected subscription (only logs)
	 */
	protected void disconnected() {
		LOGGER.info(this + " disconnected");
	}

	/**
	 * Handles a reconnected subscription (only logs).
	 */
	protected void reconnected() {
		LOGGER.info(this + " reconnected");
	}

	public String toString() {
		return m_device + "/" + m_property + "/" + m_cycle;
	}

	/**
	 * Returns the number of pending subscriptions.
	 */
	public static int nOfPending() {
		// Counts subscriptions not yet confirmed, since confirmed ones are removed from the list.
		int size = 0;
		synchronized (subscriptions) {
			size = subscriptions.size();
		}
		return size;
	}

	/**
	 * Reconnects all subscriptions.
	 */
	public static void reconnectAll() {
		// Holds the list lock while each entry tries to subscribe, so a slow monitorOn delays
		// start(), pending cancels and new automatic starts.
		synchronized (subscriptions) {
			for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext();) {
				Subscription sub = it.next();
				sub.updateState();
				if (sub.isConfirmed()) {
					LOGGER.debug(sub.m_device + "/" + sub.m_property + "/" + sub.m_cycle + " confirmed");
					// Once confirmed it leaves the retry list. Later connection changes arrive
					// only through the disconnected and reconnected callbacks.
					it.remove();
				} else {
					LOGGER.debug(sub.m_device + "/" + sub.m_property + "/" + sub.m_cycle + " still pending");
				}
			}
		}
	}

	/**
	 * Thread which retries pending subscriptions.
	 */
	private static class SubscriptionThread extends Thread {
		private final long frequency;

		public SubscriptionThread() {
			super("SUBSCRIPTION-MANAGER");
			// retry frequency is read from the system properties
			String frequencyStr = Config.getProperty("cmw.rda.subscription.retryFrequency");
			if (frequencyStr != null) {
				// The property is in seconds, for example "30" gives 30000 ms. A value of 0 makes
				// wait block until a subscription is added. A non-numeric value throws here and
				// fails loading of Subscription.
				frequency = Long.parseLong(frequencyStr) * 1000L;
			} else {
				frequency = 100000L; // default is 100 seconds
			}
		}

		public void run() {
			LOGGER.info("subscription manager thread is running");
			while (true) { // runs until interrupted
				synchronized (subscriptions) {
					// Retried before waiting, so an entry added while this thread was not yet
					// waiting (its notify lost) is not left for a full period.
					Subscription.reconnectAll();
					try {
						// Returns early when notified by an adder, otherwise after frequency ms.
						// Either way every pending entry is retried.
						subscriptions.wait(frequency);
					} catch (InterruptedException ex) {
						LOGGER.info("subscription manager thread interrupted");
						// An interrupt is the only way out of the loop.
						break;
					}
				}
			}
		}
	}
}
