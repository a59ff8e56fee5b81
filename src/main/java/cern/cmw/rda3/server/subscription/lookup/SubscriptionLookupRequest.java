package cern.cmw.rda3.server.subscription.lookup;

import java.util.List;

/**
 * What a {@link SubscriptionLookup} search matches: a selector predicate and the property and
 * device names.
 */
public interface SubscriptionLookupRequest {

    /**
     * This is applied to each source's selector, which is "" when the source has none.
     */
    SelectorMatcher getSelectorMatcher();

    List<String> getProperties();

    List<String> getDevices();
}
