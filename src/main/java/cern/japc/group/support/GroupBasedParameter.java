package cern.japc.group.support;

import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.group.ParameterGroupValueReceivedAdapter;
import cern.japc.group.ParameterGroupValueSentAdapter;
import cern.japc.group.TransactionalParameterGroup;
import cern.japc.transaction.CompositeTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A group based parameter is a parameter that does a call to the
 * setValue methods of all parameters in the group.
 * This call can be atomic or non-atomic.
 * In the <tt>setValue</tt> and <tt>setValue</tt> with <tt>ParameterValueListener</tt>
 * variants, an instance of the valueSent adapter is used to create the
 * <tt>ParameterValue</tt>s of the group members based on the set value.
 * <P>
 * The GroupBasedParameter uses the create subscription of the view parameter, so
 * that the getValue and createSubscription methods are already implemented.
 */
public class GroupBasedParameter extends GroupBasedViewParameter {

    /**
     * Logs adapter failures from prepareValueImpl and the listener variant of setValueImpl; those
     * paths report through the transaction or listener, not by throwing.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(GroupBasedParameter.class);
    
    /**
     * Left null by the protected constructor; a subclass must set it through
     * setParameterGroupValueSentAdapter before any set or prepare, or those calls fail on a null
     * adapter.
     */
    private ParameterGroupValueSentAdapter valueSentAdapter;

    public GroupBasedParameter(String parameterName, TransactionalParameterGroup parameterGroup,
            ParameterGroupValueReceivedAdapter valueReceivedAdapter, ParameterGroupValueSentAdapter valueSentAdapter) {
        super(parameterName, parameterGroup, valueReceivedAdapter);
        this.valueSentAdapter = valueSentAdapter;
    }

    protected GroupBasedParameter(String parameterName, TransactionalParameterGroup parameterGroup) {
        super(parameterName, parameterGroup);
    }

    /** 
     * Returns the {@link cern.japc.group.TransactionalParameterGroup} that was used 
     * to build this instance.
     *
     * @return the parameter group that was used to build this instance. 
     */
    public TransactionalParameterGroup getTransactionalParameterGroup() {
        // The cast holds because both constructors accept only a TransactionalParameterGroup, even
        // though the field is typed as the immutable group.
        return (TransactionalParameterGroup) parameterGroup;
    }

    protected ParameterGroupValueSentAdapter getParameterGroupValueSentAdapter() {
        return valueSentAdapter;
    }

    protected void setParameterGroupValueSentAdapter(ParameterGroupValueSentAdapter valueSentAdapter) {
        this.valueSentAdapter = valueSentAdapter;
    }

    @Override
    protected void prepareValueImpl(Selector selector, ParameterValue value, CompositeTransaction transaction) {
        try {
            // An adapter failure aborts the whole composite transaction rather than propagating,
            // so no member is prepared with a partial value set.
            ParameterValue[] values = valueSentAdapter.adaptValueSent(value);
            getTransactionalParameterGroup().prepareValue(selector, values, transaction);
        } catch (ParameterException e) {
            LOGGER.error("Exception in prepareValue for " + getName() + " adapter of "
                    + parameterGroup.getName(), e);
            transaction.abort();
        }
    }

    @Override
    protected void setValueImpl(Selector selector, ParameterValue value) throws ParameterException {
        ParameterValue[] values = valueSentAdapter.adaptValueSent(value);
        // Failures come back per member instead of being thrown, so they are gathered and rethrown
        // together below.
        FailSafeParameterValue[] failSafeParameterValues = getTransactionalParameterGroup().setValue(selector, values);
        
        // Stays null while every member succeeds, so no exception is thrown and nothing is
        // allocated on the success path.
        StringBuffer sb = null;
        for (int i = 0; i < failSafeParameterValues.length; i++) {
            if (failSafeParameterValues[i].getException() != null) {
                if (sb == null) {
                    sb = new StringBuffer();
                }
                sb.append("\n");
                sb.append(failSafeParameterValues[i].getParameterName());
                sb.append(": ");
                // Only the cause of each member exception is reported; a member exception without
                // a cause shows as "null".
                sb.append(failSafeParameterValues[i].getException().getCause());
            }
        }
        if (sb != null) {
            throw new ParameterException(sb.toString());
        }
    }

    @Override
    protected void setValueImpl(Selector selector, ParameterValue value, ParameterValueListener listener) {
        try {
            ParameterValue[] values = valueSentAdapter.adaptValueSent(value);
            // The group reports per member results; the wrapper turns them into single listener
            // calls under this parameter's name.
            getTransactionalParameterGroup().setValue(selector, values, 
                new FailSafeParameterValueListenerAdapter(listener));
        } catch (ParameterException e) {
            LOGGER.error("Exception in setValueImpl for " + getName() + " adapter of "
                    + parameterGroup.getName(), e);
            // The listener gets the adapter exception instead of a completion, and no member is
            // set.
            listener.exceptionOccured(getName(),
                                      "coudn't restore the value of the individual parameters of the group",
                                      e);
        }
    }

    private final class FailSafeParameterValueListenerAdapter implements FailSafeParameterValueListener {

        private ParameterValueListener listener;

        private FailSafeParameterValueListenerAdapter(ParameterValueListener listener) {
            this.listener = listener;
        }

        @Override
        public synchronized void valueReceived(FailSafeParameterValue[] values) {
            boolean exceptionPresent = false;
            for (int i = 0; i < values.length; i++) {
                if (values[i].getException() != null) {
                    // Each failed member triggers its own exceptionOccured call, so several
                    // members failing give several notifications and no valueReceived.
                    listener.exceptionOccured(parameterName, "Exception with parameter " + values[i].getParameterName()
                            + " in the group", values[i].getException());
                    exceptionPresent = true;
                }
            }

            if (!exceptionPresent) {
                // a successful set is confirmed without a value
                listener.valueReceived(parameterName, null);
            }
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash delegate to the wrapped listener, so the wrapper matches the
            // listener it was built from wherever listeners are compared.
            return listener.equals(o);
        }

        @Override
        public int hashCode() {
            return listener.hashCode();
        }
    }
}
