package cern.cmw.rda3.transport;

import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.impl.transport.client.ClientImpl;

/**
 * The Client.
 */

public abstract class Client implements AutoCloseable {
	/**
	 * Creates a new client transport.
	 * @param serverAddress The server's address.
	 * @param listener The client's listener.
	 * @return The client transport created.
	 * @throws TransportException If an error occurs whilst creating the transport.
	 */
	public abstract ClientTransport createClientTransport(final Address serverAddress,
			final ClientListener listener) throws TransportException;
	
	/**
	 * {@inheritDoc}
	 * @see java.lang.AutoCloseable#close()
	 */
	@Override
	public abstract void close();
	
	/**
	 * Creates a new client.
	 * @param clientProperties The client properties.
	 * @return The client instance created.
	 */
	public static Client newInstance(final ClientProperties clientProperties) {
		// Each call builds a new ClientImpl that nothing here keeps; the caller owns it and must
		// close it, as Client is AutoCloseable.
		return new ClientImpl(clientProperties);
	}
}
