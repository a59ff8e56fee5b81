package cern.cmw.rda3.transport;

import cern.cmw.rda3.common.exception.TransportException;

/**
 * The ClientTransport.
 */

public interface ClientTransport extends AutoCloseable {
	/**
	 * @return The server address.
	 */
	Address getServerAddress();
	
	/**
	 * @return The connection info/state.
	 */
	ConnectionInfo getConnectionInfo();
	
	/**
	 * Initiates the connection to the server.
	 * @throws TransportException if an error occurs whilst connecting.
	 */
	void connect() throws TransportException;
	
	/**
	 * Closes the client transport.
	 */
	@Override
    void close();

	/**
	 * Sends the message through the client transport.
	 * See also ClientListener.onTransportEvent.
	 * @param message The transport message.
	 * @throws TransportException If an error occurs whilst sending the message.
	 */
	void send(final Message message) throws TransportException;
}
