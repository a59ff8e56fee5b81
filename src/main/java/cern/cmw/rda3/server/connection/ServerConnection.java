/*
 * Read-only view of a client connection: its id and remote host.
 */
package cern.cmw.rda3.server.connection;

import cern.cmw.rda3.common.info.RemoteHostInfo;

public interface ServerConnection {

    /**
     * Server scoped connection id
     */
    String getId();

    RemoteHostInfo getClientInfo();

}
