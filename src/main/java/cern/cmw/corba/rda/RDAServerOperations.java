package cern.cmw.corba.rda;

import cern.cmw.corba.admin.ServerAdminOperations;
import cern.cmw.corba.admin.ServerConnectionsAdminOperations;
import cern.cmw.corba.cmw.NoPermission;
import cern.cmw.corba.cmw.NoResources;

/**
 * Inherits the admin operations as well as connect.
 */
public interface RDAServerOperations extends
ServerAdminOperations,
ServerConnectionsAdminOperations {

    /**
     * Establishes a connection with the client and returns it as a Connection
     * object.
     */
    Connection connect(ClientID clientID, ReplyHandler replyHandler) throws NoResources, NoPermission;
}
