package cern.cmw.rda3.transport;

import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.impl.transport.server.ServerImpl;

/**
 * The transport server.
 */

public abstract class Server implements AutoCloseable, Runnable {
	/**
	 * {@inheritDoc}
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public abstract void run() throws IllegalStateException;
	
	/**
	 * {@inheritDoc}
	 * @see java.lang.AutoCloseable#close()
	 */
	@Override
	public abstract void close();
	
	/**
	 * @return The service publisher instance (for data push).
	 * @throws TransportException If an error occurs whilst creating the publisher.
	 */
	public abstract Publisher createPublisher() throws TransportException;
	
	/**
	 * @return The server's address.
	 */
	public abstract Address getServerAddress();
	
	/**
	 * @param serverListener The server's listener.
	 * @param serverProperties The server's properties.
	 * @return The new server instance.
	 * @throws TransportException If an error occurs whilst creating the server.
 	 */
	public static Server newInstance(final ServerListener serverListener,
			final ServerProperties serverProperties) throws TransportException {
		// Unlike Client.newInstance, this may throw TransportException while constructing. The
		// caller owns the new server, drives it through run() and must close it.
		return new ServerImpl(serverListener, serverProperties);
	}
}
