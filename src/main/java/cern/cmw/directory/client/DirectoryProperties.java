package cern.cmw.directory.client;

import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationProperties;
import cern.cmw.util.config.ConfigurationPropertyBool;
import cern.cmw.util.config.ConfigurationPropertyInt;
import cern.cmw.util.config.ConfigurationPropertyString;

/**
 * Directory client settings, each read from the given Configuration under its
 * "cmw.directory.client." key, with a default used when the key is absent.
 */
public class DirectoryProperties extends ConfigurationProperties {
	/** Enable or disable Directory Client local cache */
	public final ConfigurationPropertyBool useCache;

	/** Enable or disable Directory Proxy */
	public final ConfigurationPropertyBool useProxy;

	/** Enable or disable JMX */
	public final ConfigurationPropertyBool useJmx;

	/** Servers that are offered directly in DeviceInfo & ServerInfo; useful for test environments */
	public final ConfigurationPropertyString directServers;

	/**
	 * Servers that are offered through redirection, for RDA2 and RDA3 respectively
	 */
	public final ConfigurationPropertyString redirectServersRda2;
	/**
	 * Same format as redirectServersRda2; a null default means no redirection is configured.
	 */
	public final ConfigurationPropertyString redirectServersRda3;

	/** Directory servers list: list of <CMW server name:port>, separated by ';'; */
	public final ConfigurationPropertyString directoryServersList;

	/**
	 * Client-side cache value in milliseconds.
	 */
	public final ConfigurationPropertyInt cacheTime;

	/**
	 * Timeout after which a directory server is assumed to be down
	 */
	public final ConfigurationPropertyInt serverDownTimeout;

	public DirectoryProperties(Configuration config) {
		// Cache and proxy are on by default, while JMX registration is opt-in, so cache MBeans
		// only appear when useJmx is set.
		useCache = registerBool(config, "cmw.directory.client.useCache", true);
		useProxy = registerBool(config, "cmw.directory.client.useProxy", true);
		useJmx = registerBool(config, "cmw.directory.client.useJmx", false);
		directServers = registerString(config, "cmw.directory.client.direct.servers", null);
		redirectServersRda2 = registerString(config,
				"cmw.directory.client.redirect.servers.rda2", null);
		redirectServersRda3 = registerString(config,
				"cmw.directory.client.redirect.servers.rda3", null);
		// Entries are separated by ';' and each has the form host:port; the default lists two
		// servers on port 5021.
		directoryServersList = registerString(config,
				"cmw.directory.client.serverList",
				"dir-server1.example:5021;dir-server2.example:5021");
		// The unit is milliseconds, so the default of 10000 flushes the client cache every 10 s; a
		// value of 0 turns off expiry in CacheImpl.
		cacheTime = registerInt(config, "cmw.directory.client.cache.expiry", 10000);
		serverDownTimeout = registerInt(config, "cmw.directory.client.serverDown.timeout", 20000);
	}
}
