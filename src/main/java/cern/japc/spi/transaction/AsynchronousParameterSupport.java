package cern.japc.spi.transaction;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;

/**
 * Implementation of the getValue and setValue methods using the
 * asynchronous setValueImpl and getValueImpl methods.
 * <P>
 * This class is the base to write implementations of {@link Parameter} which
 * need to implement the asynchronous getValueImpl/setValueImpl. This class transform
 * get/set asynchronous calls in synchronous ones waiting the synchronous value
 * to be read/set.
 */
public class AsynchronousParameterSupport extends TransactionalParameterSupport {
    /** The default timeout for get/set values */
    public static long DEFAULT_TIMEOUT = 10000;

    /**
     * A per-instance limit in milliseconds, copied from DEFAULT_TIMEOUT at construction; the
     * default of 10000 is 10 s. DEFAULT_TIMEOUT is a mutable static, so changing it affects only
     * objects created afterwards.
     */
    private long timeout = DEFAULT_TIMEOUT;

    /**
     * Creates a new AsynchronousParameterSupport object.
     *
     * @param parameterId
     *            the parameter id
     */
    public AsynchronousParameterSupport(String parameterId) {
        super(parameterId);
    }

    /*
     * @see cern.japc.spi.AbstractParameter#getValueImpl(cern.japc.Selector)
     */
    @Override
    protected AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException {
        // A fresh listener per call keeps concurrent gets on the same parameter from seeing each
        // other's results.
        ParameterValueListenerImpl listener = new ParameterValueListenerImpl();
        // Dispatches to the asynchronous overload, which may answer on another thread or before it
        // returns. getReceivedValue copes with both.
        getValueImpl(selector, listener);
        return listener.getReceivedValue();
    }

    /*
     * @see cern.japc.spi.AbstractParameter#setValueImpl(cern.japc.Selector,
     * cern.japc.ParameterValue)
     */
    @Override
    protected void setValueImpl(Selector selector, ParameterValue value) throws ParameterException {
        ParameterValueListenerImpl listener = new ParameterValueListenerImpl();
        setValueImpl(selector, value, listener);
        // The value is discarded. This call only blocks until the set is confirmed, rethrows the
        // reported exception, or throws on timeout.
        listener.getReceivedValue();
    }

    /**
     * The usual ParameterValueListener except that caller can wait until a
     * value/exception is received.
     */
    private class ParameterValueListenerImpl implements ParameterValueListener {
        private ParameterException receivedException;

        private AcquiredParameterValue receivedValue;

        private boolean receivedValueFlag;

        /*
         * Creates a new ParameterValueListenerImpl object.
         */
        public ParameterValueListenerImpl() {
        }

        @Override
        public synchronized void valueReceived(String propertyName, AcquiredParameterValue value) {
            receivedValue = value;
            // The flag is separate from the value because a successful set is confirmed with a
            // null value (SetTask in SynchronousParameterSupport passes null).
            receivedValueFlag = true;
            notifyAll();
        }

        @Override
        public synchronized void exceptionOccured(String parameterName, String description, ParameterException e) {
            // A null exception is replaced by one built from the description, so getReceivedValue
            // always has something to throw.
            if (e == null) {
                receivedException = new ParameterException(description);
            } else {
                receivedException = e;
            }

            notifyAll();
        }

        /**
         * Waits for a value/exception and return result.
         * <P>
         * If the timeout is reached, returns a ParameterException is
         * thrown.<BR>
         * If an exception is received, this exception is thrown.<BR>
         * Else, the returned value is returned.
         *
         * @return the received value.
         *
         * @throws ParameterException
         *             if an exception is received
         */
        public synchronized AcquiredParameterValue getReceivedValue() throws ParameterException {
            // the answer may already have arrived before the caller started waiting
            if (receivedException == null && !receivedValueFlag) {
                try {
                    // A single wait of at most timeout ms. An interrupt ends it early, and the
                    // checks below then treat it like a timeout unless a result has arrived
                    // meanwhile.
                    wait(timeout);
                } catch (InterruptedException e) {
                    //Intentional empty block (interruptedException)
                }
            }
            // If both an exception and a value arrived, the exception wins.
            if (receivedException != null) {
                throw receivedException;
            }
            if (receivedValueFlag) {
                return receivedValue;
            } else {
                throw new ParameterException("Timeout occured : no value received"); //$NON-NLS-1$
            }
        }
    }

}
