/*
 * Runs six concurrent RDAService listGet calls on the same seven device/property names, each with
 * a different cycle selector, then reports timeouts and each entry's outcome. Each ListGetTask
 * builds its entries with createGetEntries, calls listGet on them and records when the call
 * returned. main runs the tasks through invokeAll with a one-minute limit, counts cancelled
 * futures, then passes each task to validateResults.
 */
package cern.cmw.rda.demo;

import cern.cmw.rda.client.GetEntry;
import cern.cmw.rda.client.RDAService;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

// Example to test concurrent listGet calls on the same parameters for different cycle selectors
public class TryArrayCallListGetForSelector {

	/**
	 * createGetEntries splits each name at its first '/', so "L4TX.SEJ-OAS4-1/EnableStatus" gives
	 * device "L4TX.SEJ-OAS4-1" and property "EnableStatus"; a name without '/' throws.
	 */
	private static final List<String> PARAM_NAMES = Arrays.asList(
// @formatter:off
    "L4TX.ACQUIRE-BCTLN4/EnableStatus",
    "L4TX.ADCTRIG-EM3MeV/EnableStatus",
    "L4TX.PLCTRIG-BWS/EnableStatus",
    "L4TX.PLCTRIG-EM3MeV/EnableStatus",
    "L4TX.SADCSW-BPM4A/EnableStatus",
    "L4TX.SADCSW-BPM4D/EnableStatus",
    "L4TX.SEJ-OAS4-1/EnableStatus");
// @formatter:on

	private static class ListGetTask implements Runnable {
		private final String selector;
		/**
		 * Holds the same array that run passes to listGet, which validateResults later reads.
		 */
		private GetEntry[] entries;
		private Date completionTime;

		private ListGetTask(final String selector) {
			this.selector = selector;
		}

		private String getSelector() {
			return selector;
		}

		private GetEntry[] getResult() {
			return entries;
		}

		private Date getCompletionTime() {
			return completionTime;
		}

		@Override
		public void run() {
			try {
				entries = createGetEntries(PARAM_NAMES, selector);
				RDAService.init().listGet(entries);
				// Reached only when listGet returns without throwing, so a failed task keeps a
				// null completion time.
				completionTime = new Date();
				System.out.println("Completed at " + completionTime.toString() + " for " + selector);
			} catch (final Exception exc ) {
				exc.printStackTrace();
				// The rethrow makes the Executors.callable future complete exceptionally, but main
				// only checks for cancellation.
				throw new RuntimeException(exc);
			}
		}

    }

	private static void validateResults(final ListGetTask task) {
		final GetEntry[] results = task.getResult();
		for (final GetEntry getElement : results) {
			// An entry with neither an exception nor a value is the only error case; an exception
			// alone is printed as OK with its cause.
			if ( getElement.getException() == null && getElement.getValue() == null ) {
				System.out.println("ERROR: Both errorCause and value are null for: " + task.getSelector());
			} else {
				System.out.println("OK: for " + task.getSelector() + ": [errorCause=" + getElement.getException() +
						", value=" + (getElement.getValue() == null ? "NULL" : "VALID") + "]");
			}
		}
	}

	private static GetEntry[] createGetEntries(final List<String> parameters, final String selector) {
		final List<GetEntry> entries = new LinkedList<GetEntry>();
		for (final String param : parameters) {
			// indexOf finds the first '/', so any later '/' stays in the property part.
			final int separatorIdx = param.indexOf('/');
			if (separatorIdx == -1)
				throw new IllegalArgumentException("Wrong format of parameter name, missing '/' separator in: '" + param + "'");
			final String device = param.substring(0, separatorIdx);
			final String property = param.substring(separatorIdx + 1);
			final GetEntry entry = new GetEntry(device, property);
			entry.setCycleSelector(selector);
			entries.add(entry);
		}
		return entries.toArray(new GetEntry[entries.size()]);
	}

    public static void main(final String[] args) throws InterruptedException {
		final ExecutorService executor = Executors.newCachedThreadPool();
		System.out.println(new Date().toString() + " Starting...");

		final ListGetTask task1 = new ListGetTask("LN4.USER.AD");
		final ListGetTask task2 = new ListGetTask("LN4.USER.MD1");
		final ListGetTask task3 = new ListGetTask("LN4.USER.MD2");
		final ListGetTask task4 = new ListGetTask("LN4.USER.MD3");
		final ListGetTask task5 = new ListGetTask("LN4.USER.MD4");
		final ListGetTask task6 = new ListGetTask("LN4.USER.MD5");

		final List<Callable<Object>> callTasks = new LinkedList<Callable<Object>>();
		callTasks.add(Executors.callable(task1));
		callTasks.add(Executors.callable(task2));
		callTasks.add(Executors.callable(task3));
		callTasks.add(Executors.callable(task4));
		callTasks.add(Executors.callable(task5));
		callTasks.add(Executors.callable(task6));

      	// Blocks until every task finishes or the minute runs out; the futures come back in the
      	// same order as callTasks.
      	final List<Future<Object>> futures = executor.invokeAll(callTasks, 1, TimeUnit.MINUTES);
    	int failures = 0;
    	for (int i = 0; i < futures.size(); i++) {
    		// invokeAll cancels the tasks that did not finish before the timeout
    		if (futures.get(i).isCancelled())
    			failures++;
    	}

    	// Only cancelled (timed-out) tasks are counted; a task that threw is done, not cancelled,
    	// so it is not a failure here.
    	if (failures > 0)
    		System.out.println("ERROR: " + new Date().toString() + " All tasks terminated! Failures: "+ failures);
    	else
    		System.out.println("OK: " + new Date().toString() + " All tasks terminated!");

		validateResults(task1);
		validateResults(task2);
		validateResults(task3);
		validateResults(task4);
		validateResults(task5);
		validateResults(task6);
    }

}
