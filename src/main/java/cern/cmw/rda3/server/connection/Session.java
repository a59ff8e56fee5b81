/*
 * Read-only view of a client session: its connection, its context and its priority, plus entry for
 * a ServerVisitor.
 */
package cern.cmw.rda3.server.connection;

import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.server.core.ServerVisitor;

public interface Session {

    String getId();

    ServerConnection getConnection();

    SessionContext getContext();

    RdaPriority getPriority();

    void accept(ServerVisitor visitor);

}
