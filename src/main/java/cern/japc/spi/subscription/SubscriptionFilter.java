/*
 * Shares one underlying subscription among all listeners that ask for the same parameter with an
 * equal selector, where equality is decided by a text key built from the parameter name, selector
 * id, on-change flag and data filter. startSubscription and stopSubscription look the key up in a
 * map of ParameterSelectorSubscriptions, creating and starting one on first use and dropping it
 * once its last listener leaves. Each ParameterSelectorSubscriptions is itself the listener for
 * the underlying source: it caches the latest value or exception per selector key and forwards
 * every update to its clients. Subclasses supply how a subscription is created, started, stopped
 * and how a late joiner gets its first value, and Jmx exposes the count and sorted keys of live
 * subscriptions.
 */
package cern.japc.spi.subscription;

import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.spi.jmx.MBean;

import java.util.Collections;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SubscriptionFilter {
	private static final Logger LOG = LoggerFactory.getLogger(SubscriptionFilter.class);

	private static final String SELECTOR_ALL_SUFFIX = "ALL";
	private static final String EMPTY_SELECTOR_STR = "";

	/**
	 * When true, every value or exception is cached under the empty selector key, so only the most
	 * recent one is kept whatever its selector.
	 */
	private static final boolean firstUpdateCyclesIgnore = Boolean.parseBoolean(System.getProperty(
			"cern.japc.firstupdate.cycles.ignore", "false"));

	/**
	 * Keyed by createSubscriptionKey; an entry exists only while its subscription has at least one
	 * client.
	 */
	private final Map<String, ParameterSelectorSubscriptions> subscriptions = new ConcurrentHashMap<String, ParameterSelectorSubscriptions>();
	/**
	 * One lock object per subscription key, so start and stop for different keys never block each
	 * other.
	 */
	private final ConcurrentMap<String, Object> parameterSubscriptionLocks = new ConcurrentHashMap<String, Object>();

	public final void startSubscription(Parameter parameter, Selector selector, ParameterValueListener pvl)
			throws ParameterException {

		String sk = createSubscriptionKey(parameter.getName(), selector);

		// putIfAbsent keeps the first object stored, so concurrent callers for the same key all
		// synchronize on that one object returned by get.
		parameterSubscriptionLocks.putIfAbsent(sk, new Object());

		synchronized (parameterSubscriptionLocks.get(sk)) {
			ParameterSelectorSubscriptions pss = subscriptions.get(sk);

			if (pss == null) {
				LOG.debug("New subscription for: {}", sk);
				// The new entry is stored only after startSubscription returns; if that throws,
				// the map stays unchanged and the exception reaches the caller.
				pss = createNewPSS(parameter, selector, pvl);
				pss.startSubscription();
				subscriptions.put(sk, pss);
			} else {
				LOG.debug("Subscription already exists for: {}", sk);
				// A listener joining an existing subscription gets the cached state at once
				// instead of waiting for the next update.
				pss.addClient(pvl);
				pss.sendImmediateUpdateToClient(pvl);
			}
		}
	}

	public final void stopSubscription(Parameter parameter, Selector selector, ParameterValueListener pvl) {

		final String sk = createSubscriptionKey(parameter.getName(), selector);

		parameterSubscriptionLocks.putIfAbsent(sk, new Object());

		synchronized (parameterSubscriptionLocks.get(sk)) {
			ParameterSelectorSubscriptions pss = subscriptions.get(sk);

			if (pss != null) {
				// removeClient has already stopped the underlying subscription when it returns
				// true, so only the map entry is left to drop.
				boolean isLastClient = pss.removeClient(pvl);
				if (isLastClient) {
					LOG.debug("Subscription stopped for: {}", sk);
					subscriptions.remove(sk);
				}
			} else {
				LOG.warn("Trying to stop subscription on parameter that has no active subscription: {}", sk);
			}
		}
	}

	protected final int getSubscriptionNumber() {
		return subscriptions.size();
	}

	protected final SortedSet<String> getSubscriptions() {
		// The copy is a sorted snapshot, so callers never see later additions or removals.
		return new TreeSet<String>(subscriptions.keySet());
	}

	protected abstract ParameterSelectorSubscriptions createNewPSS(Parameter parameter, Selector selector,
			ParameterValueListener pvl) throws ParameterException;

	protected static String createSubscriptionKey(String parameterName, Selector selector) {
		return parameterName + '@' + getSelectorAsString(selector);
	}

	private static String getSelectorAsString(Selector selector) {
		if (selector == null) {
			return "null@false@null";
		}

		StringBuilder sb = new StringBuilder();
		sb.append(selector.getId());
		sb.append('@');
		sb.append(selector.isOnChange());
		sb.append('@');
		sb.append(selector.getDataFilter());

		return sb.toString();
	}

	/**
	 * Acts as the single listener registered with the underlying source for one subscription key
	 * and fans each update out to its client listeners.
	 */
	protected static abstract class ParameterSelectorSubscriptions implements ParameterValueListener {
		private static final Object PRESENT = new Object();

		/**
		 * Used as a concurrent set; adding a listener that is already present leaves a single
		 * entry.
		 */
		private Map<ParameterValueListener, Object> clients = new ConcurrentHashMap<ParameterValueListener, Object>();

		protected final Parameter parameter;
		protected final Selector selector;

		/**
		 * Holds either an AcquiredParameterValue or a ParameterException for each selector key
		 * from createSelectorKey.
		 */
		private Map<String, Object> lastValues = new ConcurrentHashMap<String, Object>();

		public ParameterSelectorSubscriptions(Parameter parameter, Selector selector,
				ParameterValueListener firstClient) {
			this.parameter = parameter;
			this.selector = selector;
			addClient(firstClient);
		}

		public final void addClient(ParameterValueListener pvl) {
			clients.put(pvl, PRESENT);
		}

		/**
		 * The emptiness check also runs when the listener was not registered, so removing an
		 * unknown listener from an already empty set stops the subscription again.
		 */
		public final boolean removeClient(ParameterValueListener pvl) {
			clients.remove(pvl);

			if (clients.isEmpty()) {
				stopSubscription();
				return true;
			}

			return false;
		}

		/**
		 * Read-only view over the live map, so it reflects later updates.
		 */
		public final Map<String, Object> getLastValues() {
			return Collections.unmodifiableMap(lastValues);
		}// getLastValues()

		private void cacheLastValue(String sel, Object value) {
			// Example: an exception without header is cached under "", then a value for "X.USER.A"
			// arrives; the "" entry is removed and the value stored under "X.USER.A".
			if (!firstUpdateCyclesIgnore) {
				// a good value replaces an exception cached under the empty selector key
				if (value instanceof AcquiredParameterValue) {
					// The lock makes the contains, get and remove sequence one step with respect
					// to other threads running this block.
					synchronized (lastValues) {
						if (lastValues.containsKey(EMPTY_SELECTOR_STR)) {
							if (lastValues.get(EMPTY_SELECTOR_STR) instanceof ParameterException) {
								lastValues.remove(EMPTY_SELECTOR_STR);
							}
						}
					}
				}
				lastValues.put(sel, value);
			} else {
				lastValues.put(EMPTY_SELECTOR_STR, value);
			}
		}

		protected abstract void startSubscription() throws ParameterException;

		protected abstract void stopSubscription();

		public abstract void sendImmediateUpdateToClient(ParameterValueListener pvl);

		@Override
		public String toString() {
			return createSubscriptionKey(parameter.getName(), selector);
		}

		@Override
		public final void valueReceived(final String parameterName, final AcquiredParameterValue value) {
			// A missing header or a selector whose id ends in ALL maps to the empty key.
			String sel = createSelectorKey(value.getHeader() == null ? null : value.getHeader().getSelector());

			cacheLastValue(sel, value);

			// Iterating the concurrent key set never throws on concurrent add or remove, but a
			// client added meanwhile may miss this value.
			for (ParameterValueListener pvl : clients.keySet()) {
				pvl.valueReceived(parameterName, value);
			}// for-to-clients
		}

		@Override
		public final void exceptionOccured(final String parameterName, final String description,
				final ParameterException exception) {
			// Exceptions without header cannot be tied to a selector, so they are cached under the
			// empty key.
			String sel = EMPTY_SELECTOR_STR;
			if (exception.hasHeader()) {
				sel = createSelectorKey(exception.getHeader().getSelector());
			}

			cacheLastValue(sel, exception);

			for (ParameterValueListener pvl : clients.keySet()) {
				pvl.exceptionOccured(parameterName, description, exception);
			}// for-to-clients
		}
	}

	/**
	 * In this context each "selector key" defines different filtering of subscription. So each selector either: 1. has
	 * real ID not ending with ALL, 2. ends with ALL (or has no ID). In first case we return Id as string. In second case
	 * we just return EMPTY_SELECTOR_STR.
	 */
	static String createSelectorKey(Selector s) {
		String result = "";
		// Example: id "CPS.USER.ALL" gives "", id "CPS.USER.SFT" gives "CPS.USER.SFT".
		if (s == null) {
			result = EMPTY_SELECTOR_STR;
		} else if (s.getId() == null || s.getId().endsWith(SELECTOR_ALL_SUFFIX)) {
			result = EMPTY_SELECTOR_STR;
		} else {
			result = s.getId();
		}
		return result;
	}

	/**
	 * Inner class, so each instance reports on the SubscriptionFilter that created it; subclasses
	 * add the remaining MBean members.
	 */
	protected abstract class Jmx implements JmxMBean, MBean {
		private final String description;

		protected Jmx(String description) {
			this.description = description;
		}

		@Override
		public String getDescription() {
			return description;
		}

		@Override
		public int getSubscriptionNumber() {
			return SubscriptionFilter.this.getSubscriptionNumber();
		}

		@Override
		public SortedSet<String> getSubscriptions() {
			return SubscriptionFilter.this.getSubscriptions();
		}
	}

	public interface JmxMBean {
		int getSubscriptionNumber();

		SortedSet<String> getSubscriptions();
	}

}
