package cern.japc.spi.group;

import cern.japc.FailSafeParameterValue;
import cern.japc.NoValueException;
import cern.japc.spi.FailSafeParameterValueImpl;

/**
 * Base class for grouping strategies. Subclasses must keep the synchronized code-blocks consistent.
 * 
 *  The grouping strategy class is supposed to be thread safe.
 */
public abstract class AbstractGroupSubscriptionStrategy implements GroupSubscriptionStrategy {

    private final GroupParameterValueListenerAdapter gpvla;
    private final GroupParameterCurrentValue currentResult;

    /**
     * Base constructor for group strategies.
     * 
     * @param gpvla the adapter
     */
    public AbstractGroupSubscriptionStrategy(GroupParameterValueListenerAdapter gpvla) {
        this(gpvla, new GPCSCurrentValue(gpvla.getParameterNames()));
    }

    protected AbstractGroupSubscriptionStrategy(GroupParameterValueListenerAdapter gpvla,
                                             GroupParameterCurrentValue currentResult) {
        this.gpvla = gpvla;
        this.currentResult = currentResult;
    }

    /**
     * Add the new value (exception) received by the given parameter to the results store.
     * 
     * @param parameterName result received name for
     * @param failSafeValue the new result to store
     */
    @Override
    public void updateResult(String parameterName, FailSafeParameterValue failSafeValue) {
        
        // The grouped array is computed under the lock, but listeners are called outside it so a
        // slow or re-entrant listener cannot block other parameters' updates.
        FailSafeParameterValue[] values2Send = null;
        synchronized (this) {
            values2Send = getValuesForSending(parameterName, failSafeValue);
        }
        // Immediate updates are sent for every received value, before and independently of any
        // grouped delivery.
        gpvla.sendImmediateUpdate(parameterName, failSafeValue);
        if (values2Send != null) {
            gpvla.sendUpdate(values2Send);
        }
    }

    @Override
    public FailSafeParameterValue[] peekValues(long cycleStamp) {
        throw new UnsupportedOperationException(
                "peekValues are not supported by strategy " + getClass().getName());
    }

    /*
     * Abstract method
     */
    /**
     * Evaluates if the new result can be aggregated with the current result and provide the latest
     * value that will be send to clients.
     * 
     * @param parameterName result received name for
     * @param failSafeValue the new result to store
     * @return the set of values to send, or null if nothing is to be sent yet.
     */
    protected abstract FailSafeParameterValue[] getValuesForSending(String parameterName,
                                                                 FailSafeParameterValue failSafeValue);

    /**
     * In the case received result count is smaller than the parameters count, fill in slots with values
     * that would satisfy the send policies.
     * 
     * @param currentValues the current values holder
     * @return a FailSafeParameterValue array containing the values that will be sent.
     */
    protected FailSafeParameterValue[] findMissingValues(FailSafeParameterValue[] currentValues) {
        return currentValues;
    }

    /**
     * Once an aggregation phase was completed (i.e. a sending action was triggered due to meeting the sending
     * conditions), this method is used to keep values according to the resending policies: parameters with
     * subscription problems keep their problem, constant parameters keep their sent value, and on change
     * parameters keep their sent value as a replaceable one.
     * 
     * @param values2send the list of FailSafeParameterValue that were sent to the listener.
     */
    protected void reinitializeCurrentResult(FailSafeParameterValue[] values2send) {

        // Slots left null here are parameters that must be received again before the next
        // delivery.
        FailSafeParameterValue[] resetValues = new FailSafeParameterValue[values2send.length];
        boolean[] replacable = new boolean[resetValues.length];

        for (int i = 0; i < resetValues.length; i++) {
            // A subscription problem takes priority over the constant and on-change rules for the
            // same parameter.
            if (gpvla.getSubscriptionProblem(i) != null) {
                resetValues[i] = new FailSafeParameterValueImpl(gpvla.getParameterNames()[i],
                        gpvla.getSubscriptionProblem(i));
                replacable[i] = false;
            } else if (gpvla.isConstantParameter(i)) {
                resetValues[i] = values2send[i];
                replacable[i] = false;
            } else if (gpvla.isOnChangeParameter(i)) {
                resetValues[i] = values2send[i];
                replacable[i] = true;
            }
        }
        resetCurrentResult(resetValues, replacable);
    }

    protected final void resetCurrentResult(FailSafeParameterValue[] resetValues, boolean[] replacable)  {
        currentResult.reset(resetValues, replacable);
    }

    /**
     * Reads and resets in one synchronized step so that no incoming value is lost between building
     * the delivery and clearing the store.
     */
    protected final synchronized FailSafeParameterValue[] prepareValuesForSend(boolean peeking) {
        FailSafeParameterValue[] values2send = prepareValues(peeking);
        reinitializeCurrentResult(values2send);
        return values2send;
    }

    private synchronized FailSafeParameterValue[] prepareValues(boolean peeking) {
        // Peeking returns the store's values without filling gaps, but the caller still resets the
        // store.
        FailSafeParameterValue[] resultCopy = currentResult.getValues();

        if (peeking) {
            return resultCopy;
        }

        // A delivery should have all parameters with either values or exceptions.
        // Slots still empty after findMissingValues are filled with a NoValueException.
        if (currentResult.getReceivedCount() != resultCopy.length) {
            resultCopy = findMissingValues(resultCopy);
            // One exception instance is shared by all filled slots of this delivery. For example,
            // with 3 parameters and 2 received, the single empty slot gets a NoValueException "No
            // value".
            NoValueException ex = new NoValueException("No value");
            for (int i = 0; i < resultCopy.length; i++) {
                if (resultCopy[i] == null) {
                    resultCopy[i] = new FailSafeParameterValueImpl(gpvla.getParameterNames()[i], ex);
                }
            }
        }
        return resultCopy;
    }

}
