/*
 * Turns per-parameter JAPC callbacks into grouped deliveries for a fixed array of parameters. Each
 * incoming value or exception is wrapped as a FailSafeParameterValue and recorded as that
 * parameter's last value. It is then handed to the current GroupSubscriptionStrategy, which calls
 * back sendImmediateUpdate and sendUpdate to reach the registered listeners. For subscriptions, a
 * placeholder strategy is used until startMonitoring builds the real one from the delivery mode;
 * non-subscription adapters get an async get/set strategy at once and stay in push mode.
 * Subclasses supply the actual start, stop and mode-change work and can record per-parameter
 * subscription problems, which strategies read when resetting their results.
 */
package cern.japc.spi.group;

import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.NoValueException;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionProblemException;
import cern.japc.SubscriptionRecoveredException;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.group.GroupSubscriptionHandle;
import cern.japc.spi.FailSafeParameterValueImpl;
import cern.japc.support.Descriptors;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementers should provide means to react to Push/Pull data alteration preserving monitoring state and
 * acquisition state.
 * 
 * GP is receiving data from sites through valueReceived(String, AcquiredParameterValue) or
 * exceptionOccured(String, String, ParameterException) methods. These data are collected from multiple sites and sent to
 * the listener using the strategies mechanism.
 */
public abstract class AbstractGroupParameterValueListenerAdapter implements ParameterValueListener, GroupParameterValueListenerAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractGroupParameterValueListenerAdapter.class);

    /**
     * Every per-parameter array below uses this array's index order, so slot i means the same
     * parameter everywhere.
     */
    private final Parameter[] parameters;
    private final String[] parameterNames;
    private final boolean[] hasConstantValues;
    private final boolean[] hasOnChangeBehavior;
    private final GroupSubscriptionStrategyFactory groupingStrategyFactory;
    private final boolean createSubscription;
    private final Selector selector;

    /**
     * Slot i is parameter i's current subscription problem or null; strategies read it when
     * resetting their results after a delivery.
     */
    private ParameterException[] subscriptionProblems;

    /*
     * This holds a reference to the actual listener that will receive the FailSafeParameterValues through
     * valueReceived(FailSafeParameterValue[]). We also keep a snapshot of the last value of each parameter. This is not
     * the same as the current value - it does not contribute to the currently ready values that we hold for strategies.
     */
    private final FailSafeParameterValueListener failSafeParameterValueListener;
    private final FailSafeParameterValue[] lastValues;

    private ParameterValueListener immediateUpdateListener;

    /**
     * Volatile because startMonitoring replaces it while callback threads read it.
     */
    private volatile GroupSubscriptionStrategy groupingStrategy;

    private int dataDeliveryMode;

    private volatile boolean monitoring;

    protected AbstractGroupParameterValueListenerAdapter(FailSafeParameterValueListener listener, Parameter[] parameters,
            Selector selector, GroupSubscriptionStrategyFactory groupingStrategyFactory, boolean createSubscription) {
        this.failSafeParameterValueListener = listener;
        this.parameters = parameters;
        this.selector = selector;
        this.parameterNames = new String[parameters.length];
        this.subscriptionProblems = new ParameterException[parameters.length];
        this.lastValues = new FailSafeParameterValue[parameters.length];
        this.createSubscription = createSubscription;
        this.hasConstantValues = new boolean[parameters.length];
        this.hasOnChangeBehavior = new boolean[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            parameterNames[i] = parameters[i].getName();
            hasConstantValues[i] = Descriptors.isConstant(parameters[i].getValueDescriptor());
            // By operator precedence this is (selector is on-change) OR (parameter is writable AND
            // its implementation code equals 1).
            hasOnChangeBehavior[i] = selector != null && selector.isOnChange() || parameters[i].getParameterDescriptor()
                    .isWritable()
                    && Descriptors.getImplementation(parameters[i].getName()) == 1;
        }
        this.groupingStrategyFactory = groupingStrategyFactory == null ? DefaultGroupSubscriptionStrategyFactory.get()
                : groupingStrategyFactory;
        // Without a subscription there is no start step, so the async get/set strategy is built
        // now and delivery stays push.
        if (!createSubscription) {
            this.groupingStrategy = instantiateGroupingStrategy(false);
            dataDeliveryMode = GroupSubscriptionHandle.PUSH_MODE;
        } else {
            // Until the first start, peeks return a NoValueException per parameter and incoming
            // values are dropped; a null listener defaults to pull since there is nobody to push
            // to.
            this.groupingStrategy = new DummyGroupSubscritpionStrategy(parameterNames);
            dataDeliveryMode = listener == null ? GroupSubscriptionHandle.PULL_MODE : GroupSubscriptionHandle.PUSH_MODE;
        }
    }

    public int getDataDeliveryMode() {
        return dataDeliveryMode;
    }

    /**
     * Ignored for non-subscription adapters; a new mode only takes effect when the next
     * startMonitoring builds a strategy.
     */
    public void setDataDeliveryMode(int dataDeliveryMode) {
        if (!createSubscription) {
            return;
        }
        this.dataDeliveryMode = dataDeliveryMode;
        setDataDeliveryModeImpl(dataDeliveryMode);
    }

    public final void registerImmediateUpdateListener(ParameterValueListener listener) {
        this.immediateUpdateListener = listener;
    }

    /**
     * Before the first start of a subscription this returns the placeholder array; strategies
     * relying on AbstractGroupSubscriptionStrategy's peekValues throw
     * UnsupportedOperationException.
     */
    public final FailSafeParameterValue[] peekValues(long cycleStamp) {
        return groupingStrategy.peekValues(cycleStamp);
    }

    /**
     * Repeated calls while monitoring do nothing; each start builds a fresh strategy, so results
     * gathered before a stop are not carried over.
     */
    public void startMonitoring() throws ParameterException {
        if (isMonitoring()) {
            return;
        }
        this.groupingStrategy = instantiateGroupingStrategy();
        // Set before startMonitoringImpl so values arriving during subscription already pass
        // sendUpdate's monitoring check.
        monitoring = true;
        try {
            startMonitoringImpl();
        } catch(Throwable t) {
            // Any failure, including runtime errors, rolls the flag back and is rethrown wrapped,
            // leaving the adapter stopped.
            monitoring = false;
            throw new ParameterException(t);
        }
    }

    /**
     * The strategy is kept, so peekValues still answers from it until the next start replaces it.
     */
    public void stopMonitoring() {
        if (!isMonitoring()) { 
            return;
        }
        monitoring = false;
        stopMonitoringImpl();
    }


    public final boolean isMonitoring() {
        return monitoring;
    }

    @Override
    public String[] getParameterNames() {
        return parameterNames;
    }


    @Override
    public FailSafeParameterValue getLastValue(int i) {
        return lastValues[i];
    }

    @Override
    public boolean isConstantParameter(int i) {
        return this.hasConstantValues[i];
    }

    @Override
    public boolean isOnChangeParameter(int i) {
        return this.hasOnChangeBehavior[i];
    }

    @Override
    public final ParameterValueListener getImmediateUpdateListener() {
        return immediateUpdateListener;
    }

    @Override
    public ParameterException getSubscriptionProblem(int i) {
        return subscriptionProblems[i];
    }

    /**
     * Only two kinds are forwarded: subscription problem or recovery exceptions go to
     * exceptionOccured, and values whose header has the immediate-update flag go to valueReceived;
     * everything else waits for the grouped delivery.
     */
    @Override
    public void sendImmediateUpdate(String parameterName, FailSafeParameterValue value) {
        if (immediateUpdateListener == null || value == null) {
            return;
        }
        ParameterException exception = value.getException();
        if (exception != null && (exception instanceof SubscriptionProblemException || //
                exception instanceof SubscriptionRecoveredException)) {
            immediateUpdateListener.exceptionOccured(parameterName, exception.getMessage(), exception);
        } else if (value.getHeader() != null && value.getHeader().isImmediateUpdate()) {
            immediateUpdateListener.valueReceived(parameterName, value);
        }
    }

    @Override
    public void sendUpdate(FailSafeParameterValue[] values) {
        // Equivalent to not-a-subscription or monitoring, so a stopped subscription drops grouped
        // values.
        if (!createSubscription || (createSubscription && isMonitoring())) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Sending values...");
            }
            failSafeParameterValueListener.valueReceived(values);
        }
    }

    /*
     * ParameterValueListener implementation
     */

    @Override
    public void valueReceived(String parameterName, AcquiredParameterValue value) {
        FailSafeParameterValue failSafeValue = new FailSafeParameterValueImpl(value);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("updateResult: " + failSafeValue);
        }
        // The snapshot is updated before the strategy sees the value, so it reflects every arrival
        // even when the group is held back.
        updateLastValues(parameterName, failSafeValue);
        groupingStrategy.updateResult(parameterName, failSafeValue);
    }

    @Override
    public void exceptionOccured(String parameterName, String description, ParameterException exception) {
        FailSafeParameterValue failSafeValue = new FailSafeParameterValueImpl(parameterName, exception);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("updateResult: " + failSafeValue);
        }
        updateLastValues(parameterName, failSafeValue);
        groupingStrategy.updateResult(parameterName, failSafeValue);
    }

    /*
     * Abstract methods
     */

    protected abstract void setDataDeliveryModeImpl(int dataDeliveryMode);

    protected abstract void startMonitoringImpl() throws ParameterException;

    protected abstract void stopMonitoringImpl();

    /**
     * Index i must follow the order of the parameters given to the constructor.
     */
    protected void setSubscriptionProblem(int i, ParameterException problem) {
        subscriptionProblems[i] = problem;
    }

    protected void resetSubscriptionProblems() {
        Arrays.fill(subscriptionProblems, null);
    }

    /*
     * Private methods.
     */

    private void updateLastValues(String parameterName, FailSafeParameterValue failSafeValue) {
        // Every slot with a matching name is updated, so duplicate names all change and an unknown
        // name changes nothing.
        for (int i = 0; i < lastValues.length; i++) {
            if (parameterNames[i].equals(parameterName)) {
                lastValues[i] = failSafeValue;
            }
        }
    }

    /**
     * Pull mode gets a PullGroupSubscriptionStrategy bound to this adapter; push mode asks the
     * factory for a subscription strategy with the parameters and selector.
     */
    private GroupSubscriptionStrategy instantiateGroupingStrategy() {
        if (dataDeliveryMode == GroupSubscriptionHandle.PULL_MODE) {
            return this.groupingStrategy = new PullGroupSubscriptionStrategy(this);
        }
        return this.groupingStrategy = instantiateGroupingStrategy(true);
    }

    private GroupSubscriptionStrategy instantiateGroupingStrategy(boolean subscription) {
        if (subscription) {
            return groupingStrategyFactory.getSubscriptionStrategy(this, parameters, selector);
        } else {
            return groupingStrategyFactory.getAsyncGetSetStrategy(this, parameters);
        }
    }

    private static class DummyGroupSubscritpionStrategy implements GroupSubscriptionStrategy {

        private final FailSafeParameterValue[] peekValues;

        private DummyGroupSubscritpionStrategy(String[] parameterNames) {
            this.peekValues = new FailSafeParameterValue[parameterNames.length];
            for (int i = 0; i < parameterNames.length; i++) {
                peekValues[i] = new FailSafeParameterValueImpl(parameterNames[i], new NoValueException(
                        "subscription never started"));

            }
        }

        @Override
        public FailSafeParameterValue[] peekValues(long cycleStamp) {
            // Same array on every call, whatever the cycle stamp.
            return peekValues;
        }

        /**
         * Values arriving before the first start are discarded here, though the adapter has
         * already stored them as last values.
         */
        @Override
        public void updateResult(String parameterName, FailSafeParameterValue failSafeValue) {
        }
    }



}
