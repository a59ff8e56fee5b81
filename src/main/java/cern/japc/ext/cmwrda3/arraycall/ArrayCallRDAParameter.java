/*
 * Routes an RDA parameter's reads and subscriptions through a shared ParameterArrayCaller rather
 * than handling each parameter alone. The constructor registers the parameter with that caller,
 * the synchronous get asks the caller for a fail-safe value, and each subscription is a source
 * whose start and stop forward to the caller. Set, prepare and asynchronous get all throw
 * UnsupportedOperationException, so only synchronous reads and subscriptions work.
 */
package cern.japc.ext.cmwrda3.arraycall;

import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.common.exception.RdaException;
import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.ext.cmwrda3.AbstractRdaParameter;
import cern.japc.spi.AbstractWeakSubscriptionSource;
import cern.japc.spi.SubscriptionHandleImpl;
import cern.japc.spi.SubscriptionSource;
import cern.japc.spi.arraycall.ParameterArrayCaller;
import cern.japc.spi.util.ThreadedParameterValueListener;
import cern.japc.transaction.CompositeTransaction;

public class ArrayCallRDAParameter extends AbstractRdaParameter {

    private final ParameterArrayCaller arrayCaller;

    /**
     * Constructs a new RDA parameter.
     *
     * @param parameterName the parameter name
     * @param arrayCaller   the array caller to use
     */
    public ArrayCallRDAParameter(String parameterName, ParameterArrayCaller arrayCaller) {
        this(parameterName, arrayCaller, null);
    }


    /**
     * Constructs a new RDA parameter.
     *
     * @param parameterName the parameter name
     * @param arrayCaller   the array caller to use
     * @param serviceName   the service name
     */
    public ArrayCallRDAParameter(String parameterName, ParameterArrayCaller arrayCaller, String serviceName) {
        super(parameterName, serviceName);
        this.arrayCaller = arrayCaller;
        // Registration runs during construction, before any get or subscription can reach the
        // caller; a null arrayCaller fails here with a NullPointerException.
        arrayCaller.registerParameter(this);
    }

    @Override
    protected AccessPoint getAccessPoint() throws RdaException {
        return super.getAccessPoint();
    }

    protected AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException {
        // The caller returns a FailSafeParameterValue rather than throwing, so a non-null value is
        // returned as it is and a null value means the failure is rethrown from the exception it
        // holds.
        FailSafeParameterValue fspv = arrayCaller.getValue(this, selector);
        if (fspv.getValue() != null) {
            return fspv;
        } else {
            throw fspv.getException();
        }
    }

    protected void getValueImpl(Selector selector, ParameterValueListener listener) {
        throw new UnsupportedOperationException();
    }

    protected void prepareValueImpl(Selector selector, ParameterValue value, CompositeTransaction compositeTransaction) {
        throw new UnsupportedOperationException();
    }

    protected void setValueImpl(Selector selector, ParameterValue value) throws ParameterException {
        throw new UnsupportedOperationException();
    }

    protected void setValueImpl(Selector selector, ParameterValue value, ParameterValueListener listener) {
        throw new UnsupportedOperationException();
    }

    protected SubscriptionHandle createSubscriptionImpl(Selector selector, ParameterValueListener parameterValueListener) {
        // The handle is built with the wrapper, not with the listener the subscriber passed in.
        ParameterValueListener threadedListener = new ThreadedParameterValueListener(parameterValueListener);
        SubscriptionSource source = new ArrayCallRDASubscriptionSource(selector);
        return new SubscriptionHandleImpl(this, source, threadedListener);
    }


    /**
     * Non-static so it can reach arrayCaller and the enclosing parameter. Start and stop pass the
     * same parameter, inherited selector and this source, so the caller can match a stop to the
     * start it ends.
     */
    private class ArrayCallRDASubscriptionSource extends AbstractWeakSubscriptionSource {

        ArrayCallRDASubscriptionSource(Selector selector) {
            super(selector);
        }

        @Override
        protected void startSubscriptionImpl() throws ParameterException {
            arrayCaller.startSubscription(ArrayCallRDAParameter.this, selector, this);
        }

        @Override
        protected void stopSubscriptionImpl() {
            arrayCaller.stopSubscription(ArrayCallRDAParameter.this, selector, this);
        }
    }
}
