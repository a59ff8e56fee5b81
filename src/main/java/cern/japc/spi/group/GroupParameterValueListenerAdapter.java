package cern.japc.spi.group;

import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

/**
 * The side of a group's listener adapter that its grouping strategy sees: the parameters, what is
 * known of each, and the delivery of values.
 */
public interface GroupParameterValueListenerAdapter {
    /**
     * The index taken by the methods below is a position in this array.
     */
    String[] getParameterNames();

    FailSafeParameterValue getLastValue(int i);

    boolean isConstantParameter(int i);

    boolean isOnChangeParameter(int i);

    ParameterException getSubscriptionProblem(int i);

    ParameterValueListener getImmediateUpdateListener();

    /** Passes an immediate update (or a subscription problem) of one parameter on at once. */
    void sendImmediateUpdate(String parameterName, FailSafeParameterValue value);

    /** Delivers the values of the whole group, one per parameter. */
    void sendUpdate(FailSafeParameterValue[] values);

    /** The value that the subscription of the parameter at the given index keeps for the cycle. */
    AcquiredParameterValue peekValue(int index, long cycleId) throws ParameterException;
}
