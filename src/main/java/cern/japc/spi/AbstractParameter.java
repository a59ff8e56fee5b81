package cern.japc.spi;

import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;

/**
 * This class is a skeletal implementation of the {@link Parameter} interface to
 * minimize the effort required to implement this interface backed by a
 * framework-specific API.
 */
public abstract class AbstractParameter extends AbstractImmutableParameter implements Parameter {

    /**
     * Suffixed with the parameter name in both the message and the exception.
     */
    private static final String WRITE_UNSUPPORTED_MSG = "Sets are not supported by the parameter ";

    /**
     * Creates an instance with the given parameter name.
     *
     * @param parameterName the underlying parameter name
     */
    public AbstractParameter(String parameterName) {
        super(parameterName);
    }

    @Override
    public void setValue(Selector selector, ParameterValue value, ParameterValueListener listener) {
        // Mirrors the read check: the asynchronous form reports to the listener and returns, the
        // synchronous form throws.
        if (!getParameterDescriptor().isWritable()) {
            final String msg = WRITE_UNSUPPORTED_MSG + this.parameterName;
            listener.exceptionOccured(this.parameterName, msg, new ParameterException(msg));
            return;
        }
        setValueImpl(selector, value, listener);
    }

    @Override
    public void setValue(Selector selector, ParameterValue value) throws ParameterException {
        // setValueImpl runs only when the descriptor reports the parameter writable.
        if (!getParameterDescriptor().isWritable()) {
            throw new ParameterException(WRITE_UNSUPPORTED_MSG + this.parameterName);
        }
        setValueImpl(selector, value);
    }

    /**
     * Sets parameter value assuming the parameter supports write.
     *
     * @param selector the cycle selector
     * @param value the value to be set
     * @throws ParameterException in case of a problem during the set operation
     */
    protected abstract void setValueImpl(Selector selector, ParameterValue value) throws ParameterException;

    /**
     * Sets parameter value assuming the parameter supports write. Value is set
     * asynchronously, through the provided listener.
     *
     * @param selector the cycle selector
     * @param value the value to be set
     * @param listener the listener to receive notifications about state of the
     *        set operation
     */
    protected abstract void setValueImpl(Selector selector, ParameterValue value, ParameterValueListener listener);
}
