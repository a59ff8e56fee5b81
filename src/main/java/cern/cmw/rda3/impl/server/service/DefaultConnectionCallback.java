/*
 * Supplies a connection callback that ignores client connect and disconnect events and gives every
 * session normal priority. ServerBuilderImpl falls back to it when no connection callback has been
 * set.
 */
package cern.cmw.rda3.impl.server.service;

import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.server.connection.ConnectionCallback;
import cern.cmw.rda3.server.connection.ServerConnection;
import cern.cmw.rda3.server.connection.Session;

/**
 * Default implementation of ConnectionCallback interface.
 * 
 * 
 */
class DefaultConnectionCallback implements ConnectionCallback {

	/**
	 * A public no-argument constructor lets the builder create this class directly.
	 */
	public DefaultConnectionCallback() {
		super();
	}

	/**
	 * Implementation does nothing;
	 */
	@Override
	public void clientConnected(ServerConnection client) throws ServerException {

	}

	/**
	 * Implementation does nothing;
	 */
	@Override
	public void clientDisconnected(ServerConnection client) {

	}

	/**
	 * Implementation do return RP_NORMAL always.
	 */
	@Override
	public RdaPriority provideSessionPriority(Session session) {
		return RdaPriority.RP_NORMAL;
	}

}
