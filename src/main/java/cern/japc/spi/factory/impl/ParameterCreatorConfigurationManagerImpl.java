/*
 * Loads and caches creator configuration per ParameterCreatorId, asking the lookups in turn and
 * using the first one that returns any properties. Each returned properties set is cached under
 * the id built from its own protocol and serviceName, and the set best matching the request is
 * returned. Access is synchronized, and clearAll empties the cache so the next request reloads.
 */
package cern.japc.spi.factory.impl;

import cern.japc.spi.cache.JapcCache;
import cern.japc.spi.cache.JapcCacheException;
import cern.japc.spi.factory.ParameterCreator;
import cern.japc.spi.factory.ServiceConfigLookup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class manages the loading of the parameter creator configuration using multiple ServiceConfigLookups.
 */
public class ParameterCreatorConfigurationManagerImpl
		implements ParameterCreatorConfigurationManager, JapcCache {

	/**
	 * Not-found results are never stored, so an unknown service is looked up again on every call.
	 */
	private Map<ParameterCreatorId, Properties> parameterCreatorConfigs;
	private final List<ServiceConfigLookup> serviceConfigLookups;

	public ParameterCreatorConfigurationManagerImpl(ServiceConfigLookup[] serviceConfigLookups) {
		parameterCreatorConfigs = new HashMap<ParameterCreatorId, Properties>();
		this.serviceConfigLookups = ServiceConfigLookups.createChainOfResponsibility(serviceConfigLookups);
	}

	@Override
	public String toString() {
		return "Parameter Creator Configuration Manager";
	}

	@Override
	public synchronized Properties getConfig(ParameterCreatorId pcid) {
		Properties config = parameterCreatorConfigs.get(pcid);
		if (config == null) {
			Properties[] props = new Properties[0];
			for (ServiceConfigLookup serviceConfigLookup : serviceConfigLookups) {
				props = serviceConfigLookup.getConfig(pcid.getServiceName());
				if (props.length > 0) {
					break;
				}
			}
			if (props.length == 0) {
				return null;
			}

			// An exact id match always wins, otherwise the first set marked default is used: with
			// sets for protocols a and b, b being the default, a request for a gets a and a
			// request for c gets b. A set without serviceName makes the ParameterCreatorId
			// constructor throw.
			for (int i = 0; i < props.length; i++) {
				ParameterCreatorId pcidTemp = new ParameterCreatorId(
						props[i].getProperty(ParameterCreator.PROTOCOL_PROPERTY),
						props[i].getProperty(ParameterCreator.SERVICE_NAME_PROPERTY));
				if (pcid.equals(pcidTemp)) {
					config = props[i];
				} else if (Boolean.parseBoolean(props[i].getProperty(ParameterCreator.DEFAULT_PROPERTY))
						&& config == null) {
					config = props[i];
				}
				parameterCreatorConfigs.put(pcidTemp, props[i]);
			}
			if (config == null) {
				// config is still null - just pick the first one
				config = props[0];
			}
			// An id without a protocol is also cached with the chosen configuration
			if (!pcid.isProtocolDefined()) {
				parameterCreatorConfigs.put(pcid, config);
			}
			return config;
		} else {
			return config;
		}
	}

	/**
	 * @see cern.japc.spi.cache.JapcCache#clearAll()
	 */
	@Override
	public synchronized void clearAll() throws JapcCacheException {
		parameterCreatorConfigs.clear();
	}

}
