// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.executor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors whose tasks run with the contexts of the submitting thread: at submission each definition's forwarder
 * captures its context (and its validator may refuse the schedule); on the worker the contexts are set around the
 * task and cleared after it.
 */
public final class ContextAwareExecutors {

    private final List<ContextDefinition> definitions;

    private ContextAwareExecutors(List<ContextDefinition> definitions) {
        this.definitions = definitions;
    }

    public static ContextAwareExecutors withContexts(ContextDefinition... definitions) {
        return new ContextAwareExecutors(Arrays.asList(definitions));
    }

    public ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        return new ThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                threadFactory) {
            @Override
            public void execute(Runnable command) {
                super.execute(wrap(command));
            }
        };
    }

    public ScheduledExecutorService newScheduledThreadPool(int nThreads) {
        return newScheduledThreadPool(nThreads, Executors.defaultThreadFactory());
    }

    public ScheduledExecutorService newScheduledThreadPool(int nThreads, ThreadFactory threadFactory) {
        return new ScheduledThreadPoolExecutor(nThreads, threadFactory) {
            @Override
            public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
                for (ExecutionValidator v : validators()) {
                    v.validateSchedule(command, delay, unit);
                }
                return super.schedule(wrap(command), delay, unit);
            }

            @Override
            public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
                for (ExecutionValidator v : validators()) {
                    v.validateSchedule(callable, delay, unit);
                }
                List<ContextForwarder> forwarders = forwarders();
                return super.schedule(() -> {
                    set(forwarders);
                    try {
                        return callable.call();
                    } finally {
                        clear(forwarders);
                    }
                }, delay, unit);
            }

            @Override
            public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period,
                    TimeUnit unit) {
                for (ExecutionValidator v : validators()) {
                    v.validateScheduleAtFixedRate(command, initialDelay, period, unit);
                }
                return super.scheduleAtFixedRate(wrap(command), initialDelay, period, unit);
            }

            @Override
            public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay,
                    TimeUnit unit) {
                for (ExecutionValidator v : validators()) {
                    v.validateScheduleWithFixedDelay(command, initialDelay, delay, unit);
                }
                return super.scheduleWithFixedDelay(wrap(command), initialDelay, delay, unit);
            }
        };
    }

    private List<ExecutionValidator> validators() {
        List<ExecutionValidator> result = new ArrayList<>();
        for (ContextDefinition d : definitions) {
            ExecutionValidator v = d.newValidator();
            if (v != null) {
                result.add(v);
            }
        }
        return result;
    }

    private List<ContextForwarder> forwarders() {
        List<ContextForwarder> result = new ArrayList<>();
        for (ContextDefinition d : definitions) {
            result.add(d.newForwarder());
        }
        return result;
    }

    private Runnable wrap(Runnable command) {
        List<ContextForwarder> forwarders = forwarders();
        return () -> {
            set(forwarders);
            try {
                command.run();
            } finally {
                clear(forwarders);
            }
        };
    }

    private static void set(List<ContextForwarder> forwarders) {
        for (ContextForwarder f : forwarders) {
            f.setContext();
        }
    }

    private static void clear(List<ContextForwarder> forwarders) {
        for (ContextForwarder f : forwarders) {
            f.clearContext();
        }
    }
}
