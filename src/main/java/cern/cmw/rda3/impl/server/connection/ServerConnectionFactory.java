/*
 * Creates the handler that serves one client connection over a given transport.
 */
package cern.cmw.rda3.impl.server.connection;

import cern.cmw.rda3.impl.server.connection.transport.TransportWrapper;

public interface ServerConnectionFactory {

    ServerConnectionHandler createServerConnection(TransportWrapper transport);
}
