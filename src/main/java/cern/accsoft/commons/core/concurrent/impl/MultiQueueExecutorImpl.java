/*
 * Runs each task on a thread pool chosen by the name of its NamedRunnable, so tasks that share a
 * name share one queue, while other runnables go to a single default executor created on first
 * use. execute finds or creates the pool for a name under the map's lock and records when that
 * name was last used. A Timer started by init calls checkExecutors periodically, which shuts down
 * and drops pools idle for longer than executorKeepAliveTime minutes. The executors map and
 * lastUsage are shared between submitting threads and the timer thread, and idle pools are only
 * reclaimed once init has been called.
 */
package cern.accsoft.commons.core.concurrent.impl;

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

@Deprecated
public class MultiQueueExecutorImpl implements Executor {

    private static final Logger LOGGER = LoggerFactory.getLogger(MultiQueueExecutorImpl.class);

    private Map<String, Executor> executors;
    private Executor defaultExecutor;

    /**
     * Capacity of each created pool's queue; once it is full and all maxPoolSize threads are busy,
     * the rejection handler runs, AbortPolicy when none is set.
     */
    private int queueSize = 1000;
    private int corePoolSize = 1;
    private int maxPoolSize = 1;
    /**
     * Both values are minutes: keepAliveTime is passed to each pool with TimeUnit.MINUTES, and
     * executorKeepAliveTime is how long a named executor may stay unused before checkExecutors
     * removes it.
     */
    private int keepAliveTime = 5;
    private int executorKeepAliveTime = 5;
    private RejectedExecutionHandler rejectedExecutionHandler;

    /**
     * Concurrent because the timer thread iterates it while execute writes to it outside the
     * executors lock.
     */
    private final Map<String, Date> lastUsage = new ConcurrentHashMap<String, Date>();

    /**
     * Milliseconds, passed to Timer.schedule in init.
     */
    private int checkDelay = 1000;
    private int checkPeriod = 5000;

    private ThreadFactory threadFactory;

    public MultiQueueExecutorImpl() {
	// The synchronized map's own monitor is also locked in execute and checkExecutors to make
	// lookup-then-create atomic.
	executors = Collections.synchronizedMap(new HashMap<String, Executor>());
    }

    public MultiQueueExecutorImpl(Map<String, Executor> executors) {
	this.executors = Collections.synchronizedMap(executors);
    }

    public void init() {
	// Each call starts another non-daemon Timer thread, so calling init twice runs the check twice
	// per period.
	Timer timer = new Timer();
	timer.schedule(new TimerTask() {
	    @Override
	    public void run() {
		// An exception escaping a TimerTask would cancel the Timer and stop all later checks, so
		// it is caught and logged here.
		try {
		    MultiQueueExecutorImpl.this.checkExecutors();
		} catch (Exception e) {
		    if (LOGGER.isErrorEnabled()) {
			LOGGER.error("Exception while checking for unused executors", e);
		    }
		}
	    }
	}, checkDelay, checkPeriod);
    }

    @Override
    public void execute(Runnable run) {

	Executor exec;
	if (run instanceof NamedRunnable) {
	    NamedRunnable cmd = (NamedRunnable) run;
	    String name = cmd.getName();

	    if (LOGGER.isTraceEnabled()) {
		LOGGER.trace("Runnable target name [" + name + "]");
	    }

	    // Without this lock two threads submitting the same new name could each create a pool, and
	    // one pool would be lost.
	    synchronized (executors) {
		if (!executors.containsKey(name)) {
		    exec = createExecutor();
		    executors.put(name, exec);
		} else {
		    exec = executors.get(name);
		}
	    }
	    if (LOGGER.isDebugEnabled()) {
		LOGGER.debug("Using executor [" + name + "]");
	    }
	    // The usage time is stamped only after submission succeeds; a null name is never stamped,
	    // so its executor is never reclaimed.
	    exec.execute(run);
	    if (name != null) {
		lastUsage.put(name, new Date());
	    }
	} else {
	    if (defaultExecutor == null) {
		defaultExecutor = createExecutor();
	    }
	    if (LOGGER.isDebugEnabled()) {
		LOGGER.debug("Using default executor");
	    }
	    defaultExecutor.execute(run);
	}
    }

    public void checkExecutors() {
	synchronized (executors) {

	    LOGGER.debug("Checking executors");

	    long now = new Date().getTime();
	    String name;
	    Date last;
	    // With the default of 5 minutes this gives 300000 ms.
	    long maxTime = executorKeepAliveTime * 60000;

	    // Removing entries while iterating is allowed because ConcurrentHashMap iterators tolerate
	    // concurrent changes.
	    for (Map.Entry<String, Date> entry : lastUsage.entrySet()) {
		name = entry.getKey();
		last = entry.getValue();

		LOGGER.debug("Name: " + name + " Now :" + now + " last: " + last.getTime() + " diff: "
			+ (now - last.getTime()) + " max: " + maxTime + " cond: " + (now - last.getTime() > maxTime));

		if ((now - last.getTime()) > maxTime) {
		    LOGGER.debug("Trying to remove executor [" + name + "]");
		    // Shutdown if necessary
		    Executor exec = executors.get(name);
		    // An executor that still has queued or running tasks is kept until a later check.
		    if (exec instanceof ThreadPoolExecutor) {
			ThreadPoolExecutor pool = (ThreadPoolExecutor) exec;
			if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
			    continue;
			}
			LOGGER.debug("Trying to shutdown executor [" + name + "]");
			pool.shutdown();
		    }
		    // An executor that is not a ThreadPoolExecutor is dropped from the map without being
		    // shut down.
		    executors.remove(name);
		    lastUsage.remove(name);

		    LOGGER.warn("Removing executor [" + name + "]");
		}
	    }
	}
    }

    public Map<String, Executor> getExecutors() {
	// A read-only live view, so later additions and removals show through it.
	return Collections.unmodifiableMap(executors);
    }

    /**
     * The thread factory is defaulted once and then shared by every pool created afterwards.
     */
    protected Executor createExecutor() {
	if (threadFactory == null) {
	    threadFactory = Executors.defaultThreadFactory();
	}
	BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(queueSize);
	return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MINUTES, queue, threadFactory,
		rejectedExecutionHandler != null ? rejectedExecutionHandler : new ThreadPoolExecutor.AbortPolicy());
    }

    public void setExecutors(Map<String, Executor> executors) {
	// The given map backs the synchronized view, so changes made to it directly bypass the lock.
	this.executors = Collections.synchronizedMap(executors);
    }

    public void addExecutor(String name, Executor exec) {
	// An executor added here gets no usage time, so checkExecutors leaves it alone until execute
	// has run a task under its name.
	executors.put(name, exec);
    }

    public void setDefaultExecutor(Executor exec) {
	this.defaultExecutor = exec;
    }

    public void setQueueSize(int size) {
	this.queueSize = size;
    }

    public void setCorePoolSize(int corePoolSize) {
	this.corePoolSize = corePoolSize;
    }

    public void setKeepAliveTime(int keepAliveTime) {
	this.keepAliveTime = keepAliveTime;
    }

    public void setMaxPoolSize(int maxPoolSize) {
	this.maxPoolSize = maxPoolSize;
    }

    public void setRejectedExecutionHandler(RejectedExecutionHandler rejectedExecutionHandler) {
	this.rejectedExecutionHandler = rejectedExecutionHandler;
    }

    public Executor getDefaultExecutor() {
	return defaultExecutor;
    }

    public void setExecutorKeepAliveTime(int executorKeepAliveTime) {
	this.executorKeepAliveTime = executorKeepAliveTime;
    }

    public void setCheckDelay(int checkDelay) {
	this.checkDelay = checkDelay;
    }

    public void setCheckPeriod(int checkPeriod) {
	this.checkPeriod = checkPeriod;
    }

    public void setThreadFactory(ThreadFactory threadFactory) {
	this.threadFactory = threadFactory;
    }

    public int getQueueSize() {
	return queueSize;
    }

    public int getCorePoolSize() {
	return corePoolSize;
    }

    public int getMaxPoolSize() {
	return maxPoolSize;
    }

    public int getKeepAliveTime() {
	return keepAliveTime;
    }

    public int getExecutorKeepAliveTime() {
	return executorKeepAliveTime;
    }

    public RejectedExecutionHandler getRejectedExecutionHandler() {
	return rejectedExecutionHandler;
    }

    protected Map<String, Date> getLastUsage() {
	return lastUsage;
    }

    public int getCheckDelay() {
	return checkDelay;
    }

    public int getCheckPeriod() {
	return checkPeriod;
    }

    public ThreadFactory getThreadFactory() {
	return this.threadFactory;
    }
}
