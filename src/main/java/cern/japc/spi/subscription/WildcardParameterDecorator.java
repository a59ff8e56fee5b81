/*
 * Lets a subscription name several selectors at once by wrapping a transactional parameter.
 * createSubscription asks the resolver to split the given selector into concrete selectors,
 * creates one subscription per selector on the wrapped parameter with the same listener, and
 * bundles the handles into one WildcardSubscriptionHandle.
 */
package cern.japc.spi.subscription;

import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.spi.transaction.TransactionalParameterDecorator;
import cern.japc.transaction.TransactionalParameter;

public class WildcardParameterDecorator extends TransactionalParameterDecorator {

	private final WildcardSelectorResolver selectorResolver;

	public WildcardParameterDecorator(TransactionalParameter parameter, WildcardSelectorResolver selectorResolver) {
		super(parameter);
		this.selectorResolver = selectorResolver;
	}

	@Override
	public String toString() {
		return "Wildcard " + parameter.toString();
	}

	@Override
	public SubscriptionHandle createSubscription(Selector wildcardSelector,
			ParameterValueListener parameterValueListener) {
		// A selector the resolver does not split comes back as a one-element array, giving a
		// single inner subscription.
		Selector[] matchingSelectors = selectorResolver.resolve(wildcardSelector);

		SubscriptionHandle[] subscriptionHandles = new SubscriptionHandle[matchingSelectors.length];
		for (int i = 0; i < matchingSelectors.length; i++) {
			subscriptionHandles[i] = parameter.createSubscription(matchingSelectors[i], parameterValueListener);
		}

		// The combined handle reports the original selector, not the resolved ones.
		return new WildcardSubscriptionHandle(wildcardSelector, subscriptionHandles);
	}
}
