package cern.japc.spi.group;

import cern.japc.Parameter;
import cern.japc.Selector;

/**
 * Creates the grouping strategy of a group's asynchronous get/set or subscription.
 */
public interface GroupSubscriptionStrategyFactory {
    GroupSubscriptionStrategy getAsyncGetSetStrategy(GroupParameterValueListenerAdapter gpvla, Parameter[] groupedParameters);

    /**
     * Unlike the get/set strategy, this one also receives the subscription's selector.
     */
    GroupSubscriptionStrategy getSubscriptionStrategy(GroupParameterValueListenerAdapter gpvla, Parameter[] groupedParameters,
            Selector selector);
}
