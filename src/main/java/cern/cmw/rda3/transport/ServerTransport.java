package cern.cmw.rda3.transport;

import cern.cmw.rda3.common.exception.TransportException;

/**
 * The ServerTransport interface which replies/sends data to a client.
 */

public interface ServerTransport {
	/**
	 * @return The connection info/state.
	 */
	ConnectionInfo getConnectionInfo();
	
	/**
	 * @return The server transport ID.
	 */
	String getId();
	
	/**
	 * Sends the message through the server transport.
	 * @param message The message to send.
	 * @throws TransportException If an error occurs whilst sending the message.
	 */
	void send(Message message) throws TransportException;
}
