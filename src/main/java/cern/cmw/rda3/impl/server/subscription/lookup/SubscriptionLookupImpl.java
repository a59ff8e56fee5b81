package cern.cmw.rda3.impl.server.subscription.lookup;

import cern.cmw.rda3.impl.server.subscription.ClientSubscription;
import cern.cmw.rda3.impl.server.subscription.SubscriptionSourceHandler;
import cern.cmw.rda3.server.subscription.SubscriptionSource;
import cern.cmw.rda3.server.subscription.lookup.AllSelectorMatcherImpl;
import cern.cmw.rda3.server.subscription.lookup.SubscriptionLookupRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Subscription lookup tree facade.
 * <br>
 * A hierarchical tree organized in 3 layers in this order: context filter (selector expression),
 * property and device. Subscriptions with the same selector, property and device combination
 * end up at the same node.
 */
public class SubscriptionLookupImpl implements SubscriptionManager {

    /**
     * Node keys go root, selector, property, device; the root is at depth 0.
     */
    private final SubscriptionTreeNode selectorPropertyDeviceRoot;

    private final Object lookupMutex = new Object();
    private final SubscriptionSourceBuilder subscriptionSourceBuilder;

    /**
     * Constructor, which creates the root of the collection tree
     * 
     * @param sSBuilder
     *            creator of the SubscriptionSource for a new ClientSubscription
     */
    public SubscriptionLookupImpl(SubscriptionSourceBuilder sSBuilder) {
        this.subscriptionSourceBuilder = sSBuilder;
        this.selectorPropertyDeviceRoot = new SubscriptionTreeNode("root", 0);
    }

    /**
     * Returns all subscription sources.
     * @return collection of all subscription sources
     */
    @Override
    public Collection<SubscriptionSource> getSubscriptions() {
        List<SubscriptionSource> returnList;
        // Every caller gets a new list, so results can be iterated outside the lock.
        synchronized (this.lookupMutex) {
            // An empty key list with the match-all matcher walks the whole tree.
            List<String[]> keyHierarchy = new ArrayList<String[]>();
            returnList = new ArrayList<SubscriptionSource>();
            this.selectorPropertyDeviceRoot.findSubscribtions(returnList, new AllSelectorMatcherImpl(), keyHierarchy);
        }
        return returnList;
    }

    /**
     * Finds sources which match to the characteristics described in the request.
     * 
     * @param request
     *            The request to be matched by the Subscription
     * @return Collection of SubscriptionSourceHandlers which match to the request
     * 
     * @see cern.cmw.rda3.server.subscription.SubscriptionSource
     * @see cern.cmw.rda3.impl.server.subscription.SubscriptionSourceHandler
     */
    @Override
    public Collection<SubscriptionSource> findSubscriptions(final SubscriptionLookupRequest request) {
        List<SubscriptionSource> returnList;

        synchronized (this.lookupMutex) {
            List<String[]> keyHierarchy = new ArrayList<String[]>();
            // The selector level is matched by the SelectorMatcher, not by key, so its slot is
            // null.
            keyHierarchy.add(null);

            // A null list leaves that level without a key filter; a missing property list keeps
            // a null property slot so devices stay at the device level.
            if (request.getProperties() != null) {
                keyHierarchy.add(request.getProperties().toArray(new String[request.getProperties().size()]));
            } else if (request.getDevices() != null) {
                keyHierarchy.add(null);
            }
            if (request.getDevices() != null) {
                keyHierarchy.add(request.getDevices().toArray(new String[request.getDevices().size()]));
            }

            returnList = new ArrayList<SubscriptionSource>();
            selectorPropertyDeviceRoot.findSubscribtions(returnList, request.getSelectorMatcher(), keyHierarchy);
        }
        return returnList;
    }

    /**
     * Adds a new ClientSubscription to the lookup tree. Create an associated subscription source handler.
     *
     * @param subscription
     *            new ClientSubscription
     * 
     * @see cern.cmw.rda3.impl.server.subscription.SubscriptionSourceHandler
     * @see cern.cmw.rda3.impl.server.subscription.ClientSubscription
     */
    @Override
    public void addSubscription(final ClientSubscription subscription) {
        synchronized (this.lookupMutex) {
            List<String> keyHierarchy = new ArrayList<String>();
            // add selector
            if (subscription.getContext() == null || subscription.getContext().getSelector() == null
                    || subscription.getContext().getSelector().isEmpty()) {
                // A null context, null selector and empty selector all share the "" node, so they
                // are grouped together.
                keyHierarchy.add("");
            } else {
                keyHierarchy.add(subscription.getContext().getSelector());
            }
            keyHierarchy.add(subscription.getPropertyName());
            keyHierarchy.add(subscription.getDeviceName());

            // Subscriptions with the same selector, property and device share one source node; the
            // source returned may already exist.
            SubscriptionSourceHandler source = this.selectorPropertyDeviceRoot.addSubscriptionToNodes(subscription, keyHierarchy,
                    this.subscriptionSourceBuilder);
            // set ClientSubscription source
            subscription.setSource(source);
        }
    }

    /**
     * Removes and destroys subscription.
     * 
     * @param subscription
     *            subscription to remove
     */
    @Override
    public void removeSubscription(final ClientSubscription subscription) {
        synchronized (this.lookupMutex) {
            // Keys must be built exactly as in addSubscription, or the subscription will not be
            // found for removal.
            List<String> keyHierarchy = new ArrayList<String>();
            // add selector
            if (subscription.getContext() == null || subscription.getContext().getSelector() == null
                    || subscription.getContext().getSelector().isEmpty()) {
                keyHierarchy.add("");
            } else {
                keyHierarchy.add(subscription.getContext().getSelector());
            }
            keyHierarchy.add(subscription.getPropertyName());
            keyHierarchy.add(subscription.getDeviceName());

            selectorPropertyDeviceRoot.removeSubscription(subscription, keyHierarchy);
        }
    }
}
