package cern.japc.spi;

/**
 * Tracks the cumulative time to wait for a request regardless of if the request passes before or
 * after going through a queue.
 */
public class CumulativeWait {

	/**
	 * The cumulative wait object associated with each thread.
	 */
	private static final ThreadLocal<CumulativeWait> threadLocal = new ThreadLocal<CumulativeWait>();

	/**
	 * Should be called before making a request to set the max amount of time this thread will wait
	 * for a set of responses to be received for multiple requests.
	 * @param maxTimeToWaitMs the maximum time to wait, must be positive or zero.
	 * @return The cumulative wait object used to track wait during requests.
	 */
	public static CumulativeWait setThreadTimeToWait(final long maxTimeToWaitMs) {
		final CumulativeWait cumulativeWait = new CumulativeWait(maxTimeToWaitMs);
		// Replaces any earlier object for this thread; the wait counter starts at zero.
		threadLocal.set(cumulativeWait);
		return cumulativeWait;
	}

	/**
	 * Should be called when the time waited for a set of requests has expired for the current thread.
	 */
	public static void cleanThreadTimeToWait() {
		// Clears the thread's entry so a later request on a reused thread does not inherit an old
		// budget.
		threadLocal.set(null);
	}

	/**
	 * @return The current cumulative wait object associated with the current thread; maybe null.
	 */
	static CumulativeWait getCumulativeWait() {
		return threadLocal.get();
	}

	private final long maxTimeToWaitMs;

	/**
	 * Not synchronized; meant for use by the single thread that owns it through the thread-local.
	 */
	private long totalTimeWaited = 0;

	public CumulativeWait(final long maxTimeToWaitMs) {
		this.maxTimeToWaitMs = maxTimeToWaitMs;
	}

	public long remainingTimeToWait() {
		// Clamped at zero: with a limit of 500 ms and 650 ms already waited, this returns 0 rather
		// than -150.
		return Math.max(0, maxTimeToWaitMs - totalTimeWaited);
	}

	public void updateTimeWaited(final long timeWaited) {
		totalTimeWaited += timeWaited;
	}
}
