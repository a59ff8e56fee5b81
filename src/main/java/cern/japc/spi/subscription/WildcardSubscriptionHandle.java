/*
 * Presents several subscription handles as one. Start and stop are applied to every inner handle,
 * and a failed start stops the handles already started before rethrowing. peekValue queries all
 * handles and picks one result, while listener, parameter and delivery mode are read from the
 * first handle, so the array must hold at least one handle.
 */
package cern.japc.spi.subscription;

import cern.japc.AcquiredParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WildcardSubscriptionHandle implements SubscriptionHandle {

	private static Logger log = LoggerFactory.getLogger(SubscriptionFilter.class);

	private final SubscriptionHandle[] subscriptionHandles;
	private final Selector wildcardSelector;
	private boolean isMonitoring = false;

	public WildcardSubscriptionHandle(Selector wildcardSelector, SubscriptionHandle[] subscriptionHandles) {
		this.subscriptionHandles = subscriptionHandles;
		this.wildcardSelector = wildcardSelector;
	}

	@Override
	public ParameterValueListener getListener() {
		return subscriptionHandles[0].getListener();
	}

	@Override
	public ImmutableParameter getParameter() {
		return subscriptionHandles[0].getParameter();
	}

	@Override
	public synchronized boolean isMonitoring() {
		return isMonitoring;
	}

	@Override
	public AcquiredParameterValue peekValue(long cycleId) throws ParameterException {
		// Each slot holds the handle's value or the ParameterException it threw, with exceptions
		// telling which.
		Object[] values = new Object[subscriptionHandles.length];
		boolean[] exceptions = new boolean[subscriptionHandles.length];

		for (int i = 0; i < subscriptionHandles.length; ++i) {
			exceptions[i] = false;

			try {
				values[i] = subscriptionHandles[i].peekValue(cycleId);
			} catch (ParameterException pe) {
				exceptions[i] = true;
				values[i] = pe;
			}
		}

		// With no positive cycle id, the value with the latest cycle stamp wins; an exception is
		// thrown only if no handle returned a value.
		if (cycleId <= 0) {
			Object obj = null;
			long maxCycleId = 0;

			for (int i = 0; i < values.length; ++i) {
				if (values[i] != null) {
					if (exceptions[i]) {
						// Only the first exception is kept, and only while no value has been seen;
						// any later value with stamp of at least zero replaces it because -1 is
						// smaller. Example: exception, stamp 1000, stamp 2000 returns the stamp
						// 2000 value.
						if (maxCycleId == 0) {
							obj = values[i];
							maxCycleId = -1;
						}
					} else {
						long acquiredCycleId = ((AcquiredParameterValue) values[i]).getHeader().getCycleStampMillis();

						if (maxCycleId < acquiredCycleId) {
							obj = values[i];
							maxCycleId = acquiredCycleId;
						}
					}
				}
			}

			if (maxCycleId == -1) {
				throw (ParameterException) obj;
			}

			return (AcquiredParameterValue) obj;
		}

		// For a positive cycle id, the first non-null result in handle order is returned or
		// thrown.
		for (int i = 0; i < values.length; ++i) {
			if (values[i] != null) {
				if (exceptions[i]) {
					throw (ParameterException) values[i];
				}

				return (AcquiredParameterValue) values[i];
			}
		}

		return null;
	}

	@Override
	public synchronized void startMonitoring() throws ParameterException {
		if (isMonitoring) {
			return;
		}

		// i lives outside the loop so the catch block knows which handle failed and that handles 0
		// to i-1 were started.
		int i = 0;
		try {
			for (i = 0; i < subscriptionHandles.length; ++i) {
				subscriptionHandles[i].startMonitoring();
			}

			// Set only after every handle started, so a failed start leaves the handle not
			// monitoring and a retry starts all again.
			isMonitoring = true;
		} catch (Exception e) {
			log.error("Failed to start subscription on " + subscriptionHandles[i].getParameter().getName()
					+ " with selector " + subscriptionHandles[i].getSelector(), e);

			// if there was exception unregister all event handles that were just registered
			for (int k = 0; k < i; ++k) {
				subscriptionHandles[k].stopMonitoring();
			}

			if (e instanceof ParameterException) {
				throw (ParameterException) e;
			} else {
				throw new ParameterException("Failed to start subscription on "
						+ subscriptionHandles[i].getParameter().getName() + " with selector "
						+ subscriptionHandles[i].getSelector(), e);
			}
		}
	}

	@Override
	public synchronized void stopMonitoring() {
		if (!isMonitoring) {
			return;
		}

		// Each handle gets a stop call even if an earlier one fails; failures are only logged.
		for (int i = 0; i < subscriptionHandles.length; ++i) {
			try {
				subscriptionHandles[i].stopMonitoring();
			} catch (Exception e) {
				log.error("Failed to stop subscription on " + subscriptionHandles[i].getParameter().getName()
						+ " with selector " + subscriptionHandles[i].getSelector(), e);
			}
		}

		isMonitoring = false;
	}

	@Override
	public void setDataDeliveryMode(int mode) {
		for (int i = 0; i < subscriptionHandles.length; ++i) {
			subscriptionHandles[i].setDataDeliveryMode(mode);
		}
	}

	@Override
	public int getDataDeliveryMode() {
		// Read from the first handle, since setDataDeliveryMode sets the same mode on all.
		return subscriptionHandles[0].getDataDeliveryMode();
	}

	@Override
	public Selector getSelector() {
		return wildcardSelector;
	}
}
