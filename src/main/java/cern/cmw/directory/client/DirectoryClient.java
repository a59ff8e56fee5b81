package cern.cmw.directory.client;

import cern.cmw.directory.client.exception.DirectoryException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Client for the CMW Directory Service: resolves device and server names to ServerInfo, and binds
 * servers. Batch variants return maps keyed by the requested names.
 */
public interface DirectoryClient {
	/**
	 * 
	 * @return List of Directory servers socket address list
	 */
	Collection<ServerAddress> getDirectoryList();

	/**
	 * 
	 * @param deviceName
	 * @param domains
	 * @return deviceInfo
	 * @throws DirectoryException
	 */
	DeviceInfo getDeviceInfo(String deviceName, List<ServerInfo.Domain> domains) throws DirectoryException;

	/**
	 * 
	 * @param deviceNames
	 * @param domains
	 * @return deviceInfo
	 * @throws DirectoryException
	 */
	Map<String, DeviceInfo> getDeviceInfo(List<String> deviceNames, List<ServerInfo.Domain> domains)
			throws DirectoryException;

	/**
	 * 
	 * @param serverName
	 * @return serverInfo
	 * @throws DirectoryException
	 */
	ServerInfo getServerInfo(String serverName) throws DirectoryException;

	/**
	 * 
	 * @param serverNames
	 * @return Map of serverInfo
	 * @throws DirectoryException
	 */
	Map<String, ServerInfo> getServerInfo(List<String> serverNames) throws DirectoryException;

	/**
	 * Bind a server in the Directory Service
	 * 
	 * @param serverInfo
	 * @throws DirectoryException
	 */
	void bind(ServerInfo serverInfo) throws DirectoryException;

}
