/*
 * Turns a ServerInfo or DeviceInfo lookup result into a DirectoryException when the name is
 * unknown to the directory or its server is not bound, and returns normally otherwise. The known
 * check always runs before the bound check, so each case gets its own message.
 */
package cern.cmw.directory.client;

import cern.cmw.directory.client.exception.DirectoryException;

public class DirectoryInfoValidator {
	private DirectoryInfoValidator() {
		// default constructor for a utility class
	}

	public static void throwExceptionIfUnknown(ServerInfo serverInfo) throws DirectoryException {
		// An unknown server reports the first message even if it is also unbound.
		if (!serverInfo.isKnown()) {
			throw new DirectoryException(
					"Server is not known in CMW Directory Service (wrong device name or server name is not assigned to the device in the controls database)");
		}
		if (!serverInfo.isBound()) {
			throw new DirectoryException("Server '" + serverInfo.getName()
					+ "' is not known in CMW Directory Service (not bound). Please verify the server name and check if server was properly started.");
		}
	}

	public static void throwExceptionIfUnknown(DeviceInfo deviceInfo) throws DirectoryException {
		if (!deviceInfo.isKnown()) {
			throw new DirectoryException(
					"Device '"
							+ deviceInfo.getDeviceName()
							+ "' is not known in CMW Directory Service (wrong device name) or server name is not assigned to the device in the controls database. Please verify device configuration in the controls database.");
		} else {
			// Only the first registered server of the device is checked for binding; any further
			// servers in its list are not looked at.
			if (!deviceInfo.getServerInfo().isBound()) {
				throw new DirectoryException("Server '" + deviceInfo.getServerInfo().getName()
						+ "' (assigned to device '" + deviceInfo.getDeviceName()
						+ "') is not known in CMW Directory Service (not bound). "
						+ "Please verify the server name and check if server was properly started.");
			}
		}
	}
}
