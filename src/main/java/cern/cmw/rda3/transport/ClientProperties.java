package cern.cmw.rda3.transport;

import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationProperties;
import cern.cmw.util.config.ConfigurationPropertyInt;

/**
 * The Class ClientProperties.
 */
public class ClientProperties extends ConfigurationProperties {
	/** The poll timeout (in milliseconds). */
	public final ConfigurationPropertyInt pollTimeout;
	/** Timeout (in milliseconds) for a peer broker heartbeat. */
	public final ConfigurationPropertyInt hbTimeout;
	/** Connect timeout (in milliseconds). */
	public final ConfigurationPropertyInt connectTimeout;
	/** The heartbeat (HB) interval. */
	public final ConfigurationPropertyInt hbInterval;
	/** Linger period (in milliseconds). */
	public final ConfigurationPropertyInt lingerPeriod;
	/** Network high water mark (HWM). */
	public final ConfigurationPropertyInt networkHwm;
	/** In-process HWM. */
	public final ConfigurationPropertyInt inprocHwm;
	/** The number of I/O threads. */
	public final ConfigurationPropertyInt ioThreads;
	
	/**
	 * Creates a new instance.
	 * @param config The configuration.
	 */
	public ClientProperties(final Configuration config) {
		// These keys sit under cmw.rda3.transport.client. ServerProperties reads same-named
		// settings under cmw.rda3.transport.server, with the same defaults for the fields both
		// classes share.
		this.pollTimeout = registerInt(config, "cmw.rda3.transport.client.pollTimeout", 100);
		// Default 10000 is ten times the default hbInterval of 1000; keep it well above hbInterval
		// when changing either.
		this.hbTimeout = registerInt(config, "cmw.rda3.transport.client.hbTimeout", 10000);
		this.connectTimeout = registerInt(config, "cmw.rda3.transport.client.connectTimeout", 3000);
		this.hbInterval = registerInt(config, "cmw.rda3.transport.client.hbInterval", 1000);
		this.lingerPeriod = registerInt(config, "cmw.rda3.transport.client.lingerPeriod", 0);
		this.networkHwm = registerInt(config, "cmw.rda3.transport.client.networkHwm", 0);
		this.inprocHwm = registerInt(config, "cmw.rda3.transport.client.inprocHwm", 1000);
		this.ioThreads = registerInt(config, "cmw.rda3.transport.client.ioThreads", 1); 
	}
}
