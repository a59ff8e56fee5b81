package cern.japc.directory.client;

import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.directory.client.exception.OperationFailedException;
import cern.japc.directory.client.spi.ServerInfoUtil;

import java.util.Properties;

/**
 * Utility enabling to update the central CCDB directory with the location of the JAPC services started by the user.
 * 
 */
public class ServiceBinder {
    /**
     * Does nothing except print a message.
     */
    public static void main(String[] args) throws Exception {
        System.out.println("Done!");
    }



    /**
     * Create and bind a CMW service (throws a runtime exception if the service already exists)
     * @param props
     *            CMW properties template which must at least contain: - a property called "serviceName" containing the fully qualified service name (FQDN) - a
     *            property called "creatorClass" containing the name of the parameter creator class providing an access to such services
     * @throws DirectoryException
     * @throws OperationFailedException
     */
    public static void bind(final Properties props) throws OperationFailedException, DirectoryException {
        // The service name is taken from the properties; the other entries go only into the server
        // info built below.
        String serviceName = props.getProperty("serviceName");
        // The existence check and the bind are separate directory calls, so a concurrent bind in
        // between is not detected here.
        if (DirectoryLocator.get().getServerInfo(serviceName).isBound()) {
            // Refuses to overwrite; update() is the path for an already bound service.
            throw new IllegalArgumentException("Service already exists. Please use update() !");
        }
        DirectoryLocator.get().bind(
                ServerInfoUtil.getServerInfo(new Properties[] { props }));
    }



    /**
     * Update an existing CMW service (throws a runtime exception if the service does not exist)
     * @param updated
     *            the updated server info in JAPC descriptor format
     * @throws DirectoryException
     * @throws OperationFailedException
     */
    public static void update(ServerInfo updated) throws OperationFailedException, DirectoryException {
        // Looked up by the name inside the given server info; an unbound name is refused.
        if (!DirectoryLocator.get().getServerInfo(updated.getName()).isBound()) {
            throw new IllegalArgumentException("Service does not exist. Please use bind() !");
        }

        // Binding again over the existing entry is how the update is written.
        DirectoryLocator.get().bind(updated);
    }
}
