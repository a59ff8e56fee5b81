package cern.japc.spi.transaction;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterRuntimeException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.transaction.CompositeTransaction;

/**
 * Support class for the TransactionalParameter interface.
 * <p>
 * Implementations should extend this class instead of implementing
 * TransactionalParameter from the scratch. Methods related to the transactional
 * behavior of the get/set methods have to be implemented by subclasses.<BR>
 * All action/subscription methods should throw a ParameterRuntimeException.
 */
public class TransactionalParameterSupport extends AbstractTransactionalParameter {
    /**
     * One message is shared by every operation this class does not support.
     */
    private static final String METHOD_NOT_IMPLEMENTED = "This method is not implemented";

    /**
     * Instantiates a new transactional parameter support.
     *
     * @param parameterName
     *            the parameter name
     */
    public TransactionalParameterSupport(String parameterName) {
        super(parameterName);
    }

    /**
     * Subscriptions methods are not supported. This implementation throws a
     * ParameterRuntimeException.
     */
    @Override
    protected SubscriptionHandle createSubscriptionImpl(Selector selector,
            ParameterValueListener parameterValueListener) {
        // Unchecked, so it propagates even where callers declare only ParameterException.
        // Subclasses override only the operations they support.
        throw new ParameterRuntimeException(METHOD_NOT_IMPLEMENTED);
    }

    /**
     * Action methods are not supported. This implementation throws a
     * ParameterRuntimeException.
     */
    @Override
    protected void setValueImpl(Selector selector, ParameterValue value) throws ParameterException {
        // AsynchronousParameterSupport overrides this with a wait on the listener-based overload.
        throw new ParameterRuntimeException(METHOD_NOT_IMPLEMENTED);
    }

    /**
     * Action methods are not supported. This implementation throws a
     * ParameterRuntimeException.
     */
    @Override
    protected void setValueImpl(Selector selector, ParameterValue value, ParameterValueListener listener) {
        // SynchronousParameterSupport overrides this with a task on its shared pool.
        throw new ParameterRuntimeException(METHOD_NOT_IMPLEMENTED);
    }

    /**
     * Prepare methods are not supported. This implementation throws a
     * ParameterRuntimeException.
     */
    @Override
    protected void prepareValueImpl(Selector selector, ParameterValue value, CompositeTransaction transaction) {
        // prepareValue still throws here for a parameter with a transactional descriptor unless a
        // subclass overrides this method. Neither AsynchronousParameterSupport nor
        // SynchronousParameterSupport does.
        throw new ParameterRuntimeException(METHOD_NOT_IMPLEMENTED);
    }

    /**
     * Action methods are not supported. This implementation throws a
     * ParameterRuntimeException.
     */
    @Override
    protected AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException {
        throw new ParameterRuntimeException(METHOD_NOT_IMPLEMENTED);
    }

    /**
     * Action methods are not supported. This implementation throws a
     * ParameterRuntimeException.
     */
    @Override
    protected void getValueImpl(Selector selector, ParameterValueListener parameterValueListener) {
        throw new ParameterRuntimeException(METHOD_NOT_IMPLEMENTED);
    }
}
