package cern.cmw.rda3.transport;

/**
 * The ConnectionInfo interface used to retrieve connection info
 * and status of clients on the server side.
 */

public interface ConnectionInfo {
	/**
	 * @return The client host name.
	 */
	String getHostName();
	
	/**
	 * @return The client process ID.
	 */
	int getProcessId();
	
	/**
	 * @return The client ID.
	 */
	int getClientId();
	
	/**
	 * @return The channel ID.
	 */
	long getChannelId();
}
