package cern.japc.spi.factory;

import java.util.Properties;

/**
 * This interface holds the service config lookup interface which should be implemented by all the lookups. The get
 * config returns an array of properties as there can be multiple subscription protocols configured per service.
 */
public interface ServiceConfigLookup {

    /**
     * Returns an empty array, not null, when nothing is configured, so callers can move on to the
     * next lookup.
     */
    public Properties[] getConfig(String serviceName);

}
