package cern.japc.ext.cmwrda3;

import cern.cmw.rda3.client.core.AsyncGetCallback;
import cern.cmw.rda3.client.core.AsyncSetCallback;
import cern.cmw.rda3.client.core.RequestHandle;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;

/**
 * Passes the reply of an asynchronous RDA3 get or set on to a JAPC listener: the value of a
 * completed request, or the failure as a {@link ParameterException}.
 */
public abstract class RDAReplyHandler implements AsyncGetCallback, AsyncSetCallback {

    protected final AbstractRdaParameter parameter;
    protected final ParameterValueListener listener;
    protected final Selector selector;
    /**
     * Fixed text given to the listener as the description of every failed request.
     */
    private final String failureDescription;

    protected RDAReplyHandler(AbstractRdaParameter parameter, ParameterValueListener listener, Selector selector,
            String failureDescription) {
        this.parameter = parameter;
        this.listener = listener;
        this.selector = selector;
        this.failureDescription = failureDescription;
    }

    /**
     * @param data the data of a completed get, null for a completed set
     * @return the value handed to the listener
     */
    protected abstract AcquiredParameterValue createValue(AcquiredData data);

    /**
     * A completed get: the subclass turns the acquired data into the value.
     */
    @Override
    public void requestCompleted(RequestHandle reqHandle, AcquiredData acquireData) {
        listener.valueReceived(parameter.getName(), createValue(acquireData));
    }

    /**
     * A completed set carries no data, so createValue receives null here and subclasses must
     * accept it.
     */
    @Override
    public void requestCompleted(RequestHandle reqHandle) {
        listener.valueReceived(parameter.getName(), createValue(null));
    }

    @Override
    public void requestFailed(RequestHandle reqHandle, RdaException exception) {
        // A failure never reaches createValue; the RDA3 exception is wrapped and sent with the
        // fixed description.
        listener.exceptionOccured(parameter.getName(), failureDescription,
                JapcRdaUtils.createParameterException(ParameterException.class, exception));
    }
}
