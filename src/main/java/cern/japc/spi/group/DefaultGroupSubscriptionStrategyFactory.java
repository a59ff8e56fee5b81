/*
 * Supplies grouping strategies through one lazily created shared instance; both factory methods
 * return a new PushGroupSubscriptionStrategy for the given adapter and ignore the parameters and
 * selector passed in.
 */
package cern.japc.spi.group;

import cern.japc.Parameter;
import cern.japc.Selector;

public class DefaultGroupSubscriptionStrategyFactory implements GroupSubscriptionStrategyFactory {

    private static DefaultGroupSubscriptionStrategyFactory singleton = null;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public synchronized static DefaultGroupSubscriptionStrategyFactory get() {
        if (singleton == null) {
            singleton = new DefaultGroupSubscriptionStrategyFactory();
        }
        return singleton;
    }

    @Override
    public GroupSubscriptionStrategy getAsyncGetSetStrategy(GroupParameterValueListenerAdapter gpvla,
                                                         Parameter[] groupedParameters) {
        return getStrategy(gpvla);
    }

    @Override
    public GroupSubscriptionStrategy getSubscriptionStrategy(GroupParameterValueListenerAdapter gpvla,
                                                          Parameter[] groupedParameters, Selector selector) {
        return getStrategy(gpvla);
    }

    private GroupSubscriptionStrategy getStrategy(GroupParameterValueListenerAdapter gpvla) {
        // A new strategy per call, so adapters never share result state.
        return new PushGroupSubscriptionStrategy(gpvla);
    }

}
