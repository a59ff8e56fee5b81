package cern.cmw.rda3.client.core;

/**
 * The state of the client's client connection.
 *
 * <ul>
 * <li>CS_CONNECTING = 1: the connection setup process is currently in progress so the user should hold on issuing any get
 * and set requests and put up whatever action is required until the setup is finished;</li>
 * <li>CS_ONLINE = 2: the connection is currently active and the user should not expect any problems if get or set will be
 * issued at this point;</li>
 * <li>CS_OFFLINE = 3: it appears that the connection has been dropped at some point, so the setup for the new connection
 * will probably already be in progress. As above, the user should wait until this has finished before issuing any get
 * or set requests, put up whatever action is required to prevent the user from proceeding until the connection has been
 * re-established.</li>
 * </ul>
 */
public enum ClientConnectionState {
    /**
     * Client connection state is inactive and no attempts to connect will be done.
     */
    CS_INACTIVE,

    /**
     * Physical connection has not been established yet or is in the process of reconnecting.
     */
    CS_CONNECTING,

    /**
     * Connection has been established.
     */
    CS_ONLINE,

    /**
     * Communication with the server has been interrupted.
     */
    CS_OFFLINE;
}
