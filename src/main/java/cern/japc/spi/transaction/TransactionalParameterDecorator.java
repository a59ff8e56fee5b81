/*
 * Wraps a TransactionalParameter and forwards prepareValue calls to it unchanged, while the same
 * object is also handed to the ParameterDecorator superclass.
 */
package cern.japc.spi.transaction;

import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.spi.ParameterDecorator;
import cern.japc.transaction.CompositeTransaction;
import cern.japc.transaction.TransactionalParameter;

/**
 * Decorator for the TransactionalParameter interface.
 */
public class TransactionalParameterDecorator extends ParameterDecorator implements TransactionalParameter {
    /**
     * Typed as TransactionalParameter so that prepareValue can be forwarded without a cast.
     */
    protected final TransactionalParameter transactionalParameter;

    /**
     * Creates a new TransactionalParameterDecorator object.
     *
     *
     * @param transactionalParameter
     *            the decorated parameter
     */
    public TransactionalParameterDecorator(TransactionalParameter transactionalParameter) {
        super(transactionalParameter);
        // The superclass and this field hold the same decorated object.
        this.transactionalParameter = transactionalParameter;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * cern.japc.transaction.TransactionalParameter#prepareValue(cern.japc.Selector
     * , cern.japc.ParameterValue, cern.japc.transaction.CompositeTransaction)
     */
    @Override
    public void prepareValue(Selector selector, ParameterValue value, CompositeTransaction transaction) {
        // No check is made here, so any rejection, such as an unsupported transaction, comes from
        // the decorated parameter itself.
        this.transactionalParameter.prepareValue(selector, value, transaction);
    }
}
