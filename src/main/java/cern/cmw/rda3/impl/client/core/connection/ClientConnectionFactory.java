package cern.cmw.rda3.impl.client.core.connection;

/**
 * The <code>ClientConnectionFactory</code> creates new client-peers. ClientConnectionImpl is internal only, so you have
 * to use this factory to get instances.
 */
public interface ClientConnectionFactory extends AutoCloseable {

	/**
	 * Creates a new client-peer-instance service the given server.
	 * 
	 * @param serverName name of the server
	 * @return newly created client-peer
	 */
	ClientConnectionImpl createConnection(String serverName);

	/**
	 * Closes all internal services.
	 */
	@Override
	void close();
}
