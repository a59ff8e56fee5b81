/*
 * Resolves device names to the names of their servers, and server names to host connection info,
 * by querying a directory client limited to the RDA3 domain. The constructor builds that client
 * from the given configuration, with the cache expiry overridden by the client's directory cache
 * time. Each DirectoryException from a lookup is wrapped in a NameServiceException. Device results
 * pass through the private getServerName(DeviceInfo), which rejects unknown devices. getServerInfo
 * resolves a server, checks that it is known and belongs to RDA3, and then deserializes its
 * endpoint with the supplied serializer.
 */
package cern.cmw.rda3.impl.client.service;

import cern.accsoft.commons.util.Assert;
import cern.cmw.data.SerializerException;
import cern.cmw.directory.client.DeviceInfo;
import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.DirectoryClientBuilder;
import cern.cmw.directory.client.DirectoryInfoValidator;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.rda3.client.service.ClientProperties;
import cern.cmw.rda3.client.service.NameService;
import cern.cmw.rda3.common.exception.NameServiceException;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.info.RemoteHostInfoSerializer;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NameServiceImpl implements NameService {
	/**
	 * Single-element domain list passed to every device lookup, so devices are only resolved
	 * within RDA3.
	 */
	private static final List<ServerInfo.Domain> DOMAINS = Arrays.asList(ServerInfo.Domain.RDA3); 
	
	private final RemoteHostInfoSerializer serializer;
	private final DirectoryClient directoryClient;
	
	public NameServiceImpl(RemoteHostInfoSerializer serializerToUse, Configuration configuration) {
		// The serializer is checked here because getServerInfo relies on it for every call.
		Assert.notNull(serializerToUse, "Serializer can't be null");
		serializer = serializerToUse;
		
		ClientProperties clientProperties = new ClientProperties(configuration);
				
		ConfigurationBuilder configBuilder = ConfigurationBuilder.newInstance(configuration);		
		// Builds a copy of the configuration with the directory cache expiry set from
		// directoryCacheTime, so the directory client uses the RDA client's cache setting.
		configBuilder.setProperty("cmw.directory.client.cache.expiry", clientProperties.directoryCacheTime.getValueAsString());
		
		DirectoryClientBuilder builder = DirectoryClientBuilder.newInstance();
		builder.setConfiguration(configBuilder.build());
		
		directoryClient = builder.build();
	}
	
	@Override
	public String getServerName(String deviceName) throws NameServiceException {
		DeviceInfo device;
		
		try {
			device = directoryClient.getDeviceInfo(deviceName, DOMAINS);
		} catch (DirectoryException exc) {
			throw new NameServiceException("CMW Directory Service getDeviceInfo() request failed for: device '"
					+ deviceName + "' and domain '" + DOMAINS + "' --> " + exc.getMessage(), exc);
		}
		
		// The private overload validates the device before its server name is read.
		return getServerName(device);
	}

	@Override
	public Map<String, String> getServersNames(List<String> deviceNames) throws NameServiceException {
		Map<String, DeviceInfo> devices;
		
		try {			
			devices = directoryClient.getDeviceInfo(deviceNames, DOMAINS);
		} catch (DirectoryException exc) {
			throw new NameServiceException("CMW Directory Service getDeviceInfo() request failed for: devices '"
					+ deviceNames + "' and domain '" + DOMAINS + "' --> " + exc.getMessage(), exc);
		}
		
		// A size mismatch means some names got no entry. For example, if three names are requested
		// and two entries come back, the loop collects the one missing name and the whole call
		// fails, so no partial map is returned.
		if (devices.size() != deviceNames.size()) {
			List<String> unknownDevices = new LinkedList<String>();
			DeviceInfo device;
			
			for (String deviceName : deviceNames) {
				device = devices.get(deviceName);

				if (device == null) {
					unknownDevices.add(deviceName);
				}
			}
			
			throw new NameServiceException(
					"Some devices are not known in CMW Directory Service: '"
							+ unknownDevices
							+ "'. Please verify if they are properly configured in the controls database.");
		}
		
		Map<String, String> serverNames = new HashMap<String, String>();
		
		// Keys are taken from each DeviceInfo's own name, and every device is validated, so one
		// unknown device aborts the whole result.
		for (DeviceInfo device : devices.values()) {
			serverNames.put(device.getDeviceName(), getServerName(device));
		}
		
		return serverNames;
	}
	
	private String getServerName(DeviceInfo device) throws NameServiceException {		
		try {
			// Throws a DirectoryException for a device the directory does not know; it is rethrown
			// with the same message as a NameServiceException.
			DirectoryInfoValidator.throwExceptionIfUnknown(device);
			
			return device.getServerInfo().getName();
		} catch (DirectoryException ex) {
			throw new NameServiceException(ex.getMessage(), ex);
		}
	}

	@Override
	public RemoteHostInfo getServerInfo(String serverName) throws NameServiceException {
		ServerInfo server;
		
		// get server resolution
		try {
			server = directoryClient.getServerInfo(serverName);
		} catch (DirectoryException exc) {
			throw new NameServiceException("CMW Directory Service getServerInfo() request failed for server '"
					+ serverName + "' --> " + exc.getMessage(), exc);
		}

		// validate server
		try {
			DirectoryInfoValidator.throwExceptionIfUnknown(server);
			
			// A server that is known but in another domain is rejected, and its location is
			// included in the message.
			if (server.getDomain() != ServerInfo.Domain.RDA3) {
				throw new NameServiceException("Server '" + serverName + "' is not a RDA3 server --> '"
						+ server.getLocation() + "'");
			}
			
		} catch (DirectoryException ex) {
			throw new NameServiceException(ex.getMessage(), ex);
		}
		
		RemoteHostInfo serverInfo;

		// deserialise server host info
		try {
			// Reading the endpoint can itself throw a DirectoryException, which is why the catch
			// also lists that type.
			serverInfo = serializer.deserialize(server.getEndpoint());
		} catch (RdaException | SerializerException | DirectoryException exc) {
			throw new NameServiceException("Unable to deserialize RemoteHostInfo for server '"
					+ serverName + "' --> " + exc.getMessage(), exc);
		}
		
		return serverInfo;
	}
}
