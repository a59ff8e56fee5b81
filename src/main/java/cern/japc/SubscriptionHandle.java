package cern.japc;

/**
 * Defines the subscription interface to the parameter. Subscription handle is
 * used to start or stop monitoring and configure subscription parameters but
 * also to apply several actions on subscribed values.
 * 
 * 
 */
public interface SubscriptionHandle extends SubscriptionConfigurator {
    /**
     * Peeks at the last received value (typically by monitors). May wait if the value is not available. If the
     * subscription was configured as <code>PULL_MODE</code> this method asks the hardware for a new value and
     * waits for it (an ideal implementation should ask the hardware in an asynchronous way) for at most timeout
     * milliseconds.
     * 
     * <em>Note: this method shall not request grabbing the value twice - i.e. calling peekValue with very
     * short timeout shall not generate two requests (for data acquisition) - only one shall be registered.</em>
     * 
     * @param timeout
     *            the maximum time to wait in milliseconds. A zero value means infinity.
     * 
     * @return the newest value received in PULL_MODE or LastValueReceived in PUSH_MODE
     * @throws NoValueException
     *             if no value was received within the timeout
     * @throws ParameterException
     *             if the subscription is not valid anymore (i.e. a ParameterException was asynchronously received)
     *             or if no further updates can be expected (i.e. the subscription was stopped)
     */
    AcquiredParameterValue peekValue(long timeout) throws ParameterException;

    /**
     * Returns the parameter to which this subscription belongs.<br>
     * 
     * It is an unmodifiable, however synchronously, parameter (which common
     * "gets" methods can be also used on it).
     * 
     * @return the parameter of this subscription
     */
    ImmutableParameter getParameter();

    /**
     * Returns listener for this subscription. It is the same object which was
     * provided during creation.<br>
     * 
     * The listener is read/only and can not be modified after subscription is
     * created. To change listener a new subscription must be made!
     * 
     * @return listener of this subscription
     */
    ParameterValueListener getListener();

    /**
     * Starts monitoring provided <code>ParameterValueListener</code> by this
     * subscription. If a monitor was stopped and started again, then no data can be
     * lost - first the most recent value can be returned to the listener, followed by newly
     * arrived ones. Subsequent calls to <code>startMonitoring()</code> have no effect,
     * irrespective whether <code>stopMonitoring()</code> was called since the previous
     * <code>startMonitoring()</code>.
     * 
     * @throws ParameterException
     *             if subscription fails
     */
    void startMonitoring() throws ParameterException;

    /**
     * Stops monitoring provided <code>ParameterValueListener</code> by this
     * subscription.
     */
    void stopMonitoring();

    /**
     * Determines if the listener is monitoring.
     * 
     * @return <code>true</code> if the subscription is active
     */
    boolean isMonitoring();
}
