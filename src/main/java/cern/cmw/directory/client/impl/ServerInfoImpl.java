/*
 * Parses a server name and a location string from the directory into a server's binding state,
 * domain and endpoint, all fixed in the constructor. The getters then only read those fields, with
 * the location and endpoint getters first passing the object through a validator.
 */
package cern.cmw.directory.client.impl;

import cern.accsoft.commons.util.Assert;
import cern.cmw.directory.client.DirectoryInfoValidator;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;

public class ServerInfoImpl extends ServerInfo {

	/**
	 * BOUND needs a parsed location; NOT_BOUND keeps the name but no location; UNKNOWN comes from
	 * the "*UNKNOWN*" name and leaves every field at its default.
	 */
	private static enum ServerState {
		UNKNOWN, BOUND, NOT_BOUND
	}

	private String serverName;
	private String serverLocation;
	private String endpoint;
	private Domain domain = Domain.UNKNOWN;
	private ServerState serverState = ServerState.UNKNOWN;

	public ServerInfoImpl(String serverName, String serverLocation) throws DirectoryException {

		// The early return leaves serverName, serverLocation and endpoint null, and a null name
		// throws NullPointerException here.
		if (serverName.equals("*UNKNOWN*")) {
			serverState = ServerState.UNKNOWN;
			return;
		}

		DirectoryClientImpl.checkName(serverName);
		this.serverName = serverName;

		Assert.hasText(serverLocation, "Server location is null or has no text");

		// A "*UNKNOWN*" location with a real name yields NOT_BOUND, not UNKNOWN, so isKnown()
		// still returns true.
		if (serverLocation.equals("*NOT_BOUND*") || serverLocation.equals("*UNKNOWN*")) {
			serverState = ServerState.NOT_BOUND;
		} else {
			if (serverLocation.contains(" ")) {
				throw new DirectoryException("Server location is malformed: '" + serverLocation + "'");
			}

			// The first domain in declaration order whose prefix starts the location wins, so
			// prefix order matters.
			for (Domain currDomain : Domain.values()) {
				if (serverLocation.startsWith(currDomain.getPrefix())) {
					domain = currDomain;
					break;
				}
			}
			if (domain == null) {
				throw new DirectoryException("Server location is malformed, unknown domain: '" + serverLocation + "'");
			}
			this.serverLocation = serverLocation;
			// The endpoint is the location without its domain prefix; with a four-character
			// prefix, "abcdhost:1" gives "host:1".
			this.endpoint = serverLocation.substring(domain.getPrefix().length());

			serverState = ServerState.BOUND;
		}

	}

	@Override
	public String getName() {
		return serverName;
	}

	@Override
	public String getLocation() throws DirectoryException {
		DirectoryInfoValidator.throwExceptionIfUnknown(this);
		return serverLocation;
	}

	@Override
	public String getEndpoint() throws DirectoryException {
		DirectoryInfoValidator.throwExceptionIfUnknown(this);
		return endpoint;
	}

	@Override
	public Domain getDomain() {
		return domain;
	}

	@Override
	public boolean isBound() {
		return serverState == ServerState.BOUND;
	}

	@Override
	public boolean isKnown() {
		return serverState != ServerState.UNKNOWN;
	}

	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder(getClass().getSimpleName()).append("[");
		buff.append("name=").append(serverName).append("; ");
		buff.append("location=").append(serverLocation).append("; ");
		buff.append("endpoint=").append(endpoint).append("; ");
		// getName() is called on domain, which is never null on the paths in this class.
		buff.append("domain=").append(domain.getName()).append("; ");
		buff.append("state=").append(serverState.name()).append("]");
		return buff.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the name and location are hashed, so equal objects, which also match on state,
		// still get equal hashes.
		result = prime * result + ((serverName == null) ? 0 : serverName.hashCode());
		result = prime * result + ((serverLocation == null) ? 0 : serverLocation.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ServerInfoImpl other = (ServerInfoImpl) obj;
		if (serverName == null) {
			if (other.serverName != null)
				return false;
		} else if (!serverName.equals(other.serverName))
			return false;
		if (serverLocation == null) {
			if (other.serverLocation != null)
				return false;
		} else if (!serverLocation.equals(other.serverLocation))
			return false;
		if (serverState != other.serverState)
			return false;
		
		return true;
	}
	
	

}
