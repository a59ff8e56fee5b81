/*
 * Builds a DirectoryClientImpl from either a Configuration set directly or one built from argument
 * strings. A configuration set directly takes precedence, and the arguments are then ignored.
 */
package cern.cmw.directory.client.impl;

import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.DirectoryClientBuilder;
import cern.cmw.directory.client.DirectoryProperties;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationBuilder;

public class DirectoryClientBuilderImpl extends DirectoryClientBuilder {
	private Configuration config;
	private String[] configArgs;

	@Override
	public DirectoryClient build() {
		// The configuration built here is stored, so later builds reuse it and ignore new
		// arguments unless setConfiguration(null) is called first.
		if (config == null) {
			ConfigurationBuilder configBuilder = ConfigurationBuilder.newInstance();

			if (configArgs != null) {
				configBuilder.addArguments(configArgs);
			}

			config = configBuilder.build();
		}

		// Each build creates new properties and a new client.
		DirectoryProperties properties = new DirectoryProperties(config);

		return new DirectoryClientImpl(properties);
	}

	@Override
	public void setConfigArgs(String[] configArgs) {
		this.configArgs = configArgs;
	}

	@Override
	public void setConfiguration(Configuration config) {
		this.config = config;
	}

}
