/*
 * Visitor with one overload for connections and one for sessions.
 */
package cern.cmw.rda3.server.core;

import cern.cmw.rda3.server.connection.ServerConnection;
import cern.cmw.rda3.server.connection.Session;

public interface ServerVisitor {

    void visit(ServerConnection connection);

    void visit(Session session);

}
