/*
 * Turns one possibly-wildcard selector into the concrete selectors to subscribe to.
 */
package cern.japc.spi.subscription;

import cern.japc.Selector;

public interface WildcardSelectorResolver {

	String SELECTOR_WILDCARD = "*";

	Selector[] resolve(Selector wildcardSelector);

}
