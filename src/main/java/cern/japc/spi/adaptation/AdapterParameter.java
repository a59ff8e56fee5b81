/*
 * Splits a parameter's two directions. Reads and subscriptions come from ViewParameter through the
 * receive adapter. Each set or prepare first passes the value through the send adapter, then goes
 * to the send parameter with the same selector. The receive and send parameters may be the same
 * one.
 */
package cern.japc.spi.adaptation;

import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.transaction.CompositeTransaction;
import cern.japc.transaction.TransactionalParameter;

/**
 * A parameter that reads (and subscribes) through one underlying parameter and writes through
 * another, each through its adapter.
 */
public class AdapterParameter extends ViewParameter {
    private final TransactionalParameter sendParameter;
    private final ParameterValueSentAdapter sendAdapter;

    public AdapterParameter(String parameterName, TransactionalParameter receiveParameter,
            AcquiredParameterValueAdapter receiveAdapter, TransactionalParameter sendParameter,
            ParameterValueSentAdapter sendAdapter) {
        super(parameterName, receiveParameter, receiveAdapter);
        this.sendParameter = sendParameter;
        this.sendAdapter = sendAdapter;
    }

    @Override
    protected void setValueImpl(Selector selector, ParameterValue value) throws ParameterException {
        // The adapter runs before the send, so if the adapter throws, nothing is sent.
        sendParameter.setValue(selector, sendAdapter.adaptValueSent(value));
    }

    @Override
    protected void setValueImpl(Selector selector, ParameterValue value, ParameterValueListener listener) {
        sendParameter.setValue(selector, sendAdapter.adaptValueSent(value), listener);
    }

    @Override
    protected void prepareValueImpl(Selector selector, ParameterValue value, CompositeTransaction transaction) {
        // The value is adapted now, at preparation, not later when the transaction goes on.
        sendParameter.prepareValue(selector, sendAdapter.adaptValueSent(value), transaction);
    }
}
