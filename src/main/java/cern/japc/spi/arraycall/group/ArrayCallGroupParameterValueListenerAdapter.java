/*
 * Subscribes each parameter of a group separately and funnels every handle's callbacks back into
 * this adapter, which forwards them to the base group adapter. Names that occur more than once in
 * the parameter array produce one callback per occurrence, so a per-name countdown, shared by the
 * value and exception paths, forwards only one call from each batch. The four-argument constructor
 * builds one handle per array slot. The three-argument one builds no handles. Starting walks the
 * handles in array order and stops at the first failure.
 */
package cern.japc.spi.arraycall.group;

import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.spi.group.AbstractGroupParameterValueListenerAdapter;
import cern.japc.spi.group.GroupSubscriptionStrategyFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameter value listener adapter which implements array call grouping feature.
 * 
 */
public class ArrayCallGroupParameterValueListenerAdapter extends AbstractGroupParameterValueListenerAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(ArrayCallGroupParameterValueListenerAdapter.class);

    private final SubscriptionHandle[] subscriptionHandles;
    /**
     * Names occurring more than once, mapped to their occurrence count; never changed after
     * construction and used to refill the countdown.
     */
    private final Map<String, Integer> parameterDuplicates;
    /**
     * Live countdown per duplicated name, decremented by letPass; every access synchronizes on
     * this map.
     */
    private final Map<String, Integer> parameterDuplicatesTrack;

    
    /**
     * Constructs new parameter value listener adapter.
     * 
     * @param listener Group value listener observing the group.
     * @param parameters Parameter array to be subscribed.
     * @param groupingStrategyFactory factory to create grouping strategy
     */
    public ArrayCallGroupParameterValueListenerAdapter(FailSafeParameterValueListener listener,
            Parameter[] parameters,
            GroupSubscriptionStrategyFactory groupingStrategyFactory) {
        // No selector and createSubscription false, so subscriptionHandles is left null.
        this(listener, parameters, null, groupingStrategyFactory, false);
    }

    /**
     * Constructs new parameter value listener adapter.
     * 
     * @param listener Group value listener observing the group.
     * @param parameters Parameter array to be subscribed.
     * @param selector Selector to be subscribed.
     * @param groupingStrategyFactory factory to create grouping strategy
     */
    public ArrayCallGroupParameterValueListenerAdapter(FailSafeParameterValueListener listener,
            Parameter[] parameters,
            Selector selector,
            GroupSubscriptionStrategyFactory groupingStrategyFactory) {
        this(listener, parameters, selector, groupingStrategyFactory, true);
    }

    private ArrayCallGroupParameterValueListenerAdapter(FailSafeParameterValueListener listener,
            Parameter[] parameters,
            Selector selector,
            GroupSubscriptionStrategyFactory groupingStrategyFactory,
            boolean createSubscription) {
        super(listener, parameters, selector, groupingStrategyFactory, createSubscription);

        parameterDuplicates = createDuplicatesMap(parameters);
        // A separate copy, so counting down never alters the original counts needed for the reset.
        parameterDuplicatesTrack = new HashMap<String, Integer>(parameterDuplicates);

        if (createSubscription == false) {
            subscriptionHandles = null;
        } else if (listener == null) {
            // The delivery mode given to every handle depends only on whether a listener was
            // supplied.
            subscriptionHandles = createSubscriptionHandles(parameters, selector, 20);
        } else {
            subscriptionHandles = createSubscriptionHandles(parameters, selector, 10);
        }
    }

    @Override
    protected final void startMonitoringImpl() {
        // Cleared first, so only failures from this start attempt stay recorded.
        resetSubscriptionProblems();
        int i = 0;
        try {
            while (i < subscriptionHandles.length) {
                subscriptionHandles[i].startMonitoring();
                i++;
            }
        } catch (ParameterException e) {
            // Handles after the failing one are not started, and the single exception is recorded
            // for every parameter index, not just the one that failed; these calls also go through
            // letPass, so a duplicated name reports once.
            for (int j = 0; j < getParameterNames().length; j++) {
                setSubscriptionProblem(j, e);
                exceptionOccured(getParameterNames()[j], e.getMessage(), e);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("An exception has been received while starting monitoring '" + e.getMessage() + "'");
            }
        }
    }

    @Override
    protected final void stopMonitoringImpl() {
        for (int i = 0; i < subscriptionHandles.length; i++) {
            subscriptionHandles[i].stopMonitoring();
        }
    }

    @Override
    public void setDataDeliveryModeImpl(int dataDeliveryMode) {
        // Handles are null when the adapter was built without a subscription, so the mode change
        // is skipped.
        if (subscriptionHandles == null) {
            return;
        }

        for (int i = 0; i < subscriptionHandles.length; i++) {
            subscriptionHandles[i].setDataDeliveryMode(dataDeliveryMode);
        }
    }

    @Override
    public final AcquiredParameterValue peekValue(int index, long cycleId) throws ParameterException {
        // Handles are created in parameter array order, so index is the parameter's position in
        // the group.
        return subscriptionHandles[index].peekValue(cycleId);
    }

    @Override
    public void valueReceived(String parameterName, AcquiredParameterValue value) {
        // Values for duplicated names are held back until the last occurrence in the batch
        // arrives.
        if (letPass(parameterName)) {
            super.valueReceived(parameterName, value);
        }
    }

    @Override
    public void exceptionOccured(String parameterName, String description, ParameterException exception) {
        if (letPass(parameterName)) {
            super.exceptionOccured(parameterName, description, exception);
        }
    }

    /**
     * For names [A, B, A] the counts become A=2, B=1, and after dropping singles the result is
     * {A=2}.
     */
    private static Map<String, Integer> createDuplicatesMap(Parameter[] parameters) {
        // Save duplicates (parameters added multiple times to the group)
        Map<String, Integer> parameterDuplicates = new HashMap<String, Integer>();
        for (Parameter p : parameters) {
            String parName = p.getName();
            Integer n = parameterDuplicates.get(parName);
            if (n == null) {
                parameterDuplicates.put(parName, 1);
            } else {
                parameterDuplicates.put(parName, n + 1);
            }

        }

        // Keep only duplicates
        for (Iterator<Map.Entry<String, Integer>> iter = parameterDuplicates.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String, Integer> entry = iter.next();
            if (entry.getValue() == 1) {
                iter.remove();
            }
        }
        return parameterDuplicates;
    }

    private SubscriptionHandle[] createSubscriptionHandles(Parameter[] parameters, Selector selector, int mode) {
        SubscriptionHandle[] shs = new SubscriptionHandle[parameters.length];

        for (int i = 0; i < shs.length; i++) {
            // Each handle reports to this adapter, so all its deliveries pass through
            // valueReceived and exceptionOccured.
            shs[i] = parameters[i].createSubscription(selector, this);
            shs[i].setDataDeliveryMode(mode);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Creating subscription for " + parameters[i].getName() + "@" + selector);
            }
        }

        return shs;
    }

    /**
     * Names absent from the tracker always pass. For A counted 2: the first call finds 2, stores 1
     * and blocks; the second finds 1, restores 2 and passes, so every second call for A gets
     * through.
     */
    private boolean letPass(String parameterName) {
        synchronized (parameterDuplicatesTrack) {
            Integer n = parameterDuplicatesTrack.get(parameterName);

            if (n == null) {
                return true;
            } else if (n == 1) {
                parameterDuplicatesTrack.put(parameterName, parameterDuplicates.get(parameterName));
                return true;
            } else {
                parameterDuplicatesTrack.put(parameterName, n - 1);
                return false;
            }
        }
    }
}
