/*
 * Wraps a runner so that its check can be triggered and its latest outcome read, including over
 * JMX as plain strings. run() asks the runner for a result, stores it along with a completion
 * timestamp, and returns its assessment. The MXBean getters then derive their text from that
 * stored result and time.
 */
package cern.accsoft.commons.mgt.jmx.sanity.impl;

import cern.accsoft.commons.mgt.jmx.sanity.Assessment;
import cern.accsoft.commons.mgt.jmx.sanity.SanityCheck;
import cern.accsoft.commons.mgt.jmx.sanity.SanityCheckMXBean;
import cern.accsoft.commons.mgt.jmx.sanity.SanityCheckResult;
import cern.accsoft.commons.mgt.jmx.sanity.SanityCheckRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class SanityCheckImpl<T> implements SanityCheck<T>, SanityCheckMXBean {

	private static final DateTimeFormatter DATE_TIME_FORMATTER =
			DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

	private volatile LocalDateTime lastExecution;

	private volatile boolean running = false;

	private final SanityCheckRunner<T> runner;

	private SanityCheckResult<T> lastResult;

	public SanityCheckImpl(SanityCheckRunner<T> runner) {
		if (runner == null) {
			throw new IllegalArgumentException("The passed runner is null!");
		}
		if (runner.getName() == null) {
			throw new IllegalArgumentException("The name of the passed runner is null!");
		}
		this.runner = runner;

		this.lastResult = SanityCheckResult.empty();
		// LocalDateTime.MIN marks a check that has never run, so getLastRunTime formats that
		// minimum value until the first run finishes.
		this.lastExecution = LocalDateTime.MIN;
	}

	@Override
	public String getName() {
		return this.runner.getName();
	}

	@Override
	public SanityCheckResult<T> getLastResult() {
		return lastResult;
	}

	@Override
	public LocalDateTime getLastExecution() {
		return this.lastExecution;
	}

	@Override
	public Assessment run() {
		// A call made while another is in progress returns BUSY and leaves the stored result and
		// time unchanged.
		if (isRunning()) {
			// another execution is running currently
			return Assessment.BUSY;
		}

		try {
			this.running = true;

			this.lastResult = this.runner.acquireResult();
		} catch (Exception e) {
			// Any exception from the runner becomes an UNAVAILABLE result with no value, with the
			// exception message in its details.
			this.lastResult = new SanityCheckResult<T>(null, Assessment.UNAVAILABLE,
					"Cannot obtain sanity check: " + e.getMessage());
		} finally {
			// The finally block stamps the time and clears running whether the runner succeeded or
			// threw.
			this.lastExecution = LocalDateTime.now();
			this.running = false;
		}

		return this.lastResult.getAssessment();
	}

	@Override
	public boolean isRunning() {
		return this.running;
	}

	@Override
	public String getResult() {
		return getLastResult().getAssessment().getFriendlyName();
	}

	@Override
	public String getDetails() {
		return getLastResult().getDetails();
	}

	@Override
	public String getLastRunTime() {
		return getLastExecution().format(DATE_TIME_FORMATTER);
	}

}
