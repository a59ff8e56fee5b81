/*
 * Holds the selector matcher and the property and device lists a lookup request was built with.
 * The getters return the stored lists themselves, so a change made through one is seen by every
 * later reader; the builder passes in fresh copies.
 */
package cern.cmw.rda3.impl.server.subscription.lookup;

import cern.cmw.rda3.server.subscription.lookup.SelectorMatcher;
import cern.cmw.rda3.server.subscription.lookup.SubscriptionLookupRequest;

import java.util.List;

/**
 * SubscriptionLookupRequest object.
 */
class SubscriptionLookupRequestImpl implements SubscriptionLookupRequest, Cloneable {

    private SelectorMatcher selectorMatcher;
    /**
     * In the lookup tree search, a null list leaves its level unfiltered.
     */
    private List<String> properties;
    private List<String> devices;

    /**
     * Constructor.
     */
    SubscriptionLookupRequestImpl(final SelectorMatcher selectorMatcher, final List<String> properties,
                                  final List<String> devices) {
        this.selectorMatcher = selectorMatcher;
        this.properties = properties;
        this.devices = devices;
    }

    @Override
    public SelectorMatcher getSelectorMatcher() {
        return this.selectorMatcher;
    }

    @Override
    public List<String> getProperties() {
        return this.properties;
    }

    @Override
    public List<String> getDevices() {
        return this.devices;
    }
}
