/*
 * Keeps at most one listener per selector and parameter name in a two-level concurrent map, and
 * answers which listeners to notify. Registration creates each selector's inner map on demand with
 * putIfAbsent, so concurrent first registrations for one selector share a single map. Lookups for
 * a mux selector also include listeners registered on the matching ".USER.ALL" selector, while
 * parameter lookups for a non-mux selector read only NON_MUX_SELECTOR. Removal leaves empty inner
 * maps in place.
 */
package cern.lsa.client.reference.impl;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.collections.MultiValueMap;
import cern.japc.Selector;
import cern.lsa.client.reference.ReferenceConstants;
import cern.lsa.client.reference.ReferenceListener;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Stores all active subscriptions for reference changes.
 * <p>
 * 
 * The class is thread-safe.
 * 
 */
class ReferenceSubscriptionRegistry {

    /**
     * The outer key is the selector; the inner map goes from parameter name to its single
     * listener.
     */
    private final ConcurrentMap<Selector, ConcurrentMap<String, ReferenceListener>> subscriptions = new ConcurrentHashMap<Selector, ConcurrentMap<String, ReferenceListener>>();

    void addReferenceListener(String parameterName, Selector selector, ReferenceListener listener) {
        ConcurrentMap<String, ReferenceListener> monitoredParameters = getOrAddMonitoredParameterMap(selector);

        // Only one listener per parameter and selector is accepted; a second one is rejected
        ReferenceListener oldListener = monitoredParameters.putIfAbsent(parameterName, listener);
        // putIfAbsent returns the existing listener on a duplicate, so the first registration is
        // kept and the assertion rejects the second one.
        Assert.isNull(oldListener, String.format("Failed to start subscription: subscription for [%s]@[%s] is already active", parameterName, selector));
    }

    /**
     * When two threads race for a new selector, the map that loses putIfAbsent is discarded and
     * both threads use the one that was stored.
     */
    private ConcurrentMap<String, ReferenceListener> getOrAddMonitoredParameterMap(Selector selector) {
        ConcurrentMap<String, ReferenceListener> monitoredParameters = this.subscriptions.get(selector);
        if (monitoredParameters == null) {
            monitoredParameters = new ConcurrentHashMap<String, ReferenceListener>();
            ConcurrentMap<String, ReferenceListener> prevMonitoredParameters = this.subscriptions.putIfAbsent(selector,
                    monitoredParameters);
            if (prevMonitoredParameters != null) {
                monitoredParameters = prevMonitoredParameters;
            }
        }
        return monitoredParameters;
    }

    /**
     * An unknown selector or name is a no-op; the inner map stays in place even when it becomes
     * empty.
     */
    void removeReferenceListener(String parameterName, Selector selector) {
        ConcurrentMap<String, ReferenceListener> monitoredParameters = this.subscriptions.get(selector);
        if (monitoredParameters != null) {
            monitoredParameters.remove(parameterName);
        }
    }

    /**
     * For "ABC.USER.MD1" this reads subscriptions under that selector and under "ABC.USER.ALL".
     * Non-mux and ALL selectors are rejected up front, because toAllSelector needs a mux selector.
     */
    MultiValueMap<String, ReferenceListener> getMonitoredParametersAndListeners(Selector selector) {
        Assert.isTrue(ReferenceUtils.isMuxSelector(selector) && !ReferenceUtils.isAllTimingUsersSelector(selector),
                "Illegal selector: " + selector);

        Selector allSelector = ReferenceUtils.toAllSelector(selector);

        return getListeners(Arrays.asList(selector, allSelector));
    }

    /**
     * Merges the entries of each selector's inner map into one result; selectors without
     * subscriptions are skipped.
     */
    private MultiValueMap<String, ReferenceListener> getListeners(Collection<Selector> selectors) {
        Assert.notEmpty(selectors, "No selectors are provided");

        MultiValueMap<String, ReferenceListener> listeners = new MultiValueMap<String, ReferenceListener>();

        for (Selector selector : selectors) {
            ConcurrentMap<String, ReferenceListener> monitoredParameters = this.subscriptions.get(selector);
            if (monitoredParameters != null) {
                listeners.putAll(monitoredParameters);
            }
        }
        return listeners;
    }

    /**
     * Returns the set of parameters and listeners monitored for this selector.
     * 
     * @param parameterNames names of the parameters to check
     * @param selector the selector to check
     * @return the listeners hooked for each of the given parameters
     */
    MultiValueMap<String, ReferenceListener> getMonitoredParametersAndListeners(Collection<String> parameterNames, Selector selector) {
        // Unlike the overload above, non-mux selectors are allowed here; they are mapped to
        // NON_MUX_SELECTOR instead of an ALL selector. The HashSet collapses the same listener
        // instance registered under both the user selector and its ALL selector into one.
        Assert.isTrue(!ReferenceUtils.isAllTimingUsersSelector(selector), "Illegal selector: " + selector);

        MultiValueMap<String, ReferenceListener> monitoredParameters = new MultiValueMap<String, ReferenceListener>();
        
        for (String parameterName : parameterNames) {
            Set<ReferenceListener> listeners;
            if (ReferenceUtils.isMuxSelector(selector)) {
                Selector allSelector = ReferenceUtils.toAllSelector(selector);
                listeners = getListeners(parameterName, Arrays.asList(selector, allSelector));
            } else {
                listeners = getListeners(parameterName, Arrays.asList(ReferenceConstants.NON_MUX_SELECTOR));
            }
            monitoredParameters.putAll(parameterName, listeners);
        }
        
        return monitoredParameters;
    }

    private Set<ReferenceListener> getListeners(String parameterName, Collection<Selector> selectors) {
        Assert.notEmpty(selectors, "No selectors are provided");

        Set<ReferenceListener> listeners = new HashSet<ReferenceListener>();
        
        for (Selector selector : selectors) {
            ReferenceListener listener = getReferenceListener(parameterName, selector);
            if (listener != null) {
                listeners.add(listener);
            }
        }
        
        return listeners;
    }
    
    /**
     * Returns null when either the selector or the parameter has no subscription.
     */
    private ReferenceListener getReferenceListener(String parameterName, Selector selector) {
        ConcurrentMap<String, ReferenceListener> monitoredParameters = this.subscriptions.get(selector);
        return monitoredParameters == null ? null : monitoredParameters.get(parameterName);
    }
}
