package cern.cmw.rda3.server.subscription.lookup;

/**
 * Predicate on the selector of subscription sources.
 */
public interface SelectorMatcher {

    /**
     * @param selector selector of a subscription, "" when it has none
     * @return true if subscriptions with this selector are wanted
     */
    boolean matches(String selector);
}
