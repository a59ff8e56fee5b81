package cern.japc.spi.transaction;

import cern.japc.ParameterRuntimeException;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.spi.AbstractParameter;
import cern.japc.transaction.CompositeTransaction;
import cern.japc.transaction.TransactionalParameter;

/**
 * Implementation of the {@link cern.japc.transaction.TransactionalParameter}
 * interface.
 * <p>
 * <b>Subclasses of this class need to check for possible additional/overwritten
 * parameter types and dynamically update the implementation of the
 * {@link #prepareValue(Selector, ParameterValue, CompositeTransaction)}method!<br>
 * </b>
 */
public abstract class AbstractTransactionalParameter extends AbstractParameter implements TransactionalParameter {
    /**
     * The parameter name is appended directly, so it ends the message.
     */
    private static final String TRANSACTION_UNSUPPORTED_MSG = "Transactions are not supported by the parameter ";//$NON-NLS-1$

    /**
     * Instantiates a new abstract transactional parameter.
     *
     * @param parameterId
     *            the parameter id
     */
    public AbstractTransactionalParameter(String parameterId) {
        super(parameterId);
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
        // The descriptor decides, not the subclass. A parameter whose descriptor is not
        // transactional throws here before prepareValueImpl is ever reached, so implementations
        // need not repeat this check.
        if (!getParameterDescriptor().isTransactional()) {
            throw new ParameterRuntimeException(TRANSACTION_UNSUPPORTED_MSG + this.parameterName);
        }

        prepareValueImpl(selector, value, transaction);
    }

    /**
     * Actual implementation method of the prepareValue methods.
     *
     * @param selector
     *            the cycle selector
     * @param value
     *            the value to prepare
     * @param transaction
     *            the transaction object
     */
    protected abstract void prepareValueImpl(Selector selector, ParameterValue value, CompositeTransaction transaction);
}
