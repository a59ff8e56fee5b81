package cern.cmw.directory.client.impl;

import cern.cmw.directory.client.ServerAddress;

import java.net.InetSocketAddress;

/**
 * Implementation of the ServerAddress interface.
 */
public class ServerImpl implements ServerAddress {

    private final String hostname;

    private final int port;

    /**
     * Constructor.
     *
     * @param hostname The name of the host.
     * @param port The port number used to connect to the host.
     */
    ServerImpl(String hostname, int port) throws NumberFormatException {
        // Nothing is resolved here; each getInetAddress call builds a new address and looks the
        // host up.
        this.hostname = hostname;
        this.port = port;
    }

    /**
     * Returns an InetSocketAddress created from the hostname and port.
     *
     * @return InetSocketAddress Associated with this address.
     */
    @Override
    public InetSocketAddress getInetAddress() {
        // The map holds ServerImpl as a key, but no equals or hashCode is defined here, so entries
        // match only by identity.
        return new InetSocketAddress(hostname, port);
    }

    /**
     * Returns the server address in a readable format.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + String.format("[hostname=%s; port=%d]", hostname, port);
    }
}
