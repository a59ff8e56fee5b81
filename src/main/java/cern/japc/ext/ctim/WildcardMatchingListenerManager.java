/*
 * Maps a timing event plus a selector to one listener each, and lets the selector end in a
 * wildcard. Registration strips the wildcard, stores the subscription under
 * "event@strippedSelector" and adds the stripped selector to that event's SelectorMatcher. A
 * lookup with a concrete selector counts every stored selector that is a prefix of it as a match,
 * then fetches those subscriptions by key. Results are cached per event and concrete selector, and
 * every register or remove clears the cache so it cannot return stale listeners. All public
 * methods share the instance lock.
 */
package cern.japc.ext.ctim;

import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.spi.SelectorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class WildcardMatchingListenerManager implements ListenerManager {
    private static final String AT = "@";
    private static final Logger LOG = LoggerFactory.getLogger(WildcardMatchingListenerManager.class);

    /**
     * Keyed by event@strippedSelector, with exactly one subscription per key; the duplicate check
     * in registerListener relies on this.
     */
    private final Map<String, ListenerManager.Subscription> eventSubscriptions = new HashMap<String, ListenerManager.Subscription>();
    /**
     * Lookup results keyed by event@concrete selector. Empty arrays are cached too, so repeated
     * lookups that match nothing also take the fast path until the next register or remove.
     */
    private final Map<String, ListenerManager.Subscription[]> cachedSubscriptionArrays = new HashMap<String, ListenerManager.Subscription[]>();
    /**
     * One SelectorMatcher per event name; entries are added on registration and never removed.
     */
    private final Map<String, SelectorMatcher> selectorMatchers = new HashMap<String, SelectorMatcher>();

    private static String combine(String parameterName, String selector) {
        return parameterName + AT + selector;
    }


    /**
     * @see ListenerManager#findMatchingListeners(String, String)
     */
    public final synchronized ParameterValueListener[] findMatchingListeners(final String parameterName,
            final String concreteSelector) {
        // Stripping the concrete selector as well keeps the cache key in the same form as
        // registration; a concrete selector such as 'SPS.USER.MD1' has no wildcard and passes
        // through unchanged.
        String tu = SelectorMatcher.handleWildcards(concreteSelector);
        ListenerManager.Subscription[] subscriptions = cachedSubscriptionArrays.get(combine(parameterName, tu));
        if (subscriptions != null) { // fast path
            return extractParameterValueListeners(subscriptions);
        }
        SelectorMatcher sm = selectorMatchers.get(parameterName);
        // Without a matcher, nothing was ever registered for this event, and this empty result is
        // not cached.
        if (sm == null) { // there are no listeners at all.
            return new ParameterValueListener[0];
        }
        // E.g. with 'SPS.USER.ALL' and 'SPS.USER.*' registered, the matcher holds 'SPS.USER' and
        // 'SPS.USER.'; both are prefixes of 'SPS.USER.MD1', so both subscriptions are returned.
        String[] matchingSelectors = sm.findMatchingSelectors(tu);
        subscriptions = findMatchingSubscriptions(parameterName, matchingSelectors);
        cachedSubscriptionArrays.put(combine(parameterName, tu), subscriptions);
        return extractParameterValueListeners(subscriptions);
    }

    /**
     * @see ListenerManager#registerListener(String, String, cern.japc.ParameterValueListener)
     */
    public final synchronized void registerListener(final String parameterName, final String selector,
            final ParameterValueListener pvl) throws IllegalArgumentException {
        // The cache is cleared first, so the next lookup sees a new wildcard subscription even for
        // concrete selectors that were already cached.
        cachedSubscriptionArrays.clear();
        SelectorMatcher sm = findOrCreateSelectorMatchers(parameterName);
        String tu = SelectorMatcher.handleWildcards(selector);
        // The selector enters the matcher before the duplicate check; the set ignores repeats, so
        // a rejected duplicate leaves the matcher unchanged.
        sm.addSelector(tu);
        String key = combine(parameterName, tu);
        // 'SPS.USER.ALL' and 'SPS.USER.*' strip to different keys and can coexist, but registering
        // 'SPS.USER.ALL' twice throws.
        if (eventSubscriptions.containsKey(key)) {
            throw new IllegalArgumentException("A listener has already been registered for " + parameterName + AT + selector);
        }
        // The subscription keeps the selector as given, wildcard included.
        eventSubscriptions.put(key, new SubscriptionImpl(parameterName, new SelectorImpl(selector), pvl));
    }

    /**
     * @see ListenerManager#getAllListeners()
     */
    public final synchronized ParameterValueListener[] getAllListeners() {
        return extractParameterValueListeners(getAllSubscriptions());
    }

    /**
     * @see ListenerManager#getAllSubscriptions()
     */
    public final synchronized ListenerManager.Subscription[] getAllSubscriptions() {
        Collection<ListenerManager.Subscription> values = eventSubscriptions.values();
        return values.toArray(new ListenerManager.Subscription[values.size()]);
    }

    /**
     * @see ListenerManager#removeListener(String, String)
     */
    public final synchronized ParameterValueListener removeListener(final String parameterName, final String selector) {
        // The selector stays in the event's SelectorMatcher, so later lookups still list it;
        // findMatchingSubscriptions then skips it because its key no longer has a subscription.
        cachedSubscriptionArrays.clear();
        String tu = SelectorMatcher.handleWildcards(selector);
        String key = combine(parameterName, tu);
        if (eventSubscriptions.containsKey(key)) {
            ListenerManager.Subscription sub = eventSubscriptions.remove(key);
            return sub.getParameterValueListener();
        }
        LOG.warn("trying to remove non-existing timingListener for '" + key + "'");
        return null;
    }

    /**
     * @see ListenerManager#getNumberOfListeners()
     */
    public synchronized int getNumberOfListeners() {
        // Counts event@selector keys, so one listener registered under two selectors counts twice.
        return eventSubscriptions.size();
    }

    /**
     * Returns a new set of the cache's current entries, so adding to or removing from it leaves
     * the cache untouched. It does not take the instance lock.
     */
    Set<Map.Entry<String, ListenerManager.Subscription[]>> getCachedListenerEntries() {
        return new HashSet<Map.Entry<String, ListenerManager.Subscription[]>>(
                cachedSubscriptionArrays.entrySet());
    }

    private static ParameterValueListener[] extractParameterValueListeners(final ListenerManager.Subscription[] subscriptions) {
        ParameterValueListener[] retListeners = new ParameterValueListener[subscriptions.length];
        for (int ix = 0; ix < retListeners.length; ix++) {
            retListeners[ix] = subscriptions[ix].getParameterValueListener();
        }
        return retListeners;
    }

    /**
     * Skips the null slots left by findMatchingSelectors and any selector whose key lost its
     * subscription on removal; the result may be empty.
     */
    private ListenerManager.Subscription[] findMatchingSubscriptions(final String parameterName,
            final String[] matchingSelectors) {
        List<ListenerManager.Subscription> matchingSubscriptions = new ArrayList<ListenerManager.Subscription>();
        for (int ix = 0; ix < matchingSelectors.length; ix++) {
            if (matchingSelectors[ix] != null) {
                String eventAtSelector = combine(parameterName, matchingSelectors[ix]);
                ListenerManager.Subscription subscription = eventSubscriptions.get(eventAtSelector);
                if (subscription != null) {
                    matchingSubscriptions.add(subscription);
                }
            }
        }
        return matchingSubscriptions.toArray(new ListenerManager.Subscription[matchingSubscriptions.size()]);
    }

    private SelectorMatcher findOrCreateSelectorMatchers(final String eventName) {
        SelectorMatcher matcher;
        synchronized (selectorMatchers) {
            SelectorMatcher sm = selectorMatchers.get(eventName);
            if (sm == null) {
                sm = new SelectorMatcher();
                selectorMatchers.put(eventName, sm);
            }
            matcher = sm;
        }
        return matcher;
    }

    /**
     * Holds the stripped selectors of one event. It has no locking of its own and is called only
     * from the manager's synchronized methods.
     */
    static class SelectorMatcher {

        private Set<String> knownSelectors = new HashSet<String>();

        /**
         * add a selector
         *
         * @param selector
         *            to be registered
         */
        public void addSelector(String selector) {
            knownSelectors.add(selector);
        }

        public boolean removeSelector(String selector) {
            return knownSelectors.remove(selector);
        }

        /**
         * @return all currently registered selectors
         */
        public String[] getKnownSelectors() {
            return knownSelectors.toArray(new String[knownSelectors.size()]);
        }

        /**
         * remove the 'wildcards' such as 'ALL' or '*' from a selector
         *
         * @param sel
         *            the selector which might contain wildcards
         * @return a selector without wildcards
         */
        public static String handleWildcards(final String sel) {
            // 'ALL' is removed together with the one character before it: 'PSB.USER.ALL' (12
            // chars) becomes substring(0, 8) = 'PSB.USER', while 'PSB.USER.*' keeps its dot as
            // 'PSB.USER.'. A selector that is just 'ALL' gives a negative end index and throws
            // StringIndexOutOfBoundsException.
            if (sel.endsWith("ALL")) {
                return sel.substring(0, sel.length() - "ALL".length() - 1);
            } else if (sel.endsWith("*")) {
                return sel.substring(0, sel.length() - 1);
            }
            return sel;
        }

        /**
         * find all registered selectors that are a prefix of the given concrete selector (that may not contain
         * 'wildcards'). You may have registered the two listeners for the same name, one with the user 'PSBU.USER.ALL'
         * and another one for 'PSBU.USER.*'. Then a call to this method with the concreteSelector 'PSBU.USER.FB', shall
         * match both of these selectors.
         *
         * @param selector
         *            the concrete selector
         * @return all known selectors, where the entries that do not match are null.
         */
        final String[] findMatchingSelectors(final String selector) {
            // Works on a new array, so nulling entries leaves knownSelectors untouched; the result
            // has one slot per known selector.
            String[] knownSel = getKnownSelectors();
            for (int ix = 0; ix < knownSel.length; ix++) {
                // This is a plain string-prefix test, so 'SPS.USER' matches any concrete selector
                // that begins with those characters.
                if (!selector.startsWith(knownSel[ix])) {
                    knownSel[ix] = null;
                }
            }
            return knownSel;
        }
    }

    /**
     * getParameterName returns the event name, which CtimSocketReceiver passes to each listener
     * when it reports errors.
     */
    class SubscriptionImpl implements ListenerManager.Subscription {

        private final String parameterName;
        private final Selector selector;
        private final ParameterValueListener parameterValueListener;

        /**
         * {@inheritDoc}
         */
        public final String getParameterName() {
            return parameterName;
        }

        /**
         * return the listener that is notified for timing events
         */
        public final ParameterValueListener getParameterValueListener() {
            return parameterValueListener;
        }

        /** the selector of this subscription */
        public final Selector getSelector() {
            return selector;
        }

        SubscriptionImpl(final String parameterName, final Selector selector, final ParameterValueListener pvl) {
            this.parameterName = parameterName;
            this.selector = selector;
            this.parameterValueListener = pvl;
        }
    }
}
