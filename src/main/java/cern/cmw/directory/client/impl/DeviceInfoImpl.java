/*
 * Holds a device name and one ServerInfoImpl for each server-name-to-location entry it is given.
 * The first element of that list acts as the device's server for getServerInfo and isKnown. The
 * name is checked by DirectoryClientImpl.checkName before any field is set.
 */
package cern.cmw.directory.client.impl;

import cern.cmw.directory.client.DeviceInfo;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceInfoImpl implements DeviceInfo {
	private static final Logger LOGGER = LoggerFactory.getLogger(DeviceInfoImpl.class);
	private final String deviceName;
	private final List<ServerInfo> serverInfoList;

	protected DeviceInfoImpl(String deviceName, Map<String, String> serverNamesLocations) throws DirectoryException {
		DirectoryClientImpl.checkName(deviceName);

		this.deviceName = deviceName;
		this.serverInfoList = new LinkedList<ServerInfo>();

		// List order follows the given map's key iteration order, so which server counts as first
		// depends on the Map implementation passed in.
		for (String serverName : serverNamesLocations.keySet()) {
			this.serverInfoList.add(new ServerInfoImpl(serverName, serverNamesLocations.get(serverName)));
		}
	}

	@Override
	public String getDeviceName() {
		return this.deviceName;
	}

	@Override
	public ServerInfo getServerInfo() throws DirectoryException {
		if (serverInfoList.size() > 0) {
			return serverInfoList.get(0);
		}

		// Reached when the map was empty, since that is the only way the list stays empty.
		throw new DirectoryException("No CMW server info for device: '" + this.deviceName + "'");
	}

	@Override
	public List<ServerInfo> getServerInfoList() {
		return this.serverInfoList;
	}

	@Override
	public boolean isKnown() {
		try {
			// A device with no servers is reported as unknown; the exception is logged at debug
			// level only.
			return this.getServerInfo().isKnown();
		} catch (DirectoryException exc) {
			LOGGER.debug(exc.getMessage(), exc);
		}

		return false;
	}
	
	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder(this.getClass().getSimpleName()).append("[");
		buff.append("deviceName=").append(getDeviceName()).append(";");
		
		// For servers S1 and S2 this gives "DeviceInfoImpl[deviceName=D; S1; S2]"; with no servers
		// it gives "DeviceInfoImpl[deviceName=D;]".
		for(int i=0; i<serverInfoList.size(); i++) {
			buff.append(" ").append(serverInfoList.get(i));
			
			if(i<serverInfoList.size()-1) {
				buff.append(";");
			}
		}
		
		buff.append("]");

		return buff.toString();
	}
}
