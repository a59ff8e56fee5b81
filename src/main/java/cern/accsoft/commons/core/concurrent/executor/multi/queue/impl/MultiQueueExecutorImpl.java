package cern.accsoft.commons.core.concurrent.executor.multi.queue.impl;

import cern.accsoft.commons.core.concurrent.executor.multi.queue.NamedRunnable;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This executor implementation will choose an executor out of a map of executors, depending on the name of the runable.
 * When no executor is registered for a name, a new one is created. All runables which do not implement NamedRunable
 * will be executed with the default executor.
 * 
 */
public class MultiQueueExecutorImpl implements Executor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MultiQueueExecutorImpl.class);
    // Map of executors dependent of the name of the runables.
    private Map<String, Executor> executors;
    // the default executor, which will be used for runables which are not named.
    private Executor defaultExecutor;
    // Size of the queue. Default value is 1000.
    private int queueSize = 1000;
    // The core size of the executor.
    private int corePoolSize = 1;
    // The maximum size of the executor.
    private int maxPoolSize = 1;
    // The time to keep the threads, when they are not used.
    private int keepAliveTime = 5;
    // The time to keep the executor when it is not used down.
    private int executorKeepAliveTime = 5;
    // The rejected execution handler.
    private RejectedExecutionHandler rejectedExecutionHandler;
    // Here will be stored the last use of an executor.
    private final Map<String, Date> lastUsage = new ConcurrentHashMap<String, Date>();
    // delay for the check cycle for unused executors.
    private int checkDelay = 1000;
    // check cycle time for removing unused executor.
    private int checkPeriod = 5000;
    private ThreadFactory threadFactory;

    /**
     * Creates an executor without registered executors. Executors are created on demand.
     */
    public MultiQueueExecutorImpl()
    {
        this.executors = Collections.synchronizedMap(new HashMap<String, Executor>());
    }

    /**
     * Creates the executor with a given set of executors.
     */
    public MultiQueueExecutorImpl(Map<String, Executor> executors)
    {
        this.executors = Collections.synchronizedMap(executors);
    }

    /**
     * Startup th check-timer and start a thread to check for unused executors.
     */
    public void init()
    {
        // The Timer thread is not a daemon and is never cancelled here, so each init() call adds
        // another thread that keeps the checks running.
        Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {
                    checkExecutors();
                }
                catch (Exception e)
                {
                    if (LOGGER.isErrorEnabled())
                    {
                        LOGGER.error("Exception while checking for unused executors", e);
                    }
                }
            }
        }, checkDelay, checkPeriod);
    }

    /*
     * @see java.util.concurrent.Executor#execute(java.lang.Runnable)
     */
    @Override
    public void execute(Runnable run)
    {
        if (run instanceof NamedRunnable)
        {
            // The name alone decides the queue: runnables with the same name run on one executor,
            // which by default has a single thread and runs them in submission order.
            NamedRunnable cmd = (NamedRunnable) run;
            String name = cmd.getName();
            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace("Runnable target name [" + name + "]");
            }

            // try to get a executor for the runable.
            Executor exec;
            // the synchronized mehtod make sure that only one access the executor list.
            synchronized (executors)
            {
                // when no executor for the name exists, create a new one.
                if (!executors.containsKey(name))
                {
                    exec = createExecutor();
                    executors.put(name, exec);
                }
                else
                {
                    // when an executor for this name exists, use it.
                    exec = executors.get(name);
                }
            }
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Using executor [" + name + "]");
            }
            
            // This call is outside the lock, so checkExecutors may shut the executor down in
            // between; execute then goes to the rejection handler.
            exec.execute(run);
            
            // The usage time is recorded after submission. A name whose executor was only added
            // through addExecutor or setExecutors has no entry, so it is never expired.
            if (name != null)
            {
                lastUsage.put(name, new Date());
            }
        }
        else
        {
            // when the runable is not a NamedRunable, use the default executor.
            if (this.defaultExecutor == null)
            {
                // This lazy creation is not synchronized, so concurrent first calls may each
                // create a default executor, and all but one are then dropped.
                this.defaultExecutor = createExecutor();
            }
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Using default executor");
            }
            this.defaultExecutor.execute(run);
        }
    }

    /**
     * Checks all executors, it their whe not used since the last timelimit. When they aren't. the executors will be
     * removed.
     */
    public void checkExecutors()
    {
        // only one access the executor list.
        synchronized (executors)
        {
            LOGGER.debug("Checking executors");
            // Worked example: with the default of 5 minutes, maxTime is 5 * 60000 = 300000 ms, and
            // an executor idle for more than 300000 ms is removed.
            long now = new Date().getTime(); // get the actual time.
            Date last = null;
            // The product is computed in int, so keep-alive values above about 35791 minutes
            // overflow.
            long maxTime = executorKeepAliveTime * 60000; // the time to keep the executor up.
            // iterate over all executors and check the last usage date.
            for (Map.Entry<String, Date> entry : lastUsage.entrySet())
            {
                String name = entry.getKey();
                last = entry.getValue();
                LOGGER.debug("Name: " + name + " Now :" + now + " last: " + last.getTime() + " diff: "
                        + (now - last.getTime()) + " max: " + maxTime + " cond: " + (now - last.getTime() > maxTime));
                if (now - last.getTime() > maxTime)
                {
                    // the last usage of the executor is longer ago than the max. time it should be kept up, so remove
                    // it.
                    LOGGER.debug("Trying to remove executor [" + name + "]");
                    Executor exec = executors.get(name);
                    // An executor that still has queued or running tasks is kept until a later check.
                    // Executors that are not ThreadPoolExecutor are only removed from the map, never stopped.
                    if (exec instanceof ThreadPoolExecutor)
                    {
                        ThreadPoolExecutor pool = (ThreadPoolExecutor) exec;
                        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
                        {
                            continue;
                        }
                        LOGGER.debug("Trying to shutdown executor [" + name + "]");
                        pool.shutdown();
                    }
                    executors.remove(name);
                    lastUsage.remove(name);
                    LOGGER.warn("Removing executor [" + name + "]");
                }
            }
        }
    }

    /**
     * Returns ally executors.
     * 
     * @return All executors.
     */
    public Map<String, Executor> getExecutors()
    {
        // The view is read-only but live, and iterating it needs synchronization on the underlying
        // map.
        return Collections.unmodifiableMap(executors);
    }

    /**
     * Creates an executor using the settings, like the queue size, the max. size of the exector or the KeepAliveTime.
     * This can be overwriten to cerate sub-class of the thread pool executor.
     * 
     * @return The thread pool executor.
     */
    protected Executor createExecutor()
    {
        if (threadFactory == null)
        {
            threadFactory = Executors.defaultThreadFactory();
        }
        // The queue is bounded. With maxPoolSize greater than corePoolSize, extra threads start
        // only once it is full, and tasks beyond that go to rejectedExecutionHandler.
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(queueSize);
        // keepAliveTime is in minutes. Without a rejectedExecutionHandler the default handler of
        // the ThreadPoolExecutor is used.
        if (rejectedExecutionHandler == null)
        {
            return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MINUTES, queue,
                    threadFactory);
        }
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MINUTES, queue,
                threadFactory, rejectedExecutionHandler);
    }

    /**
     * Sets the executors for the executor.
     * 
     * @param executors
     *            The executors.
     */
    public void setExecutors(Map<String, Executor> executors)
    {
        // Replacing the map is not synchronized with execute or checkExecutors, which may still be
        // holding the old map's lock.
        this.executors = Collections.synchronizedMap(executors);
    }

    /**
     * Adds an executor to the list of executors.
     * 
     * @param name
     *            name of the executor.
     * @param exec
     *            The executor.
     */
    public void addExecutor(String name, Executor exec)
    {
        executors.put(name, exec);
    }

    /**
     * Defines the default executor. This will be only used when the runable does not implement the NamedRunable
     * interface.
     * 
     * @param exec
     *            The execuor
     */
    public void setDefaultExecutor(Executor exec)
    {
        this.defaultExecutor = exec;
    }

    /**
     * Sets the queue length of the created executors, if it exceeds the value -> rejected.
     * 
     * @param size
     *            - length of queue
     */
    public void setQueueSize(int size)
    {
        this.queueSize = size;
    }

    public void setCorePoolSize(int corePoolSize)
    {
        this.corePoolSize = corePoolSize;
    }

    public void setKeepAliveTime(int keepAliveTime)
    {
        this.keepAliveTime = keepAliveTime;
    }

    public void setMaxPoolSize(int maxPoolSize)
    {
        this.maxPoolSize = maxPoolSize;
    }

    public void setRejectedExecutionHandler(RejectedExecutionHandler rejectedExecutionHandler)
    {
        this.rejectedExecutionHandler = rejectedExecutionHandler;
    }

    public Executor getDefaultExecutor()
    {
        return defaultExecutor;
    }

    /**
     * Defines the maximal delay for the exector which is not used. After this time, the executor will be removed.
     * 
     * @param executorKeepAliveTime
     *            The time in minutes.
     */
    public void setExecutorKeepAliveTime(int executorKeepAliveTime)
    {
        this.executorKeepAliveTime = executorKeepAliveTime;
    }

    /**
     * Sets the delay after the startup the thread to check the executors starts..
     * 
     * @param checkDelay
     *            The checkDelay to set.
     */
    public void setCheckDelay(int checkDelay)
    {
        this.checkDelay = checkDelay;
    }

    /**
     * Sets the period for which the executor will be tested wether, it shouls the removes, because it hte last usage
     * ist to old or not.
     * 
     * @param checkPeriod
     *            The checkPeriod to set.
     */
    public void setCheckPeriod(int checkPeriod)
    {
        this.checkPeriod = checkPeriod;
    }

    /**
     * Defines the used {@code ThreadFactory}.
     * 
     * @param threadFactory
     *            The client's thread factory
     * @see ThreadPoolExecutor#ThreadPoolExecutor(int, int, long, TimeUnit, BlockingQueue, ThreadFactory,
     *      RejectedExecutionHandler)
     */
    public void setThreadFactory(ThreadFactory threadFactory)
    {
        this.threadFactory = threadFactory;
    }

    public int getQueueSize()
    {
        return queueSize;
    }

    public int getCorePoolSize()
    {
        return corePoolSize;
    }

    public int getMaxPoolSize()
    {
        return maxPoolSize;
    }

    public int getKeepAliveTime()
    {
        return keepAliveTime;
    }

    public int getExecutorKeepAliveTime()
    {
        return executorKeepAliveTime;
    }

    public RejectedExecutionHandler getRejectedExecutionHandler()
    {
        return rejectedExecutionHandler;
    }

    protected Map<String, Date> getLastUsage()
    {
        return lastUsage;
    }

    public int getCheckDelay()
    {
        return checkDelay;
    }

    public int getCheckPeriod()
    {
        return checkPeriod;
    }

    public ThreadFactory getThreadFactory()
    {
        return threadFactory;
    }
}
