package cern.cmw.directory.client;

import cern.cmw.directory.client.impl.DirectoryClientBuilderImpl;
import cern.cmw.util.config.Configuration;

/**
 * Abstract factory class used to create new instances of a DirectoryClient.
 * 
 * 
 */
public abstract class DirectoryClientBuilder {
	/**
	 * Protected constructor
	 */
	protected DirectoryClientBuilder() {
		// this is the default constructor
	}

	/**
	 * Builds a new DirectoryClient according to this builder settings
	 * 
	 * @return a DirectoryClient
	 */
	public abstract DirectoryClient build();

	/**
	 * Builds a new DirectoryClient builder instance
	 * 
	 * @return a new DirectoryClient builder instance.
	 */
	public static DirectoryClientBuilder newInstance() {
		// Always returns the single shipped implementation; the choice of configuration source
		// happens later, in build().
		return new DirectoryClientBuilderImpl();
	}

	/**
	 * Ignored once a Configuration has been set, because build() only uses these arguments when no
	 * configuration is present.
	 */
	public abstract void setConfigArgs(final String[] configArgs);

	public abstract void setConfiguration(Configuration config);

}
