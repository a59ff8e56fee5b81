package cern.cmw.rda3.transport;

import cern.cmw.rda3.common.exception.TransportException;

/**
 * Broadcasts data from the server to the clients.
 */

public interface Publisher {
	/**
	 * Adds a subscriber-facing (publisher) transport.
	 * @param transport The transport to add.
	 */
	void addTransport(String transport);
	
	/**
	 * Removes a subscriber-facing (publisher) transport.
	 * @param transport A transport of this server
	 */
	void removeTransport(String transport);
	
	/**
	 * Sends the transport message.
	 * @param message The transport message to send.
	 * @throws TransportException If an error occurs.
	 */
	void send(final Message message) throws TransportException;
}
