package cern.cmw.rda3.impl.server.connection.session;

import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;
import cern.cmw.rda3.server.connection.Session;

/**
 * Communication session between RDA server and RDA client.
 * <p>
 * The session is identified by unique session id and contains all properties
 * requested by the RDA client.
 * <p>
 * The session controls the access priority and can validate the request.
 * <p>
 * The session handles the following requests:
 * <ul>
 * <li> GET: single get request
 * <li> SET: setting property values
 * <li> SUBSCRIBE/UNSUBSCRIBE: subscription requests
 * </ul>
 */
public interface SessionHandler extends AutoCloseable, Session {

    /**
     * Handles client's request
     * @param request Client request
     */
    void handleRequest(Request request);

    /**
     *
     * @return The connection this session is associated to
     */
    @Override
    ServerConnectionHandler getConnection();

    /**
     * Closes the session and destroys all related components
     */
    @Override
    void close();
}
