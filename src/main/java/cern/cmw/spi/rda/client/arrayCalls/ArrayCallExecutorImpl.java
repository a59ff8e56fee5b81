/*
 * Runs a batch of Runnable tasks in parallel on a bounded thread pool and blocks until all finish
 * or one shared timeout passes. Pool sizes, queue capacity and timeout come from system properties
 * read once at class load, and newInstance passes them to the constructor. invokeAll wraps each
 * task as a Callable, hands the batch to the pool, then counts futures that did not complete
 * normally; any such count, or an interruption, becomes a RuntimeException. Pool threads come from
 * a nested factory that numbers them.
 */
package cern.cmw.spi.rda.client.arrayCalls;

import cern.cmw.rda.client.arrayCalls.ArrayCallExecutor;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArrayCallExecutorImpl implements ArrayCallExecutor {

	private static final Logger LOGGER = LoggerFactory.getLogger(ArrayCallExecutorImpl.class);

	private static final Integer CORE_THREAD_COUNT = Integer.getInteger("cmw.rda.client.arrayCalls.coreThreadCount", 10);
	private static final Integer MAX_THREAD_COUNT = Integer.getInteger("cmw.rda.client.arrayCalls.maxThreadCount", 10);
	private static final Integer QUEUE_SIZE = Integer.getInteger("cmw.rda.client.arrayCalls.queueSize", 10);
	private static final Integer OPERATION_TIMEOUT = Integer.getInteger("cmw.rda.client.arrayCalls.operationTimeout",
			120); // seconds

	private final ExecutorService executor;

	protected ArrayCallExecutorImpl(int coreThreadCount, int maxThreadCount, int queueSize) {
		BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(queueSize);

		// When maxThreadCount threads are busy and the queue holds queueSize tasks,
		// CallerRunsPolicy runs the next task on the thread calling invokeAll, so submission slows
		// down instead of being rejected. Threads above the core count end after one idle minute.
		executor = new ThreadPoolExecutor(coreThreadCount, maxThreadCount, 1, TimeUnit.MINUTES, queue,
				new ArrayCallThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("ArrayCallExecutorImpl instance created with CORE_THREAD_COUNT = " + coreThreadCount
					+ ", MAX_THREAD_COUNT = " + maxThreadCount + ", QUEUE_SIZE = " + queueSize);
		}
	}

	public static ArrayCallExecutorImpl newInstance() {
		return new ArrayCallExecutorImpl(CORE_THREAD_COUNT, MAX_THREAD_COUNT, QUEUE_SIZE);
	}

	@Override
	public void invokeAll(Collection<? extends Runnable> tasks) {
		List<Callable<Object>> listOfCallable = new LinkedList<Callable<Object>>();
		for (Runnable currentTask : tasks) {
			listOfCallable.add(Executors.callable(currentTask));
		}

		try {
			// The timeout covers the whole batch, not each task; invokeAll cancels tasks still
			// unfinished when it expires, so they appear here as cancelled futures.
			List<Future<Object>> futures = executor.invokeAll(listOfCallable, OPERATION_TIMEOUT, TimeUnit.SECONDS);

			int failures = 0;
			for (int i = 0; i < futures.size(); ++i) {
				// A task that threw an exception counts as done and not cancelled, so it is not
				// counted as a failure here.
				if (!futures.get(i).isDone() || futures.get(i).isCancelled()) {
					++failures;
				}
			}

			if (failures != 0) {
				String message = "ArrayCallExecutorImpl::invokeAll() timed out for " + failures + " of " + tasks.size()
						+ " array call tasks. Timeout is " + OPERATION_TIMEOUT + " seconds.";
				LOGGER.error(message);
				throw new RuntimeException(message);
			}
		} catch (InterruptedException ex) {
			LOGGER.error("ArrayCallExecutorImpl::invokeAll() was interrupted", ex);
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void shutdown() {
		executor.shutdown();
	}

	private static class ArrayCallThreadFactory implements ThreadFactory {

		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;

		public ArrayCallThreadFactory() {
			namePrefix = "ArrayCallExecutorImpl-thread-";
		}

		@Override
		public Thread newThread(Runnable runnable) {
			// The counter starts at 1, so the first thread is named
			// ArrayCallExecutorImpl-thread-1.
			return new Thread(runnable, namePrefix + threadNumber.getAndIncrement());
		}
	}
}
