package cern.cmw.directory.client;

import cern.cmw.directory.client.exception.DirectoryException;

import java.util.List;

/**
 * Device-level view of a directory lookup: a device maps to one or more servers, and "first"
 * server means the head of getServerInfoList().
 */
public interface DeviceInfo {
	/**
	 * 
	 * @return Device name
	 */
	String getDeviceName();

	/**
	 * Returns ServerInfo for the first registered server
	 * 
	 * @return ServerInfo
	 * @throws DirectoryException
	 */
	ServerInfo getServerInfo() throws DirectoryException;

	/**
	 * 
	 * @return list of ServerInfo
	 */
	List<ServerInfo> getServerInfoList();

	/**
	 * 
	 * @return true if device (or server assigned to device) is known in CMW directory service, false otherwise
	 */
	boolean isKnown();

}
