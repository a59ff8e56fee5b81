/*
 * Supplies a single shared CTIM subscription filter, created lazily. Each of its subscription
 * groups, one per parameter and selector, registers itself as a timing listener on the parameter's
 * CtimSocketReceiver when started and removes that registration when stopped. The event name is
 * the parameter's property name, and the selector id is the user. No value is pushed to a client
 * right after it subscribes.
 */
package cern.japc.ext.ctim;

import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.spi.subscription.SubscriptionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CtimSubscriptionFilter extends SubscriptionFilter {
	private static Logger LOGGER = LoggerFactory.getLogger(CtimSubscriptionFilter.class);
	private static CtimSubscriptionFilter sf = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static CtimSubscriptionFilter get() {
		if (sf == null) {
			sf = new CtimSubscriptionFilter();
		}
		return sf;
	}

	
	@Override
	protected ParameterSelectorSubscriptions createNewPSS(Parameter parameter, Selector selector,
			ParameterValueListener pvl) {
		return new CtimParameterSelectorSubscriptions(parameter, selector, pvl);
	}
	
	private class CtimParameterSelectorSubscriptions extends ParameterSelectorSubscriptions {
		private final String ctimEvent;
		
        public CtimParameterSelectorSubscriptions(Parameter ctimParameter, Selector selector, ParameterValueListener firstClient) {
            super(ctimParameter, selector, firstClient);
            ctimEvent = ctimParameter.getPropertyName();
        }

        /**
         * Requires the parameter to be a CtimParameter, or the cast throws ClassCastException. If
         * that receiver already holds a listener for this event and selector,
         * registerTimingListener throws IllegalArgumentException.
         */
        protected void startSubscription() throws ParameterException {
        	LOGGER.debug("startMonitoring for {}@{}", super.parameter.getName(), super.selector );
        	((CtimParameter)super.parameter).getCtimSocketReceiver().registerTimingListener(ctimEvent, super.selector.getId(), this);
        }
        
        protected void stopSubscription() {
        	LOGGER.debug("stopMonitoring for {}", super.parameter.getName() );
        	((CtimParameter) super.parameter).getCtimSocketReceiver().removeTimingListener(ctimEvent, super.selector.getId());
        }

		
		public void sendImmediateUpdateToClient(ParameterValueListener pvl) {
			// for CTIM there is no value that we would like to send immediately after we subscribed.
		}

	}

}
