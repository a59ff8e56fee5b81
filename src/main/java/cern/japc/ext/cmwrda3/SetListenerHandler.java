package cern.japc.ext.cmwrda3;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.spi.AcquiredParameterValueImpl;

/**
 * Reply handler of an asynchronous set: a completed set hands the value that was set back to the
 * listener, stamped with the time of the reply.
 */
public class SetListenerHandler extends RDAReplyHandler {

    /**
     * The value sent with the set, kept so it can be echoed back on completion.
     */
    private final ParameterValue value;

    public SetListenerHandler(AbstractRdaParameter parameter, ParameterValueListener listener, Selector selector,
            ParameterValue value) {
        super(parameter, listener, selector, "Exception during async set");
        this.value = value;
    }

    @Override
    protected AcquiredParameterValue createValue(AcquiredData data) {
        // A set reply has no data, so the value passed back is the one sent, with this machine's
        // clock at reply time as the timestamp.
        return new AcquiredParameterValueImpl(parameter.getName(), value, System.currentTimeMillis(), selector);
    }
}
