/*
 * Connects a source to a user listener through a private dispatcher. Starting builds a strategy
 * from the current delivery mode, gives the source the dispatcher on the first start only, and
 * then starts the source; stopping only stops the source. The dispatcher reads the strategy at
 * each notification, so a restart switches strategy without touching the source. Start, stop and
 * isMonitoring are synchronized on the handle, while peekValue reads the volatile strategy without
 * locking.
 */
package cern.japc.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.NoValueException;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionHandle;

/**
 * A subscription of a listener to a source. In push mode every notification goes on to the
 * listener; in pull mode a {@link PullSubscriptionStrategy} keeps the values for peekValue and
 * passes on only the immediate updates and the subscription problems. The handle holds the
 * strategy, so the source's weak reference to it lives as long as the handle.
 */
public class SubscriptionHandleImpl extends SubscriptionConfigurationImpl implements SubscriptionHandle {
    private final ImmutableParameter parameter;
    private final SubscriptionSource source;
    private final ParameterValueListener listener;
    /**
     * One dispatcher serves the whole life of the handle: the source receives it once, and this
     * field keeps it reachable.
     */
    private final ParameterValueListener dispatcher = new Dispatcher();
    private volatile SubscriptionStrategy strategy;
    private boolean initialized;
    private boolean monitoring;

    public SubscriptionHandleImpl(ImmutableParameter parameter, SubscriptionSource source, ParameterValueListener listener) {
        super(source.getSelector());
        this.parameter = parameter;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public ImmutableParameter getParameter() {
        return parameter;
    }

    @Override
    public ParameterValueListener getListener() {
        return listener;
    }

    @Override
    public synchronized void startMonitoring() throws ParameterException {
        if (monitoring) {
            return;
        }
        // The strategy is made before the source starts so that the first notification finds it.
        // Making a new one at each start drops values kept earlier and applies any mode changed
        // while stopped.
        strategy = getDataDeliveryMode() == PULL_MODE ? new PullSubscriptionStrategy(listener, parameter.getName())
                : new PushStrategy(listener);
        // Sources take their listener once, before the first start, so restarts skip this step.
        if (!initialized) {
            source.initializeSubscriptionSource(dispatcher);
            initialized = true;
        }
        source.startSubscription();
        // This is set only after startSubscription returns. If that call throws, the handle stays
        // not monitoring and a later start retries without initializing the source again.
        monitoring = true;
    }

    @Override
    public synchronized void stopMonitoring() {
        if (monitoring) {
            source.stopSubscription();
            monitoring = false;
        }
    }

    @Override
    public synchronized boolean isMonitoring() {
        return monitoring;
    }

    @Override
    public AcquiredParameterValue peekValue(long cycleStamp) throws ParameterException {
        // The strategy is read once into a local so a concurrent start cannot swap it between the
        // check and the use. After a stop, the last strategy still answers.
        SubscriptionStrategy s = strategy;
        if (s == null) {
            throw new NoValueException("The subscription to " + parameter.getName() + " was never started");
        }
        return s.peekValue(cycleStamp);
    }

    @Override
    public String toString() {
        return "SubscriptionHandle " + parameter.getName() + "@" + getSelector();
    }

    /** Hands the notifications of the source to the current strategy. */
    private final class Dispatcher implements ParameterValueListener {
        @Override
        public void valueReceived(String parameterName, AcquiredParameterValue value) {
            strategy.valueReceived(parameterName, value);
        }

        @Override
        public void exceptionOccured(String parameterName, String description, ParameterException exception) {
            strategy.exceptionOccured(parameterName, description, exception);
        }
    }

    /** Passes every notification on and remembers the last one. */
    private static final class PushStrategy implements SubscriptionStrategy {
        private final ParameterValueListener listener;
        private volatile AcquiredParameterValue lastValue;
        private volatile ParameterException lastException;

        PushStrategy(ParameterValueListener listener) {
            this.listener = listener;
        }

        @Override
        public void valueReceived(String parameterName, AcquiredParameterValue value) {
            // A new value clears an earlier failure, so peekValue returns values again.
            lastException = null;
            lastValue = value;
            listener.valueReceived(parameterName, value);
        }

        @Override
        public void exceptionOccured(String parameterName, String description, ParameterException exception) {
            // The last value is kept, but peekValue throws this exception until a new value
            // arrives.
            lastException = exception;
            listener.exceptionOccured(parameterName, description, exception);
        }

        @Override
        public AcquiredParameterValue peekValue(long cycleStamp) throws ParameterException {
            if (lastException != null) {
                throw lastException;
            }
            AcquiredParameterValue v = lastValue;
            // A cycle stamp of 0 accepts the last value of any cycle; any other stamp must match.
            // If the last value has stamp 42, a peek for 42 or 0 returns it and a peek for 43
            // throws NoValueException.
            if (v == null || (cycleStamp != 0 && v.getHeader().getCycleStamp() != cycleStamp)) {
                throw new NoValueException("No value received for cycle stamp " + cycleStamp);
            }
            return v;
        }
    }
}
