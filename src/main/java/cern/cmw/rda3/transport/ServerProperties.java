package cern.cmw.rda3.transport;

import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationProperties;
import cern.cmw.util.config.ConfigurationPropertyBool;
import cern.cmw.util.config.ConfigurationPropertyInt;
import cern.cmw.util.config.ConfigurationPropertyString;

/**
 * The Class ServerProperties.
 */

public class ServerProperties extends ConfigurationProperties {
	/** The poll timeout (in milliseconds). */
	public final ConfigurationPropertyInt pollTimeout;
	/** Timeout (in milliseconds) for a peer broker heartbeat. */
	public final ConfigurationPropertyInt hbTimeout;
	/** The heartbeat (HB) interval. */
	public final ConfigurationPropertyInt hbInterval;
	/** Linger period (in milliseconds). */
	public final ConfigurationPropertyInt lingerPeriod;
	/** Network high water mark (HWM). */
	public final ConfigurationPropertyInt networkHwm;
	/** In-process HWM. */
	public final ConfigurationPropertyInt inprocHwm;
	/** The (optional) minimum port. */
	public final ConfigurationPropertyInt minPort;
	/** The (optional) maximum port. */
	public final ConfigurationPropertyInt maxPort;
	/** Desired server port (optional). */
	public final ConfigurationPropertyInt port;
	/** The number of I/O threads. */
	public final ConfigurationPropertyInt ioThreads;
	/** The connection check period (in milliseconds). */
	public final ConfigurationPropertyInt connectionCheckInterval;
	/** The server IP address, '*' can be used to bind to all interfaces. */
	public final ConfigurationPropertyString host;
	/** If false, multi-threaded publishing is disabled (DEFAULT), if true, multi-threaded publishing is used. */
	public final ConfigurationPropertyBool multiThreadedPublisher;
	
	/**
	 * Creates a new instance.
	 * @param config The configuration.
	 */
	public ServerProperties(final Configuration config) {
		this.pollTimeout = registerInt(config, "cmw.rda3.transport.server.pollTimeout", 100);
		// Heartbeat, linger and HWM defaults match ClientProperties, so both ends use the same
		// timing unless one side is configured differently.
		this.hbTimeout = registerInt(config, "cmw.rda3.transport.server.hbTimeout", 10000);
		this.hbInterval = registerInt(config, "cmw.rda3.transport.server.hbInterval", 1000);
		this.lingerPeriod = registerInt(config, "cmw.rda3.transport.server.lingerPeriod", 0);
		this.networkHwm = registerInt(config, "cmw.rda3.transport.server.networkHwm", 0);
		this.inprocHwm = registerInt(config, "cmw.rda3.transport.server.inprocHwm", 1000);
		this.minPort = registerInt(config, "cmw.rda3.transport.server.minPort", 2000);
		this.maxPort = registerInt(config, "cmw.rda3.transport.server.maxPort", 20000);
		// Default -1 is not a valid TCP port and lies below the default minPort..maxPort range of
		// 2000..20000, leaving this optional setting unset.
		this.port = registerInt(config, "cmw.rda3.transport.server.port", -1);
		this.ioThreads = registerInt(config, "cmw.rda3.transport.server.ioThreads", 1);
		// Default 500 is half the default hbInterval of 1000.
		this.connectionCheckInterval = registerInt(config, "cmw.rda3.transport.server.connectionCheckInterval", 500);
		this.host = registerString(config, "cmw.rda3.transport.server.host", "*");
		this.multiThreadedPublisher = registerBool(config, "cmw.rda3.transport.server.multiThreadedPublisher", false);
	}
}
