package cern.japc.trigger;

import cern.accsoft.commons.util.trigger.TriggerEvent;
import cern.accsoft.commons.util.trigger.impl.AbstractTrigger;
import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.Selectors;
import cern.japc.SubscriptionHandle;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.SelectorFactory;

/**
 * A trigger that uses JAPC to subscribe to a parameter
 * and notifies its listeners whenever
 * the parameter has been updated. The event that gets passed to the listeners will contain the
 * {@link AcquiredParameterValue AcquiredParameterValue} of the triggering parameter.
 * <p>
 * This is the base class and the derived classes only need to override the {@link #createTriggerEvent(AcquiredParameterValue) }
 * in order to control what event to send to the listeners.
 * </p>
 */
public abstract class AbstractJapcTrigger<E extends TriggerEvent> extends AbstractTrigger<E> {

  private final String triggerParameterName;
  /**
   * A factory is created at construction; setParameterFactory replaces it and must be called
   * before init to take effect.
   */
  private ParameterFactory parameterFactory = ParameterFactory.newInstance();
  /**
   * Defaults to the non-PPM selector until setTriggerSelector is called.
   */
  private Selector triggerSelector = Selectors.NON_PPM_SELECTOR;

  /**
   * Stays null until init succeeds.
   */
  private SubscriptionHandle subHandle = null;

  /**
   * Default constructor
   * 
   * @param triggerParameterName the name of the parameter that triggers the event.
   */
  public AbstractJapcTrigger(String triggerParameterName) {
    super();
    this.triggerParameterName = triggerParameterName;
  }

  /**
   * Sets the selector to be used for the subscription. Typically a subscription selector would be
   * set to something like "CYCLE=testCycle"
   * 
   * @param triggerSelector the subscription selector
   */
  public void setTriggerSelector(String triggerSelector) {
    // The string is parsed right away, so a malformed selector fails here rather than in init.
    this.triggerSelector = SelectorFactory.newSelector(triggerSelector);
  }
  
  /**
   * Sets the parameter factory
   * 
   * @param parameterFactory the factory used to create the trigger parameter
   */
  public void setParameterFactory(ParameterFactory parameterFactory) {
    this.parameterFactory = parameterFactory;
  }

  /**
   * Initializes the trigger. A subscription to the parameter
   * provided in the constructor will be performed and monitoring started.
   */
  public void init() throws ParameterException {
    // Parameter creation errors propagate as ParameterException before any subscription exists.
    final Parameter parameter = createParameter();

    // Monitoring only begins with startMonitoring, so no update arrives before the handle is
    // stored.
    subHandle = parameter.createSubscription(triggerSelector, new TriggerParameterValueListener());
    subHandle.startMonitoring();

    logger.info("Subscribed to " + this.triggerParameterName);
  }

  /**
   * Creates a parameter based on the parameterName this trigger was initialized with.
   * 
   * @return the created parameter
   * @throws ParameterException if the parameter cannot be created
   */
  Parameter createParameter() throws ParameterException {
    return parameterFactory.newParameter(this.triggerParameterName);
  }

    /**
     * Decides if parameter value update is a pure trigger (i.e. notifies listeners about it).
     * Default behavior is returns true for all value updates except for
     * first update (from {@link ParameterValueListener#valueReceived(String, AcquiredParameterValue) subscription}).
     * @param apv the received value
     * @return whether the update triggers the listeners
     */
    protected boolean isTrigger(AcquiredParameterValue apv) {
        // The first update of a subscription carries the current value rather than a change, so it
        // is not treated as a trigger by default.
        return !apv.getHeader().isFirstUpdate();
    }

    /**
     * Creates a new trigger event from a parameter value.
     * 
     * @param apv the value that this trigger is registered on
     * @return the event to be sent to the listeners.
     */
    protected abstract E createTriggerEvent(AcquiredParameterValue apv);

    /**
     * The parameter value listener. It translates the parameter update into an {@link TriggerEvent TriggerEvent}
     * and notifies the listeners.
     */
    private class TriggerParameterValueListener implements ParameterValueListener {
        @Override
        public void exceptionOccured(String parName, String descr, ParameterException pe) {
            // Subscription errors are only logged; listeners are not notified.
            logger.error("Problem with subscription to " + parName, pe);
        }

        @Override
        public void valueReceived(String parName, AcquiredParameterValue apv) {
            // The event is built only for updates that pass isTrigger, so createTriggerEvent never
            // sees the first update by default.
            if (isTrigger(apv)) {
                E triggerEvent = createTriggerEvent(apv);
                AbstractJapcTrigger.this.logger.info("Triggering due to a {} update {}", parName, apv);
                notifyListeners(triggerEvent);
            }
        }
    }

}
