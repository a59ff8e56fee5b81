/*
 * Represents one CTIM parameter whose subscriptions are registered with the CtimSubscriptionFilter
 * singleton. Each new subscription wraps the caller's listener in a ThreadedParameterValueListener
 * and gets its own CtimSubscriptionSource. Starting or stopping that source passes this parameter,
 * the selector and the source to the filter.
 */
package cern.japc.ext.ctim;

import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.spi.AbstractWeakSubscriptionSource;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;
import cern.japc.spi.SubscriptionHandleImpl;
import cern.japc.spi.SubscriptionSource;
import cern.japc.spi.transaction.TransactionalParameterSupport;
import cern.japc.spi.util.ThreadedParameterValueListener;

public class CtimParameter extends TransactionalParameterSupport {

	/**
	 * CtimParameterCreator passes the same receiver instance to every parameter it builds.
	 */
	private final CtimSocketReceiver ctimSocketReceiver;

	public CtimParameter(String parameterName,
			CtimSocketReceiver ctimSocketReceiver) {
		this(new ParameterUrlImpl(parameterName), ctimSocketReceiver);
	}

	public CtimParameter(ParameterUrl parameterUrl,
			CtimSocketReceiver ctimSocketReceiver) {
		super(parameterUrl.getParameterName());
		this.ctimSocketReceiver = ctimSocketReceiver;
	}

	@Override
	protected SubscriptionHandle createSubscriptionImpl(Selector selector,
			ParameterValueListener parameterValueListener) {
		ParameterValueListener threadedListener = new ThreadedParameterValueListener(
				parameterValueListener);
		SubscriptionSource source = new CtimSubscriptionSource(selector);
		return new SubscriptionHandleImpl(this, source, threadedListener);
	}

	final CtimSocketReceiver getCtimSocketReceiver() {
		return ctimSocketReceiver;
	}

	/**
	 * An inner class, so that start and stop can hand the enclosing parameter to the filter
	 * through CtimParameter.this.
	 */
	private class CtimSubscriptionSource extends
			AbstractWeakSubscriptionSource {

		public CtimSubscriptionSource(Selector selector) {
			super(selector);
		}

		@Override
		protected void startSubscriptionImpl() throws ParameterException {
			CtimSubscriptionFilter.get().startSubscription(CtimParameter.this,
					selector, this);
		}

		@Override
		protected void stopSubscriptionImpl() {
			// Passes the same parameter, selector and source that startSubscriptionImpl
			// registered.
			CtimSubscriptionFilter.get().stopSubscription(CtimParameter.this,
					selector, this);
		}

	}
}
