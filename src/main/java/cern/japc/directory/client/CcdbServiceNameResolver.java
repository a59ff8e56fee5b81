package cern.japc.directory.client;

import cern.cmw.directory.client.DeviceInfo;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.japc.ParameterDescriptor;
import cern.japc.Parameters;
import cern.japc.factory.ServiceNameResolver;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the service name for a given CCDB device.
 * 
 * <p>
 * It enables to connect to a remote parameter by specifying only the CCDB parameter name. The implementation uses the following strategy to determine the connection
 * protocol for the parameter:
 * <ol>
 * <li>Search for the CCDB device</li>
 * <li>Read the corresponding CCDB server's domain</li>
 * <li>Interpret the domain as the protocol for the parameter</li>
 * </ol>
 * </p>
 * 
 */
public class CcdbServiceNameResolver implements ServiceNameResolver {
    
    private static final Logger LOG = LoggerFactory.getLogger(CcdbServiceNameResolver.class);
    
    /**
     * Only devices served in these domains are searched for; the switch below maps each of them.
     */
    private static final List<ServerInfo.Domain> DOMAIN_LIST = new ArrayList<ServerInfo.Domain>();
    
    static {
        DOMAIN_LIST.add(ServerInfo.Domain.RDA3);
        DOMAIN_LIST.add(ServerInfo.Domain.RDA);
        DOMAIN_LIST.add(ServerInfo.Domain.JAPC);
        DOMAIN_LIST.add(ServerInfo.Domain.SNMP);
        DOMAIN_LIST.add(ServerInfo.Domain.RMI);
    }

    /** System property to disable the resolver. */
    public static final String SYSPROP_JAPC_CCDB_SERVICE_NAME_RESOLVER_DISABLED = "japc.ccdb.service.name.resolver.disabled";
    
    /**
     * Read once at class load; any value of the property disables resolving.
     */
    private static final boolean RESOLVER_DISABLED = System.getProperty(SYSPROP_JAPC_CCDB_SERVICE_NAME_RESOLVER_DISABLED) != null;
    
    @Override
    public String getServiceName(final String parameterName, final ParameterDescriptor parameterDescriptor) {
        
        if (RESOLVER_DISABLED) {
            // Null means this resolver offers no service name.
            return null;
        }
        
        String deviceName = Parameters.extractDeviceName(parameterName);
        try {
            DeviceInfo deviceInfo = DirectoryLocator.get().getDeviceInfo(deviceName, DOMAIN_LIST);
            ServerInfo serverInfo;
            // A device without a usable server is logged at debug level only and yields null.
            try {
                serverInfo = deviceInfo.getServerInfo();
            } catch (DirectoryException exc) {
                LOG.debug(exc.getMessage(), exc);
                return null;
            }
            
            switch (serverInfo.getDomain()) {
                case RDA3:
                    return "rda3";
                case RDA:
                    return "rda";
                // JAPC servers resolve to their own server name, the other domains to a fixed
                // protocol name.
                case JAPC:
                    return serverInfo.getName();
                case SNMP:
                    return "snmp";
                case RMI:
                    return "rmi";
                // Any domain outside the list above lands here.
                default:
                    LOG.debug("Parameter '{}', device '{}' --> server '{}' has unknown domain: '{}'",  parameterName, deviceName, serverInfo.getName(), serverInfo.getDomain());
                    return null;
            }
        
        } catch (Exception exception) {
        
            LOG.warn(exception.getMessage(), exception);
        }
        
        return null;
    }
}
