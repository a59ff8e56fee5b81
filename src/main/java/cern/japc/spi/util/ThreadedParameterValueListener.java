package cern.japc.spi.util;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Threaded {@link ParameterValueListener} implementation. This class wraps
 * a {@link ParameterValueListener} and forwards all events to it in a
 * separate thread through a {@link JapcExecutor}.
 * 
 * <h2>Error handling</h2>
 * Events that cannot be handed over to the executor are discarded with a
 * warning. Exceptions thrown by the wrapped listener are logged.
 *
 */
public class ThreadedParameterValueListener implements ParameterValueListener {
    
    private static final Logger log = LoggerFactory.getLogger(ThreadedParameterValueListener.class);
    
    /** The original parameter value listener. */
    private final ParameterValueListener pvl;
    
    /** The executor to push commands to. */
    private final JapcExecutor executor;
    
    /**
     * Creates a listener forwarding through the given executor.
     * 
     * @param executor the executor all parameter events are pushed to
     * @param pvl the listener to push all value changes to
     */
    public ThreadedParameterValueListener(final JapcExecutor executor, final ParameterValueListener pvl) {
        this.pvl = pvl;
        this.executor = executor;
    }
    
    /**
     * This constructor will use the global {@link JapcExecutor}.
     * 
     * @param pvl the actual receiver of all events
     */
    public ThreadedParameterValueListener(final ParameterValueListener pvl) {
        // Binds to whatever JapcExecutor.get() returns when this listener is constructed, not when
        // events arrive.
        this(JapcExecutor.get(), pvl);
    }
    
    
    /**
     * Receive the value update in a separate thread. In other words the thread of the
     * caller returns immediately leaving the management of the command with the
     * executor service.
     * 
     * @param parameterName the parameter name
     * @param value the value to transfer to the destination thread
     */
    @Override
    public void valueReceived(final String parameterName, final AcquiredParameterValue value) {
        try {
            if (log.isDebugEnabled()) {
                log.debug("forwarding update for " + parameterName + " in separate thread");
            }
            
            // Only the hand-off to the executor runs on the caller's thread; the wrapped listener
            // is invoked later on an executor thread, so the caller never blocks on it or sees its
            // exceptions.
            executor.execute(new ValueReceivedCommand(parameterName, value, pvl));
        } catch (final RuntimeException e) {
            // Only the exception class and message are logged, not the stack trace, which keeps a
            // steady stream of rejected events to one warning line each.
            log.warn("Failed to deliver value update for " + parameterName + " in separate thread (discarding) [" + e.getClass().getName() + ": " + e.getMessage() + "]");
        }
    }
    
    /**
     * Receive the exception in a separate thread. In other words the thread of the
     * caller returns immediately leaving the management of the command with the
     * executor service.
     * 
     * @param parameterName the parameter name
     * @param description the exception description
     * @param exception the exception object
     */
    @Override
    public void exceptionOccured(final String parameterName, final String description, final ParameterException exception) {
        try {
            if (log.isDebugEnabled()) {
                log.debug("forwarding exception for " + parameterName + " in separate thread");
            }
            
            // Same hand-off as valueReceived; events for one listener reach it in whatever order
            // the executor runs them.
            executor.execute(new ExceptionOccuredCommand(parameterName, description, exception, pvl));
        } catch (final RuntimeException e) {
            log.warn("Failed to deliver exception update for " + parameterName + " in separate thread (discarding) [" + e.getClass().getName() + ": " + e.getMessage() + "]");
        }
    }
    
    
    /**
     * Helper command class to fire the right command in valueReceived().
     */
    public static final class ValueReceivedCommand implements Runnable {
        
        /** Final acquired parameter value. */
        private final AcquiredParameterValue val;
        
        /** Parameter name. */
        private final String parameterName;
        
        /** Target used for transfer of the event. */
        private final ParameterValueListener listener;
        
        /**
         * Creates the command.
         * 
         * @param parameterName the name of the parameter
         * @param val the acquired value
         * @param listener the target listener to forward the value to
         */
        ValueReceivedCommand(final String parameterName, final AcquiredParameterValue val, final ParameterValueListener listener) {
            this.parameterName = parameterName;
            this.val = val;
            this.listener = listener;
        }
        
        /**
         * Getter method for the internal held acquired parameter value.
         * 
         * @return the internal plain acquired parameter value
         */
        public AcquiredParameterValue getValue() {
            return val;
        }
        
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            try {
                listener.valueReceived(parameterName, val);
            } catch (final Exception ex) {
                log.error("Failed to deliver update for " + parameterName, ex);
            }
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            // Holds only the parameter name, so logging the command does not format the value.
            return "Update for " + parameterName;
        }
    }
    
    /**
     * Exception occurrence command implementation.
     */
    private static final class ExceptionOccuredCommand implements Runnable {
        
        /** Description of the occurred exception. */
        private final String description;
        
        /** Actual exception that has occurred. */
        private final ParameterException parameterException;
        
        /** Name of the parameter on which the exception has occurred. */
        private final String parameterName;
        
        /** Target listener to forward the exception event to. */
        private final ParameterValueListener listener;
        
        /**
         * Creates the command.
         * 
         * @param parameterName the name of the parameter that exception has occurred on
         * @param description the description of the occurred exception
         * @param parameterException the actual exception object
         * @param listener the listener to forward the exception occurrence to
         */
        ExceptionOccuredCommand(final String parameterName, final String description, final ParameterException parameterException, final ParameterValueListener listener) {
            this.parameterName = parameterName;
            this.description = description;
            this.parameterException = parameterException;
            this.listener = listener;
        }
        
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            try {
                listener.exceptionOccured(parameterName, description, parameterException);
            } catch (final Exception ex) {
                log.error("Failed to deliver exception for " + parameterName, ex);
            }
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return "Exception for " + parameterName;
        }
    }
}
