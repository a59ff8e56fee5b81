/*
 * Accepts every selector, empty or null included, so a lookup using it is not narrowed by
 * selector.
 */
package cern.cmw.rda3.server.subscription.lookup;

/**
 * Matches every selector.
 */
public class AllSelectorMatcherImpl implements SelectorMatcher {

    @Override
    public boolean matches(final String selector) {
        return true;
    }
}
