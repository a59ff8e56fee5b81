package cern.japc.spi.factory.impl;

import java.util.Properties;

public interface ParameterCreatorConfigurationManager {
	
	/**
	 * This method looks up the configuration of the parameter creator with the given id.
	 * 
	 * @param pcid the parameter creator id
	 * @return the configuration, or null if none was found
	 */
	public Properties getConfig(ParameterCreatorId pcid);

}
