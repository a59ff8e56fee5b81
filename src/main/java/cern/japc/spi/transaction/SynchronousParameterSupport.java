package cern.japc.spi.transaction;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implementation of the getValue and setValue asynchronous methods using
 * getValueImpl and setValueImpl respectively. This implementation guarantees
 * that there are no too many threads running at the same time using a thread
 * pool. This might decrease performance of a very prompt server, but guarantees
 * that there are no problems due too many threads running. The maximum
 * number of threads can be set with the {@link #SYSPROP_MAXTHREADS} system property.
 * <P>
 * This class is the base to write implementations of {@link Parameter} which
 * need to implement the asynchronous setValueImpl/getValueImpl in a
 * synchronous fashion. This class performs a setValueImpl/getValueImpl in a
 * separate thread and call the appropriate listener method when the
 * method-call completes.
 */
public class SynchronousParameterSupport extends TransactionalParameterSupport {
    /**
     * System property that allows to define the maximum number of threads to be
     * used to perform set/get operations.
     */
    public static final String SYSPROP_MAXTHREADS = "japc.async.getset.maxthreads"; //$NON-NLS-1$

    /**
     * Default value for the maximum number of threads used for parameter
     * set/get operations.
     */
    private static final Integer MAX_THREADS_DEFAULT = 40;

    /** Maximum size of the service thread pool */
    private static final int SERVICE_THREAD_POOL_SIZE = Integer.getInteger(SYSPROP_MAXTHREADS, MAX_THREADS_DEFAULT);

    /** The thread pool service */
    private static final ExecutorService parametersExecutorService = Executors.newFixedThreadPool(SERVICE_THREAD_POOL_SIZE,
            new DefaultThreadFactory("JapcSynchronousParameterSupport-thread-", true));

    /**
     * Creates a new SynchronousParameterSupport object.
     *
     * @param parameterId
     *            the parameter id
     */
    public SynchronousParameterSupport(String parameterId) {
        super(parameterId);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * cern.japc.spi.transaction.TransactionalParameterSupport#getValueImpl(cern
     * .japc.Selector, cern.japc.ParameterValueListener)
     */
    @Override
    protected void getValueImpl(Selector selector, ParameterValueListener listener) {
        // All instances share one static pool of SYSPROP_MAXTHREADS threads (default 40), read
        // once at class load; further requests queue. Returns immediately, and the listener is
        // called from a pool thread. The Future is discarded, so only the listener reports the
        // outcome.
        parametersExecutorService.submit(new GetTask(selector, listener));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * cern.japc.spi.transaction.TransactionalParameterSupport#setValueImpl(cern
     * .japc.Selector, cern.japc.ParameterValue,
     * cern.japc.ParameterValueListener)
     */
    @Override
    protected void setValueImpl(Selector selector, ParameterValue value, ParameterValueListener listener) {
        // Same pool and queuing as the get path; the caller is not blocked.
        parametersExecutorService.submit(new SetTask(selector, value, listener));
    }

    /**
     * Task to perform get operations.
     */
    private class GetTask implements Runnable {
        /** Parameter value listener */
        private ParameterValueListener listener;

        /** Selector of the parameter */
        private Selector selector;

        /**
         * Creates a new GetTask object.
         *
         * @param selector
         *            Selector of the parameter
         * @param listener
         *            Parameter value listener
         */
        public GetTask(Selector selector, ParameterValueListener listener) {
            this.listener = listener;
            this.selector = selector;
        }

        @Override
        public void run() {
            // ParameterException reaches the listener as is; unchecked exceptions are wrapped in a
            // ParameterException and passed to the listener as well.
            try {
                // perform get operation
                AcquiredParameterValue value = getValue(selector);

                // call value listener
                listener.valueReceived(getName(), value);
            } catch (ParameterException e) {
                // call exception listener
                listener.exceptionOccured(getName(), e.getMessage(), e);
            } catch (RuntimeException e) {
                ParameterException pe = new ParameterException(String.valueOf(e.getMessage()));
                pe.initCause(e);
                listener.exceptionOccured(getName(), pe.getMessage(), pe);
            }
        }
    }

    /**
     * Task to perform set operations.
     */
    private class SetTask implements Runnable {
        /** Parameter value listener */
        private ParameterValueListener listener;

        /** Selector of the parameter */
        private Selector selector;

        /** The actual new value */
        private ParameterValue value;

        /**
         * Creates a new SetTask object.
         *
         * @param selector
         *            Selector of the parameter
         * @param value
         *            The new value
         * @param listener
         *            Parameter value listener
         */
        public SetTask(Selector selector, ParameterValue value, ParameterValueListener listener) {
            this.listener = listener;
            this.selector = selector;
            this.value = value;
        }

        @Override
        public void run() {
            try {
                setValue(selector, value);
                // A null value signals a completed set; listeners distinguish success by which
                // method is called, not by the value.
                listener.valueReceived(getName(), null);
            } catch (ParameterException e) {
                listener.exceptionOccured(getName(), e.getMessage(), e);
            } catch (RuntimeException e) {
                ParameterException pe = new ParameterException(String.valueOf(e.getMessage()));
                pe.initCause(e);
                listener.exceptionOccured(getName(), pe.getMessage(), pe);
            }
        }
    }
}
