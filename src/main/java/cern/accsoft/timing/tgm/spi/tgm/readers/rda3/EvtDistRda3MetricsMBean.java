/*
 * Exposes the statistics of one RDA3 event-distribution reader as getters plus a reset: message,
 * timeout and lost-event counts, latencies, computation times, endpoint names and connection
 * instants.
 */
package cern.accsoft.timing.tgm.spi.tgm.readers.rda3;

public interface EvtDistRda3MetricsMBean {

	// General metrics
	public int getMetricsVersion();

	public long getStartedAtNs();

	public String getStartedAtStr();

	public long getMsgReceived();

	public long getEventsLostSlowApp();

	public long getEventTimeOut();

	// Provider metrics
	public long getProviderLastLatencyNs();

	/**
	 * Latencies are arrival wall-clock nanoseconds minus a publish time taken from the message
	 * diagnostics; an arrival at 1,000 ms gives 1,000,000,000 ns, so a publish time of 999,200,000
	 * ns yields 800,000 ns.
	 */
	public long getProviderTimeLastMaxLatencyNs();

	public String getProviderTimeLastMaxLatencyStr();

	/**
	 * Only non-negative latencies may lower the minimum, while a new maximum also records the
	 * arrival time at which it was reached.
	 */
	public long getProviderMinLatencyNs();

	public long getProviderMaxLatencyNs();

	public long getProviderAvgLatencyNs();

	public long getProviderPublishTimeNs();

	public String getProviderPublishTimeStr();

	// Distributor metrics
	public long getDistributorClientCount();

	public long getDistributorLastLatencyNs();

	public long getDistributorTimeLastMaxLatencyNs();

	public String getDistributorTimeLastMaxLatencyStr();

	public long getDistributorMaxLatencyNs();

	public long getDistributorMinLatencyNs();

	public long getDistributorAvgLatencyNs();

	public long getDistributorPublishTimeNs();

	public String getDistributorPublishTimeStr();

	// Computation
	public long getComputationTimeNs();

	public long getAvgComputationTimeNs();

	// Names providers and distributors
	public String getDistributerHostName();

	public String getDistributerDeviceName();

	public String getProviderHostName();

	public String getProviderDeviceName();

	// Connection Status
	public long getConnectionTimeNs();

	public String getConnectionTimeStr();

	/**
	 * Arrival times are milliseconds multiplied by one million, so they only have millisecond
	 * resolution.
	 */
	public long getLastEventReceivedTimeNs();

	public String getLastEventReceivedTimeStr();

	public long getReconnectionTimeNs();

	public long getLastEventTimeOutTimeNs();

	public String getLastEventTimeOutTimeStr();

	// Lost events (sequence number mismatch on the same connection)
	public long getRxEventLosts();

	public long getRxLastEventLostsTimeNs();

	public String getRxLastEventLostsTimeStr();

	// Possibly lost events (sequence number mismatch after a connection change)
	public long getRxPossibleEventLosts();

	public long getRxLastPossibleEventLostsTimeNs();

	public String getRxLastPossibleEventLostsTimeStr();

	// List of active Distributors
	public String getActiveDistributers();

	public long getQueueSizeMax();

	public void resetMetrics();

}
