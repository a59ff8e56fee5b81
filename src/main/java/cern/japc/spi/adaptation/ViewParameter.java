/*
 * Adapts another parameter's reads and subscriptions. The synchronous read adapts the returned
 * value. The asynchronous read and the subscription wrap the caller's listener, so each value is
 * adapted and renamed when it is delivered. Writes are not overridden here and stay with the base
 * class.
 */
package cern.japc.spi.adaptation;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.transaction.TransactionalParameter;
import cern.japc.spi.transaction.TransactionalParameterSupport;

/**
 * A read-only parameter that shows the values of another parameter through an adapter: reads and
 * subscriptions go to the underlying parameter and their values pass the adapter on the way back.
 */
public class ViewParameter extends TransactionalParameterSupport {
    private final TransactionalParameter receiveParameter;
    private final AcquiredParameterValueAdapter receiveAdapter;

    public ViewParameter(String parameterName, TransactionalParameter parameter, AcquiredParameterValueAdapter adapter) {
        super(parameterName);
        this.receiveParameter = parameter;
        this.receiveAdapter = adapter;
        // The descriptor is copied from the underlying parameter once, at construction.
        setParameterDescriptor(parameter.getParameterDescriptor());
    }

    @Override
    protected AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException {
        // Adapter exceptions go to the caller. The returned value keeps whatever name the adapter
        // gives it, unlike the values passed to listeners.
        return receiveAdapter.adaptValueReceived(receiveParameter.getValue(selector));
    }

    @Override
    protected void getValueImpl(Selector selector, ParameterValueListener listener) {
        receiveParameter.getValue(selector, new AdaptingListener(listener));
    }

    @Override
    protected SubscriptionHandle createSubscriptionImpl(Selector selector, ParameterValueListener listener) {
        // This returns the underlying parameter's handle, so starting or stopping it acts on that
        // subscription with the wrapping listener.
        return receiveParameter.createSubscription(selector, new AdaptingListener(listener));
    }

    @Override
    public String toString() {
        return parameterName + " [view of " + receiveParameter.getName() + "]";
    }

    /** Passes the values of the underlying parameter through the adapter, under this parameter's name. */
    private final class AdaptingListener implements ParameterValueListener {
        private final ParameterValueListener listener;

        AdaptingListener(ParameterValueListener listener) {
            this.listener = listener;
        }

        @Override
        public void valueReceived(String name, AcquiredParameterValue value) {
            // An adapter failure becomes an exception notification and the value is dropped, so
            // nothing is thrown back into the thread that sent the notification.
            AcquiredParameterValue adapted;
            try {
                adapted = receiveAdapter.adaptValueReceived(value);
            } catch (ParameterException e) {
                listener.exceptionOccured(parameterName, e.getMessage(), e);
                return;
            }
            // The incoming name is ignored, so listeners always see this parameter's name.
            listener.valueReceived(parameterName, adapted);
        }

        @Override
        public void exceptionOccured(String name, String description, ParameterException exception) {
            listener.exceptionOccured(parameterName, description, exception);
        }
    }
}
