package cern.cmw.directory.client;

import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.directory.client.impl.ServerInfoImpl;

public abstract class ServerInfo {
	/**
	 * Identifies the supported server protocol domain
	 */
	public enum Domain {
		/**
		 * The prefix is always name + "://"; the create* factories build endpoints from toString()
		 * + "://", which relies on this.
		 */
		RDA("rda", "rda://"), RDA3("rda3", "rda3://"), JAPC("japc", "japc://"), SNMP("snmp", "snmp://"), RMI("rmi",
				"rmi://"), UNKNOWN("unknown", "unknown://");

		private final String name;
		private final String prefix;

		Domain(String name, String prefix) {
			this.name = name;
			this.prefix = prefix;
		}

		public String getName() {
			return this.name;
		}

		public String getPrefix() {
			return this.prefix;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * 
	 * @return Name of Server
	 */
	public abstract String getName();

	/**
	 * 
	 * @return Name of the host running the server
	 * @throws DirectoryException
	 */
	public abstract String getLocation() throws DirectoryException;

	/**
	 * 
	 * @return Communication endpoint (or domain prefix)
	 * @throws DirectoryException
	 */
	public abstract String getEndpoint() throws DirectoryException;

	/**
	 * 
	 * @return Supported Domain
	 */
	public abstract Domain getDomain();

	/**
	 * @return true: server was bound with this name in the Directory Service, false: otherwise
	 */
	public abstract boolean isBound();

	/**
	 * @return true: server name exist in CMW Directory, false otherwise
	 */
	public abstract boolean isKnown();

	/**
	 * Builder for RDA server info
	 * 
	 * @param serverName
	 * @param IOR
	 * @return Server information for RDA
	 * @throws DirectoryException
	 */
	public static ServerInfo createRDA(String serverName, String IOR) throws DirectoryException {
		return new ServerInfoImpl(serverName, Domain.RDA + "://" + IOR);
	}

	/**
	 * Builder for RDA3 server info
	 * 
	 * @param serverName
	 * @param target
	 * @return Server information for RDA3
	 * @throws DirectoryException
	 */
	public static ServerInfo createRDA3(String serverName, String target) throws DirectoryException {
		return new ServerInfoImpl(serverName, Domain.RDA3 + "://" + target);
	}

	/**
	 * Builder for JAPC server info
	 * 
	 * @param serverName
	 * @param URL
	 * @return server Information
	 * @throws DirectoryException
	 */
	public static ServerInfo createJAPC(String serverName, String URL) throws DirectoryException {
		return new ServerInfoImpl(serverName, Domain.JAPC + "://" + URL);
	}

	/**
	 * Builder for SNMP server info
	 * 
	 * @param serverName
	 * @param target
	 * @return server information
	 * @throws DirectoryException
	 */
	public static ServerInfo createSNMP(String serverName, String target) throws DirectoryException {
		return new ServerInfoImpl(serverName, Domain.SNMP + "://" + target);
	}

	/**
	 * Builder for RMI server info
	 * 
	 * @param serverName
	 * @param target
	 * @return server information
	 * @throws DirectoryException
	 */
	public static ServerInfo createRMI(String serverName, String target) throws DirectoryException {
		return new ServerInfoImpl(serverName, Domain.RMI + "://" + target);
	}
}
