package cern.cmw.rda3.impl.server.connection.session;

import cern.cmw.data.Data;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;

/**
 * Makes a new session handler for an incoming connection source each time it is called.
 */
public interface SessionFactory {

    /**
     * Creates new session object
     * @param con Connection that created the session
     * @param sourceName Name of the incoming connection source
     * @param contextProperties Context properties
     * @return Session
     */
    SessionHandler createSession(ServerConnectionHandler con, String sourceName, Data contextProperties);
}
