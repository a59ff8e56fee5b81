/*
 * Default factory that wraps each given server transport in a new TransportWrapperImpl.
 */
package cern.cmw.rda3.impl.server.connection.transport;

import cern.cmw.rda3.transport.ServerTransport;

public class TransportWrapperFactoryImpl implements TransportWrapperFactory {

    @Override
    public TransportWrapper createTransportWrapper(ServerTransport promiscuousServerTransport) {
        // Returns a fresh wrapper on every call, so two calls with the same transport give two
        // independent wrappers.
        return new TransportWrapperImpl(promiscuousServerTransport);
    }
}
