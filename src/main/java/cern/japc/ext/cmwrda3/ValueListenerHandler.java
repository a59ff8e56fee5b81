package cern.japc.ext.cmwrda3;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.UpdateType;
import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;

/**
 * Reply handler of an asynchronous get: the acquired data is translated into the parameter's value.
 */
public class ValueListenerHandler extends RDAReplyHandler {

    public ValueListenerHandler(AbstractRdaParameter parameter, ParameterValueListener listener, Selector selector) {
        super(parameter, listener, selector, "Exception during async get");
    }

    @Override
    protected AcquiredParameterValue createValue(AcquiredData data) {
        // A one-off get is always translated as a normal update, whereas subscription
        // notifications keep their own update type.
        return DataTranslator.createParameterValue(data, selector, parameter, UpdateType.UT_NORMAL);
    }
}
