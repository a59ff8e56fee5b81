/*
 * Builds connection properties for a service name from the directory client shared through
 * DirectoryLocator. A bound server with a location gets either a fixed three-entry RDA3
 * configuration or the properties converted from its server info. A disabled lookup, an unknown
 * service or any exception during lookup yields an empty array.
 */
package cern.japc.directory.client;

import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.japc.directory.client.spi.ServerInfoUtil;
import cern.japc.spi.factory.ServiceConfigLookup;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lookup implementation that retrieves connection details from the central CCDB directory.
 * 
 * <p>
 * RDA3 services get a fixed RDA3 configuration; other known services get the properties registered for their server.
 * </p>
 * 
 */
public class CcdbServiceConfigLookup implements ServiceConfigLookup {

    /** System property to disable the lookup. */
    public static final String SYSPROP_JAPC_CCDB_SERVICE_CONFIG_LOOKUP_DISABLED = "japc.ccdb.service.config.lookup.disabled";
    
    /**
     * Read once when the class loads; setting the property to any value, even an empty one,
     * disables lookups, and changing it later has no effect.
     */
    private static final boolean LOOKUP_DISABLED = System.getProperty(SYSPROP_JAPC_CCDB_SERVICE_CONFIG_LOOKUP_DISABLED) != null;
    
    private static final Logger LOG = LoggerFactory.getLogger(CcdbServiceConfigLookup.class);
    
    /**
     * Shared empty result, returned instead of null in every fallback case.
     */
    private static final Properties[] NO_CONFIG = new Properties[0];
    
    private static final String RDA3_PARAMETER_CREATOR_CLASS = "cern.japc.ext.cmwrda3.RDAParameterCreator";
    
    @Override
    public Properties[] getConfig(final String serviceName) {
        if (LOOKUP_DISABLED) {
            return NO_CONFIG;
        }
        
        try {
            
            final ServerInfo serverInfo = DirectoryLocator.get().getServerInfo(serviceName);
            if (isServiceKnown(serverInfo)) {
                if (ServerInfo.Domain.RDA3.equals(serverInfo.getDomain())) {
                    return getRda3Properties(serviceName);
                } else {
                    return ServerInfoUtil.getProperties(serverInfo);
                }
            } else {
                LOG.debug("No configuration found for the service '{}'", serviceName);
            }
        
        } catch (Exception e) {
        
            // Any failure, including one from the directory client, is logged and ends in the
            // empty result instead of propagating to the caller.
            LOG.warn(e.getMessage(), e);
        }
        
        return NO_CONFIG;
    }
    
    private static boolean isServiceKnown(final ServerInfo serverInfo) throws DirectoryException {
        // A server that is bound but has no location counts as unknown.
        return serverInfo.isBound() && (serverInfo.getLocation() != null);
    }
    
    private static Properties[] getRda3Properties(final String serviceName) throws IllegalArgumentException {
        Properties config = new Properties();
        config.setProperty("serviceName", serviceName);
        config.setProperty("creatorClass", RDA3_PARAMETER_CREATOR_CLASS);
        config.setProperty("protocol", "rda3");
        return new Properties[] { config };
    }
}
