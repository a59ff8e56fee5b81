package cern.cmw.rda3.transport;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network address of a transport end point: protocol, host and port. Its string form
 * {@code protocol://host:port} is the ZeroMQ end point used to bind and connect, and is what
 * {@link #createFromString(String)} reads back.
 */
public class Address {

    private static final String SEPARATOR = "://";

    private final String protocol;
    private final String host;
    private final int port;

    /**
     * The parts are stored without any check. Only createFromString validates the text form.
     */
    public Address(final String protocol, final String host, final int port) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }

    /**
     * Creates an address on the local host name (or "localhost" when the name cannot be resolved).
     */
    public static Address createLocal(final String protocol, final int port) {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // This fallback means createLocal never throws when the local host name cannot be
            // resolved.
            host = "localhost";
        }
        return new Address(protocol, host, port);
    }

    /**
     * Parses the form written by {@link #toString()}, e.g. {@code tcp://host:1234}.
     *
     * @throws IllegalArgumentException if the string is not of that form
     */
    public static Address createFromString(final String address) {
        final int sep = address.indexOf(SEPARATOR);
        final int colon = address.lastIndexOf(':');
        if (sep <= 0 || colon <= sep + SEPARATOR.length()) {
            throw new IllegalArgumentException("Invalid address '" + address + "'");
        }
        try {
            return new Address(address.substring(0, sep), address.substring(sep + SEPARATOR.length(), colon),
                    Integer.parseInt(address.substring(colon + 1)));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid port in address '" + address + "'", e);
        }
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * @return the end point a socket connects to
     */
    public String getSocketAddress() {
        return toString();
    }

    @Override
    public String toString() {
        // Parsing this text with createFromString gives back the same protocol, host and port.
        return protocol + SEPARATOR + host + ":" + port;
    }
}
