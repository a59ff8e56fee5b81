/*
 * Holds a subscription's fixed selector and a delivery mode that can only be set to push or pull.
 * The mode is volatile, so a change made on one thread is seen by other threads that read it.
 */
package cern.japc.spi;

import cern.japc.Selector;
import cern.japc.SubscriptionConfigurator;

/**
 * The configuration of a subscription: its selector and its data delivery mode (push by default).
 */
public class SubscriptionConfigurationImpl implements SubscriptionConfigurator {
    private final Selector selector;
    private volatile int dataDeliveryMode = PUSH_MODE;

    public SubscriptionConfigurationImpl(Selector selector) {
        this.selector = selector;
    }

    @Override
    public Selector getSelector() {
        return selector;
    }

    @Override
    public int getDataDeliveryMode() {
        return dataDeliveryMode;
    }

    @Override
    public void setDataDeliveryMode(int dataDeliveryMode) {
        // Any other int is rejected with an exception, and the previous mode stays.
        if (dataDeliveryMode != PUSH_MODE && dataDeliveryMode != PULL_MODE) {
            throw new IllegalArgumentException("Unknown data delivery mode " + dataDeliveryMode);
        }
        this.dataDeliveryMode = dataDeliveryMode;
    }
}
