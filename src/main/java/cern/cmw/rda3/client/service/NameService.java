package cern.cmw.rda3.client.service;

import cern.cmw.rda3.common.exception.NameServiceException;
import cern.cmw.rda3.common.info.RemoteHostInfo;

import java.util.List;
import java.util.Map;

/**
 * The name service defines the methods needed to resolve the names of the access points names to the appropriate
 * connection name (or connection parameters, if transport component allows for such way of connection setup).
 * <p>
 * The default implementation delivered with CMW is fully suitable for the wast majority of the use cases, however in
 * some exceptional cases if would be possible to override the default behavior and use the project-specific name
 * service.
 */
public interface NameService {
    /**
     * Resolves name of the server application for the specified access point name.
     *
     * @param accessPointName The name of the access point to be resolved
     * @return names of the server application the access point represents.
     * @throws NameServiceException In case entity with given name could not be found
     */
    String getServerName(String accessPointName) throws NameServiceException;

    /**
     * Resolves names of the server applications providing access points with specified names.
     *
     * @param accessPointNames The name of the access points to be resolved
     * @return names of the server applications mapped to their access points.
     * @throws NameServiceException In case not all entities for specified access point names have been found.
     */
    Map<String, String> getServersNames(final List<String> accessPointNames) throws NameServiceException;

    /**
     * Gets server information for server of the specified name.
     *
     * @param serverName The name of the server.
     * @return The server information object or null if nothing was found.
     * @throws NameServiceException On error in resolving server name.
     */
    RemoteHostInfo getServerInfo(String serverName) throws NameServiceException;
}
