package cern.cmw.rda3.impl.server.subscription.lookup;

import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.server.subscription.lookup.SelectorMatcher;
import cern.cmw.rda3.server.subscription.lookup.SubscriptionLookupRequest;
import cern.cmw.rda3.server.subscription.lookup.SubscriptionLookupRequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Builds SubscriptionLookupRequests.
 */
public class SubscriptionLookupRequestBuilderImpl extends SubscriptionLookupRequestBuilder {
    private List<String> properties;
    private List<String> devices;

    /**
     * Builds a {@link SubscriptionLookupRequest} from the configured properties and devices.
     *
     * @param selectorMatcher           Selector predicate testing the selector string of matching subscriptions
     * @return Newly built {@link SubscriptionLookupRequest}
     * @throws InvalidArgumentException If any parameter is out of the allowed range
     */
    @Override
    public SubscriptionLookupRequest buildRequest(final SelectorMatcher selectorMatcher) throws InvalidArgumentException {

        verify(selectorMatcher);

        // The request gets its own copies, so later setter calls or clear() do not change requests
        // already built.
        return new SubscriptionLookupRequestImpl(selectorMatcher, new ArrayList<>(properties), new ArrayList<>(devices));
    }

    /**
     * Reset all attributes to their default value. This will clear all property- and device-filters.
     */
    @Override
    public void clear() {
        this.properties = null;
        this.devices = null;
    }

    /**
     * Restricts this instance to match only the given set of properties.
     *
     * @param properties the set of properties
     * @return This instance
     */
    @Override
    public SubscriptionLookupRequestBuilder setProperties(final Set<String> properties) {
        // Copies and sorts the input, so the request holds sorted names, for example {"b","a"}
        // gives ["a","b"].
        this.properties = new Vector<>(properties);
        Collections.sort(this.properties);
        return this;
    }

    /**
     * Restricts this instance to match only the given set of devices.
     *
     * @param devices the set of devices
     * @return This instance
     */
    @Override
    public SubscriptionLookupRequestBuilder setDevices(final Set<String> devices) {
        this.devices = new Vector<>(devices);
        Collections.sort(this.devices);
        return this;
    }

    private void verify(final SelectorMatcher selectorMatcher) throws InvalidArgumentException {
        if (selectorMatcher == null) {
            throw new InvalidArgumentException("selectorMatcher can't be null");
        }
        // Both lists are required, so a built request never holds null or empty filters, even
        // though the lookup would accept null.
        if ((this.properties == null) || this.properties.isEmpty()) {
            throw new InvalidArgumentException("Property name must be set");
        }
        if ((this.devices == null) || this.devices.isEmpty()) {
            throw new InvalidArgumentException("Device name must be set");
        }
        // Null entries would throw NullPointerException here, not InvalidArgumentException.
        for (String it : this.properties) {
            if (it.isEmpty()) {
                throw new InvalidArgumentException("Property can't be empty string");
            }
        }
        for (String it : this.devices) {
            if (it.isEmpty()) {
                throw new InvalidArgumentException("Device can't be empty string");
            }
        }
    }
}
