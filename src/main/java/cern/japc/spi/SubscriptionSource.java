package cern.japc.spi;

import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;

/**
 * The producing side of a subscription: once initialized with the listener to notify, it can be
 * started and stopped.
 */
public interface SubscriptionSource {
    Selector getSelector();

    /** Sets the listener that receives the values; this is done once, before the first start. */
    void initializeSubscriptionSource(ParameterValueListener subscriptionListener);

    void startSubscription() throws ParameterException;

    /**
     * A stopped source may be started again; the handle calls startSubscription without
     * initializing it again.
     */
    void stopSubscription();
}
