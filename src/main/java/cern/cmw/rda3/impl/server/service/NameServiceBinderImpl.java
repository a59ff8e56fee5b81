package cern.cmw.rda3.impl.server.service;

import cern.accsoft.commons.util.Assert;
import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.DirectoryClientBuilder;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.directory.client.exception.OperationFailedException;
import cern.cmw.rda3.common.exception.NameServiceException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.info.RemoteHostInfoSerializer;
import cern.cmw.rda3.server.service.NameServiceBinder;
import cern.cmw.util.config.Configuration;

/**
 * Name Server implementation. Uses directory server for server binding.
 * 
 */
public class NameServiceBinderImpl implements NameServiceBinder {

	private final RemoteHostInfoSerializer serializer;
	/**
	 * Created once in the constructor and reused for every bindServer call.
	 */
	private DirectoryClient direcotryClient;

	/**
	 * Constructor
	 * 
	 * @param serializerToUse
	 *            serializer for server info objects
	 * @param config
	 *            configuration for this name service instance
	 */
	public NameServiceBinderImpl(RemoteHostInfoSerializer serializerToUse, Configuration config) {
		// Checked here so a missing serializer fails at construction rather than on the first
		// bind.
		Assert.notNull(serializerToUse, "Serializer can't be null");
		this.serializer = serializerToUse;

		DirectoryClientBuilder builder = DirectoryClientBuilder.newInstance();
		// The directory client takes its settings from the same configuration the server uses.
		builder.setConfiguration(config);
		this.direcotryClient = builder.build();
	}

	/**
	 * Implementation uses {@link DirectoryClient} to store server binding.
	 * 
	 * @throws NameServiceException
	 *             if infoObject or nesesary field are null
	 * @throws NameServiceException
	 *             if any of directory servers can't handle the request
	 * @throws NameServiceException
	 *             if infoObject is malformed
	 */
	@Override
	public void bindServer(RemoteHostInfo infoObject) throws NameServiceException {
		// Name and address are checked before serialising; the name is also the key the entry is
		// bound under.
		if ((infoObject == null) || (infoObject.getName() == null) || (infoObject.getAddress() == null)) {
			throw new NameServiceException("infoObject or one of nesesery fields (Name, Address) is null");
		}

		String infoString = serializer.serialize(infoObject);

		try {
			ServerInfo directoryServerInfo = ServerInfo.createRDA3(infoObject.getName(), infoString);
			direcotryClient.bind(directoryServerInfo);

		} catch (OperationFailedException e) {
			throw new NameServiceException("At least one directory server can't handle request.", e);
		} catch (DirectoryException e) {
			throw new NameServiceException("infoObject is malformed ", e);
		}
	}

}
