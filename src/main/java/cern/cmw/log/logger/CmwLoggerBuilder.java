/*
 * Collects logger settings through chained setters, then getLogger turns them into a CmwLogger. It
 * builds a Header from system, sub-system and optional source name, opens a datagram socket and
 * wraps it with the server address in a StompUdpSender, and builds a StompLoggerAdapter with the
 * logger name and threshold. If system or sub-system is unset, the null check fails, a note goes
 * to standard error and a logger over NullAdapter is returned instead. Each getLogger call opens
 * its own socket, so one builder can produce several loggers.
 */
package cern.cmw.log.logger;

import cern.cmw.log.logger.sources.Header;
import cern.cmw.log.logger.sources.NullAdapter;
import cern.cmw.log.logger.sources.stomp.StompLoggerAdapter;
import cern.cmw.log.logger.sources.stomp.StompUdpSender;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Objects;

/**
 * Fluent Builder class to build a CMW Logger instance
 */
public class CmwLoggerBuilder {

    public static final String SYSPROP_CMW_SERVER = "cmw.log.server";
    public static final String DEFAULT_CMW_LOG_SERVER = "log-server.example";
    public static final String SYSPROP_CMW_LOG_PORT = "cmw.log.port";
    public static final int DEFAULT_CMW_LOG_PORT = 6200;
    /**
     * Server name and port are read from system properties once, when the class loads; changing
     * the properties later does not affect them.
     */
    private static final String CMW_SERVER_NAME_PROPERTY = System.getProperty(SYSPROP_CMW_SERVER, DEFAULT_CMW_LOG_SERVER);
    /**
     * Integer.getInteger falls back to 6200 when the property is missing or not a valid integer.
     */
    private static final int CMW_SERVER_PORT_PROPERTY = Integer.getInteger(SYSPROP_CMW_LOG_PORT, DEFAULT_CMW_LOG_PORT);
    private static final InetSocketAddress CMW_SERVER = new InetSocketAddress(CMW_SERVER_NAME_PROPERTY, CMW_SERVER_PORT_PROPERTY);
    private int clientPort;
    private String system;
    private InetSocketAddress remoteServer;
    private String sourceName;
    private String subSystem;
    /**
     * Used unless setThreshold is called.
     */
    private Level threshold = Level.INFO;

    public CmwLogger getLogger(Class<?> loggerClass) {
        return this.getLogger(loggerClass.getName());
    }

    public CmwLogger getLogger(final String loggerName) {
        try {
            // These checks throw NullPointerException with the given text, which the catch below
            // turns into the fallback logger.
            Objects.requireNonNull(this.system, "Failed to create CMW logger; The system must be set");
            Objects.requireNonNull(this.subSystem, "Failed to create CMW logger; The sub-system must be set");
            final Header.Builder headerBuilder = Header.builder()
                    .setSystem(this.system)
                    .setSubSystem(this.subSystem);
            if (this.sourceName != null) {
                headerBuilder.setSourceName(this.sourceName);
            }
            final StompLoggerAdapter adapter = StompLoggerAdapter.builder()
                    .setSender(this.getStompSender())
                    .setHeader(headerBuilder.build())
                    .setName(loggerName)
                    .setThreshold(this.threshold)
                    .build();
            return new CmwLogger(adapter);
        } catch (NullPointerException e) {
            System.err.println("Ignoring configuration because of " + e);
            return new CmwLogger(new NullAdapter());
        }
    }

    private StompUdpSender getStompSender() {
        try {
            // Port 0 lets the system choose a free local port; any other value binds that port and
            // throws SocketException if it cannot.
            final DatagramSocket socket = this.clientPort == 0 ? new DatagramSocket() : new DatagramSocket(this.clientPort);
            // With no server set, the address built from the system properties or their defaults
            // is used.
            final InetSocketAddress server = this.remoteServer == null ? CMW_SERVER : this.remoteServer;
            return new StompUdpSender(socket, server);
        } catch (SocketException e) {
            return null;
        }
    }

    /**
     * Zero, the field's default, means any free local port.
     */
    public CmwLoggerBuilder setClientPort(final int port) {
        this.clientPort = port;
        return this;
    }

    public CmwLoggerBuilder setSystem(final String system) {
        this.system = system;
        return this;
    }

    public CmwLoggerBuilder setRemoteServer(final InetSocketAddress server) {
        this.remoteServer = server;
        return this;
    }

    public CmwLoggerBuilder setRemoteServer(String hostname, int port) {
        // Builds the address at call time from hostname and port.
        this.remoteServer = new InetSocketAddress(hostname, port);
        return this;
    }

    public CmwLoggerBuilder setSourceName(String sourceName) {
        this.sourceName = sourceName;
        return this;
    }

    public CmwLoggerBuilder setSubSystem(String subSystem) {
        this.subSystem = subSystem;
        return this;
    }

    public CmwLoggerBuilder setThreshold(Level threshold) {
        this.threshold = threshold;
        return this;
    }
}
