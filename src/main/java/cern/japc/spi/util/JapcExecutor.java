package cern.japc.spi.util;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.japc.AcquiredParameterValue;
import cern.japc.spi.jmx.MBean;
import cern.japc.spi.jmx.MBeanRegistry;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements a pool of threads that can execute user's update subscriptions code. User can provide some settings within system properties
 * (using command line -D arguments), such as the number of threads needed to deliver user updates, number of requests that we
 * keep in the buffer queue, the wait policy for requests when the thread pool are fully loaded. {@link ThreadedParameterValueListener}.
 * 
 */
public final class JapcExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(JapcExecutor.class);

    /**
     * Defines the maximum allowed number of threads that will be started by the update delivery system of {@link JapcExecutor}.
     */
    public static final String SYSPROP_MAXTHREADS = "japc.ext.cmwrda.maxthreads";

    /**
     * Defines the block strategy of the request buffer pushing new requests.
     * <ul>
     * <li>{@link JapcExecutor#BS_DISCARD}: drop the older request</li>
     * <li>{@link JapcExecutor#BS_ABORT}: drop the new request</li>
     * <li>{@link JapcExecutor#BS_WAIT}: it will wait during some time until there is some space in the buffer queue</li>
     * </ul>
     */
    public static final String SYSPROP_BLOCKSTRAT = "japc.ext.cmwrda.blockstrategy";

    /**
     * Defines the maximum number of requests that can be buffered in the buffer queue of the update delivery system of
     * {@link JapcExecutor}.
     */
    public static final String SYSPROP_BUFSIZE = "japc.ext.cmwrda.buffersize";

    /**
     * Enables instrumentation of the Japc Executor.
     */
    public static final String SYSPROP_INSTRUMENTATION_ENABLED = "japc.executor.instrumentation.enabled";

    /**
     * Interval in seconds between two instrumentation statistics log entries.
     */
    public static final String SYSPROP_INSTRUMENTATION_INTERVAL_SEC = "japc.executor.instrumentation.interval.sec";

    /**
     * Number of threads to use for scheduled tasks
     */
    public static final String SYSPROP_SCHEDULED_THREADS = "japc.scheduled.executor.threads";

    public static final String BS_ABORT = "abort";
    public static final String BS_WAIT = "wait";
    public static final String BS_DISCARD = "discard";

    /**
     * Long timeout for threads that will be stopped after this delay if they are not used. It is set to 5 minutes.
     */
    private static final long THREAD_KEEPALIVE = 300000;

    /**
     * If the JAPC executor is in WAIT policy, then the update operation will be retried after this time-out.
     */
    private static final long WAIT_POLICY_INTERVAL = 100;

    static final int MAX_THREADS_DEFAULT = 40;

    static final int MAX_REQUESTS_BUFFERED_DEFAULT = 900;
    
    private static final long INSTRUMENTATION_INTERVAL_DEFAULT = 60L;

    private final ThreadPoolExecutor executor;

    private final int maxThreads;

    private final BlockingStrategy blockingStrategy;

    private final int maxRequestsBuffered = Integer.getInteger(SYSPROP_BUFSIZE, MAX_REQUESTS_BUFFERED_DEFAULT);

    private static JapcExecutor singleton;

    private final ArrayBlockingQueue<Runnable> requestBuffer;

    private static final int SCHEDULED_THREADS_DEFAULT = 2;
    private static ScheduledExecutorService scheduledExecutor = null;

    private final JapcExecutorInstrumentation instrumentation;

    /**
     * Constructor called only by {@link #get()} method that is making sure there is only one instance of this class created.
     */
    JapcExecutor() {

        // Used as both core and maximum pool size; a value below 1 makes the ThreadPoolExecutor
        // constructor throw IllegalArgumentException.
        maxThreads = Integer.getInteger(SYSPROP_MAXTHREADS, MAX_THREADS_DEFAULT);

        // Unknown or unparsable values fall back to DISCARD with a warning rather than failing
        // construction.
        String blockStrategyTxt = System.getProperty(SYSPROP_BLOCKSTRAT, BS_DISCARD);
        BlockingStrategy bs;
        try {
            bs = BlockingStrategy.getById(blockStrategyTxt);
        } catch (Throwable t) {
            LOGGER.warn("Failed to find blocking strategy for '" + blockStrategyTxt + "'; defaulting to " + BS_DISCARD);
            bs = BlockingStrategy.DISCARD;
        }
        this.blockingStrategy = bs;

        boolean instrumented = Boolean.getBoolean(SYSPROP_INSTRUMENTATION_ENABLED);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("creating JAPC threadpool with max " + maxThreads + " threads and max " + maxRequestsBuffered
                    + " requests buffered;  block strategy = '" + blockStrategyTxt + "' (instrumented=" + instrumented
                    + ")");
        }

        // The capacity comes from SYSPROP_BUFSIZE and must be at least 1, or ArrayBlockingQueue
        // throws IllegalArgumentException. Once maxThreads threads are busy and this buffer is
        // full, new tasks go to the rejection handler.
        this.requestBuffer = new ArrayBlockingQueue<>(this.maxRequestsBuffered);

        if (instrumented) {
            instrumentation = new JapcExecutorInstrumentation();
            // The instrumentation field is assigned before the executor is built because
            // afterExecute reads it on pool threads.
            executor = new ThreadPoolExecutor(maxThreads, maxThreads, THREAD_KEEPALIVE, TimeUnit.MILLISECONDS,
                    requestBuffer, new DefaultThreadFactory("JapcExecutor-thread-", true)) {
                @Override
                protected void afterExecute(Runnable r, Throwable t) {
                    super.afterExecute(r, t);
                    instrumentation.onTaskExecuted();
                }
            };
        } else {
            instrumentation = null;
            executor = new ThreadPoolExecutor(maxThreads, maxThreads, THREAD_KEEPALIVE, TimeUnit.MILLISECONDS,
                    requestBuffer, new DefaultThreadFactory("JapcExecutor-thread-", true));
        }
        // Core and maximum size are both maxThreads, so without this no thread would ever exit.
        // With it, threads idle for THREAD_KEEPALIVE (300000 ms, 5 minutes) stop.
        executor.allowCoreThreadTimeOut(true);

        // WAIT and ABORT both use AbortPolicy so that a full buffer surfaces as
        // RejectedExecutionException in execute(), which then retries or rethrows. DISCARD drops
        // the oldest queued task instead and does not throw.
        switch (blockingStrategy) {
        case WAIT:
        case ABORT:
            executor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
            break;
        case DISCARD:
            executor.setRejectedExecutionHandler(new DiscardOldestPolicy());
            break;
        default: //NOOP
        }

        initJmx();

    }

    /**
     * Lazily creates the one JVM-wide instance; synchronized so concurrent first calls construct
     * it, and register its MBean, only once.
     */
    public static synchronized JapcExecutor get() {
        if (singleton == null) {
            singleton = new JapcExecutor();
        }
        return singleton;
    }

    /**
     * Lazy creation of the scheduled thread pool
     * 
     * @return the single instance instantiated for the whole JVM
     */
    public static synchronized ScheduledExecutorService getScheduledExecutor() {
        // Created on the first call only, so SYSPROP_SCHEDULED_THREADS is read once.
        if (scheduledExecutor == null) {
            int scheduledThreads = Integer.getInteger(SYSPROP_SCHEDULED_THREADS, SCHEDULED_THREADS_DEFAULT);
            scheduledExecutor = Executors.newScheduledThreadPool(scheduledThreads, new DefaultThreadFactory("JapcScheduledExecutor-thread-"));

        }
        return scheduledExecutor;
    }

    public String getBlockedExcecutionStrategy() {
        // Returns the lowercase id, e.g. "discard", whereas the JMX saturation policy returns the
        // enum name, e.g. "DISCARD".
        return this.blockingStrategy.getId();
    }

    public int getMaximumPoolSize() {
        return executor.getMaximumPoolSize();
    }

    public int getMinimumPoolSize() {
        return executor.getCorePoolSize();
    }

    public int getPoolSize() {
        return executor.getPoolSize();
    }

    /**
     * Number of queued tasks waiting for a thread, not of running ones.
     */
    public int getBufferSize() {
        return executor.getQueue().size();
    }

    public int getRequestBufferMaxSize() {
        return maxRequestsBuffered;
    }

    public void execute(Runnable command) {

        // Loops until the pool accepts the task. Under WAIT the caller is blocked for as long as
        // the buffer stays full, retrying every WAIT_POLICY_INTERVAL (100 ms).
        while (true) {

            try {
                executor.execute(command);
                // Counted only after the pool accepted the task.
                if (instrumentation != null) {
                    instrumentation.onTaskSubmitted();
                }
                break;
            } catch (RejectedExecutionException ree) {

                // Any strategy other than ABORT retries. The DISCARD handler does not throw, so
                // WAIT is the strategy that reaches this branch.
                if (!blockingStrategy.equals(BlockingStrategy.ABORT)) {
                    LOGGER.warn("The task is blocked in JapcExecutor with WAIT POLICY : " + command);
                    // waiting policy
                    try {
                        Thread.sleep(WAIT_POLICY_INTERVAL);
                    } catch (InterruptedException ie) {
                        // interruption is ignored, the submission is retried
                    }
                } else {
                    throw ree;
                }
            }
        }
    }

    private enum BlockingStrategy {
        WAIT(BS_WAIT), ABORT(BS_ABORT), DISCARD(BS_DISCARD);

        private final String id;

        private BlockingStrategy(String id) {
            this.id = id;
        }

        private String getId() {
            return id;
        }

        /**
         * Matching ignores case, so "WAIT" and "wait" both select WAIT; any other text throws.
         */
        private static BlockingStrategy getById(String id) {
            String idLc = id.toLowerCase();
            if (BS_WAIT.equals(idLc)) {
                return WAIT;
            } else if (BS_ABORT.equals(idLc)) {
                return ABORT;
            } else if (BS_DISCARD.equals(idLc)) {
                return DISCARD;
            } else {
                throw new IllegalArgumentException("Unknown blocking strategy: " + id);
            }
        }
    }

    /**
     * The task logged is the incoming one, r. The superclass then drops the head of the queue and
     * resubmits r.
     */
    private class DiscardOldestPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor tpExecutor) {

            // Counts one discard per rejection.
            if (instrumentation != null) {
                instrumentation.onTaskDiscarded();
            }

            if (r instanceof ThreadedParameterValueListener.ValueReceivedCommand) {

                ThreadedParameterValueListener.ValueReceivedCommand vrc = (ThreadedParameterValueListener.ValueReceivedCommand)r;
                AcquiredParameterValue apv = vrc.getValue();

                LOGGER.warn(
                        "New task submission forces to discard the oldest task from JapcExecutor. Task: {}  parameter: {} first-update: {} immediate-update: {}",
                        vrc.getClass().getName(), apv.getParameterName(), apv.getHeader().isFirstUpdate(), apv.getHeader().isImmediateUpdate());

            } else {
                LOGGER.warn("New task submission forces to discard the oldest task from JapcExecutor. Task: {}", r.getClass().getName());
            }
            super.rejectedExecution(r, tpExecutor);
        }
    }

    /**
     * Counters are reset after each log entry, so each line reports one interval only.
     */
    private class JapcExecutorInstrumentation {

        private long inCounter;
        private long outCounter;
        private long discardedCounter;
        private final long interval;

        private final ScheduledExecutorService statisticsExecutor;

        JapcExecutorInstrumentation() {
            // The interval is in seconds and must be positive, or scheduleAtFixedRate throws
            // IllegalArgumentException. The first entry appears after one interval.
            this.interval = Long.getLong(SYSPROP_INSTRUMENTATION_INTERVAL_SEC, INSTRUMENTATION_INTERVAL_DEFAULT);
            this.statisticsExecutor = Executors.newScheduledThreadPool(1, 
                    new DefaultThreadFactory("JapcExecutorStatistics-thread-"));
            this.statisticsExecutor.
                scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        performStatisticsCollection();
                    }
                }, interval, interval, TimeUnit.SECONDS);
        }

        /**
         * Synchronized because submitting threads, pool threads and the statistics thread all
         * touch the counters, and the reset must not lose increments.
         */
        synchronized void onTaskSubmitted() {
            this.inCounter++;
        }

        synchronized void onTaskExecuted() {
            this.outCounter++;
        }

        synchronized void onTaskDiscarded() {
            this.discardedCounter++;
        }

        private synchronized void performStatisticsCollection() {
            LOGGER.info("JapcExecutor stats for the last {} second(s): in={} out={} discarded={} queue={}",
                    this.interval, inCounter, outCounter, discardedCounter, executor.getQueue().size());
            // With a 60 s interval and 120 submissions, the entry shows in=120 and the next
            // interval starts again from 0.
            inCounter = outCounter = discardedCounter = 0;
        }
    };

    /*
     * We use an inner class to hide the JMX interface away. This class may easily be extracted to a separate file if needed.
     */
    private class Jmx implements JmxMBean, MBean {

        @Override
        public String getDescription() {
            return "JAPC Executor JMX Interface";
        }

        @Override
        public int getMaxBufferSize() {
            return maxRequestsBuffered;
        }

        @Override
        public int getCurrentBufferSize() {
            // requestBuffer is the executor's own queue, so this equals getBufferSize().
            return requestBuffer.size();
        }

        @Override
        public int getMaxThreadPoolSize() {
            return executor.getMaximumPoolSize();
        }

        @Override
        public int getCurrentThreadPoolSize() {
            return executor.getPoolSize();
        }

        @Override
        public String getSaturationPolicy() {
            return blockingStrategy.toString();
        }

        @Override
        public int getActiveThreadNumber() {
            return executor.getActiveCount();
        }

        @Override
        public long getDeliveredUpdateNumber() {
            return executor.getCompletedTaskCount();
        }
    }

    public static interface JmxMBean {
        public int getMaxBufferSize();

        public int getCurrentBufferSize();

        public int getMaxThreadPoolSize();

        public int getCurrentThreadPoolSize();

        public String getSaturationPolicy();

        public int getActiveThreadNumber();

        public long getDeliveredUpdateNumber();
    }

    /**
     * The object name is fixed; it stands for the single instance returned by get().
     */
    private void initJmx() {
        MBeanRegistry.get().registerMBean(
                "cern.japc:type=core,name=updateDelivery",
                new Jmx(),
                LOGGER
                );
    }

}
