/*
 * Contract for building a TransportWrapper around one server transport.
 */
package cern.cmw.rda3.impl.server.connection.transport;

import cern.cmw.rda3.transport.ServerTransport;

public interface TransportWrapperFactory {
    TransportWrapper createTransportWrapper(ServerTransport promiscuousServerTransport);
}
