package cern.cmw.rda3.server.subscription.lookup;

import java.util.Set;

import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.impl.server.subscription.lookup.SubscriptionLookupRequestBuilderImpl;

/**
 * Builds {@link SubscriptionLookupRequest}s.
 */
public abstract class SubscriptionLookupRequestBuilder {

    protected SubscriptionLookupRequestBuilder() {
    }

    /**
     * Each call creates a new builder instance.
     */
    public static SubscriptionLookupRequestBuilder newInstance() {
        return new SubscriptionLookupRequestBuilderImpl();
    }

    /**
     * @throws InvalidArgumentException if the matcher is null or no property or device is set
     */
    public abstract SubscriptionLookupRequest buildRequest(SelectorMatcher selectorMatcher)
            throws InvalidArgumentException;

    /**
     * Clears the property and device filters.
     */
    public abstract void clear();

    /**
     * Returns this builder so calls can be chained. buildRequest fails unless a property or device
     * has been set.
     */
    public abstract SubscriptionLookupRequestBuilder setProperties(Set<String> properties);

    public abstract SubscriptionLookupRequestBuilder setDevices(Set<String> devices);
}
