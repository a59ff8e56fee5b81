package cern.cmw.rda3.server.connection;

import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.info.RdaPriority;

/**
 * <p>
 * ConnectionCallback interface.
 * </p>
 * 
 */
public interface ConnectionCallback {

    /**
     * Called when a new client connection is detected.
     * 
     * @param connection
     *            {@link ServerConnection} object.
     * @throws cern.cmw.rda3.common.exception.ServerException
     *             throw to reject the connection.
     */
    void clientConnected(ServerConnection connection) throws ServerException;

    /**
     * Called when a connection is dropped.
     * 
     * @param connection
     *            {@link ServerConnection} object.
     */
    void clientDisconnected(ServerConnection connection);

    /**
     * Called to get the priority of the new session arriving to this server.
     * <p>
     * Valid values are {@link RdaPriority#HIGH}, {@link RdaPriority#NORMAL}, or {@link RdaPriority#LOW}.
     * 
     * @param session
     *            a {@link cern.cmw.rda3.server.connection.Session} object.
     * @return a {@link cern.cmw.rda3.common.info.RdaPriority} object.
     */
    RdaPriority provideSessionPriority(Session session);

}
