package cern.japc;

/**
 * Defines the methods which can be invoked on a subscription. It provides a configuration of the subscribed values.
 * Subscription can be started and stopped with <code>startMonitoring</code> and <code>stopMonitoring</code> 
 * methods defined by the <code>SubscriptionHandle</code>.
 */
public interface SubscriptionConfigurator {
    /** Data delivery mode: call ValueListener when a value arrives. */
    int PUSH_MODE = 0xA;
    /** Data delivery mode: for each peek operation, ask the HW for a value. */
    int PULL_MODE = 0x14;

    /**
     * Sets the data delivery mode for a subscription. The default delivery mode is <code>pushing</code>.
     * 
     * @param dataDeliveryMode
     *            delivery mode to set (accepted its possible parameterValues):<br>
     *            <code>SubscriptionHandle#PULL_MODE</code>: for each peek operation ask the hardware for a value<br>
     *            <code>SubscriptionHandle#PUSH_MODE</code>: call <code>updateValue</code> when a value arrives
     */
    void setDataDeliveryMode(int dataDeliveryMode);

    /**
     * Returns the current data delivery mode for a subscription.
     * 
     * @return delivery mode (possible parameterValues): <code>SubscriptionHandle#PULL_MODE</code> or
     *         <code>SubscriptionHandle#PUSH_MODE</code>.
     */
    int getDataDeliveryMode();

    /**
     * Returns the selector defined for this subscription. It is the same object which was provided during
     * creation.<br>
     * 
     * The selector is read/only and can not be modified after subscription is created. To change selector a new
     * subscription must be made!
     * 
     * @return the selector of this subscription
     */
    Selector getSelector();
}
