/*
 * Read-only management view of the request listener, exposing its connection counts plus the
 * count, time and requester details of the latest successful and failed lookups.
 */
package cern.accsoft.commons.jmxdirectory.server;

public interface JmxDirectoryRequestListenerMBean {

	//
	// General
	//
	public int getConnectionsSinceStart();

	public int getActiveRequestsCount();

	//
	// Successful requests
	//
	public int getSuccesfulRequestsCount();

	public String getTimeOfLatestSuccessfulRequest();

	public String[] getInfoOnLatestSuccesfulRequester();

	//
	// Failed requests
	//
	public int getFailedRequestsCount();

	public String getTimeOfLatestFailedRequest();

	public String[] getInfoOnLatestFailedRequester();

}
