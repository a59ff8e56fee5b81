/*
 * Polls a parameter on a timer instead of waiting for pushed updates. The start and stop hooks
 * called by the base class schedule and cancel one repeating task. That task reads the parameter
 * with this source's selector and hands either the value or the failure to the listener the base
 * class notifies.
 */
package cern.japc.spi;

import cern.japc.ImmutableParameter;
import cern.japc.ParameterException;
import cern.japc.Selector;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A subscription source for parameters read by polling: while started, it gets the parameter's
 * value every period of the selector and notifies the value, or the exception, to its listener.
 */
public class PullingSubscriptionSource extends AbstractWeakSubscriptionSource {
    /**
     * One daemon thread runs the polls of every instance, so a slow read delays the others, and
     * the thread does not keep the JVM alive.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "JAPC pulling subscriptions");
        t.setDaemon(true);
        return t;
    });

    private final ImmutableParameter parameter;
    private ScheduledFuture<?> task;

    public PullingSubscriptionSource(Selector selector, ImmutableParameter parameter) {
        super(parameter.getName(), selector);
        this.parameter = parameter;
    }

    @Override
    protected synchronized void startSubscriptionImpl() throws ParameterException {
        // The first poll runs at once, then one runs every selector period in milliseconds: 5000
        // for "periodic.5sec", and 1000 for ids that are not periodic. scheduleAtFixedRate rejects
        // a period of 0 with IllegalArgumentException.
        task = TIMER.scheduleAtFixedRate(this::pull, 0, selector.getPeriod(), TimeUnit.MILLISECONDS);
    }

    @Override
    protected synchronized void stopSubscriptionImpl() {
        if (task != null) {
            // Passing false lets a poll that is already running finish instead of interrupting it.
            // Clearing the task makes a second stop do nothing.
            task.cancel(false);
            task = null;
        }
    }

    private void pull() {
        // Runtime exceptions are caught as well because a periodic task that throws is never run
        // again. They reach the listener wrapped in a ParameterException.
        try {
            notifyValueReceived(parameter.getName(), parameter.getValue(selector));
        } catch (ParameterException e) {
            notifyExceptionOccured(parameter.getName(), e.getMessage(), e);
        } catch (RuntimeException e) {
            notifyExceptionOccured(parameter.getName(), e.getMessage(), new ParameterException(e));
        }
    }
}
