/*
 * Gives the socket address of one directory server.
 */
package cern.cmw.directory.client;

import java.net.InetSocketAddress;

public interface ServerAddress {
	/**
	 * 
	 * @return InetSocketAddress
	 */
	InetSocketAddress getInetAddress();
}
